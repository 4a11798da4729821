package com.vallenor.library.features.peoplegroups

/** The church service's answer to a call that changes something: its result ("success"), or an error and its message. */
data class PlainResponseDTO(val result: String? = null, val error: String? = null, val message: String? = null)

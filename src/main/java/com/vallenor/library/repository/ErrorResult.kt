package com.vallenor.library.repository

/** Why a call failed: a short cause, such as "Connection Error", and a message to show. */
data class ErrorResult(val cause: String, val message: String?)

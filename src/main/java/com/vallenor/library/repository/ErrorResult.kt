package com.vallenor.library.repository

/** A failed call: what went wrong ([cause]) and a message for the user. */
data class ErrorResult(val cause: String, val message: String?)

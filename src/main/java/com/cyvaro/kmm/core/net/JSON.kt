package com.cyvaro.kmm.core.net

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

private val json = Json { ignoreUnknownKeys = true }

/** Decodes [text]; keys the class does not know are skipped, so one class reads several answers. */
fun <T> fromJSON(deserializer: DeserializationStrategy<T>, text: String): T =
    json.decodeFromString(deserializer, text)

package com.cyvaro.kmm.thub

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent

/** The connection to THub shared by the TCM services: one HTTP client that sends the user's token. */
object TCMTHubManager {
    /** The token THub issued to the signed-in user; null while signed out. */
    @Volatile
    var bearerToken: String? = null

    val client = TCMHttpClient()
}

/** Calls the TCM and THub APIs. A 4xx answer throws ktor's ClientRequestException. */
class TCMHttpClient internal constructor() {
    private val http = HttpClient(OkHttp) { expectSuccess = true }

    suspend fun get(endpointUrl: String, path: String): TCMHttpResponse =
        send(HttpMethod.Get, endpointUrl, path, null)

    suspend fun post(endpointUrl: String, path: String, body: OutgoingContent? = null): TCMHttpResponse =
        send(HttpMethod.Post, endpointUrl, path, body)

    private suspend fun send(
        method: HttpMethod, endpointUrl: String, path: String, body: OutgoingContent?
    ): TCMHttpResponse {
        val response = http.request(endpointUrl + path) {
            this.method = method
            TCMTHubManager.bearerToken?.let { bearerAuth(it) }
            body?.let { setBody(it) }
        }
        return TCMHttpResponse(response.bodyAsText())
    }
}

/** An answer of the TCM or THub API: its body text. */
class TCMHttpResponse(val data: String)

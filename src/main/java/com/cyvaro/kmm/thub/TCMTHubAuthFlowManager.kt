package com.cyvaro.kmm.thub

import com.cyvaro.kmm.chat.ENV
import com.cyvaro.kmm.core.net.fromJSON
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.ByteArrayContent
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.TextContent
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.io.IOException

/**
 * The THub account calls of the sign-in flow. Each returns THub's answer; a refused call (4xx) or
 * a failed connection gives an answer with [TCMTHubResultBody.error] set.
 */
object TCMTHubAuthFlowManager {

    enum class TCMAuthStateMode { SIGNIN, SIGNUP }

    enum class TCMTHubAuthFlowErrorType { GENERIC, NUMBER_IN_USE }

    suspend fun signUp(email: String, password: String) =
        post("signup", "email" to email, "password" to password)

    suspend fun signIn(email: String, password: String) =
        post("signin", "email" to email, "password" to password)

    suspend fun updateName(firstName: String, lastName: String) =
        post("me/name", "firstName" to firstName, "lastName" to lastName)

    suspend fun setPin(pin: String) = post("me/pin", "pin" to pin)

    suspend fun resetPassword(email: String) = post("password-reset", "email" to email)

    /** Asks THub to send an SMS with a sign-in code to [phone]. */
    suspend fun sendPhoneCode(phone: String) = post("phone/code", "phone" to phone)

    suspend fun signInWithPhoneCode(phone: String, code: String) =
        post("phone/signin", "phone" to phone, "code" to code)

    /** Keeps [phone] as the signed-in user's number. */
    suspend fun updatePhone(phone: String) = post("me/phone", "phone" to phone)

    /** Asks THub to e-mail [email] a link that signs the user in. */
    suspend fun sendSignInLink(email: String) = post("magiclink", "email" to email)

    /** Signs in with the token a sign-in service gave, e.g. the one of an e-mailed link. */
    suspend fun signInWithToken(provider: String, token: String) =
        post("signin/$provider", "token" to token)

    /** Renews the signed-in user's session for the given organization. */
    suspend fun restoreSession(organizationId: String?) =
        post("session", "organizationId" to organizationId)

    /** Has THub send the signed-in user a code to verify the account: by SMS ("phone") or e-mail ("email"). */
    suspend fun sendVerificationCode(method: String) = post("me/verification/code", "method" to method)

    /** Verifies the signed-in user's account with the code sent by [method], or its password ("password"). */
    suspend fun verifyAccount(method: String, secret: String) =
        post("me/verification", "method" to method, "secret" to secret)

    /** Deletes the signed-in user's verified account. */
    suspend fun deleteAccount() = post("me/delete")

    suspend fun uploadProfilePicture(picture: ByteArray, contentType: String) =
        send("me/picture", ByteArrayContent(picture, ContentType.parse(contentType)))

    private suspend fun post(path: String, vararg fields: Pair<String, String?>) = send(
        path,
        TextContent(
            JsonObject(fields.associate { (key, value) -> key to JsonPrimitive(value) }).toString(),
            ContentType.Application.Json
        )
    )

    private suspend fun send(path: String, body: OutgoingContent): TCMTHubResultBody {
        val serializer = TCMTHubResultBody.serializer()
        return try {
            fromJSON(serializer, TCMTHubManager.client.post(endpointUrl = ENV.PRODUCTION.thubUrl, path = path, body = body).data)
        } catch (exception: ClientRequestException) {
            fromJSON(serializer, exception.response.bodyAsText())
        } catch (exception: IOException) {
            TCMTHubResultBody(error = "connection", message = exception.message)
        }
    }
}

/** THub's answer: a session (token and user), a user, or an error with its message. */
@Serializable
data class TCMTHubResultBody(
    val token: String? = null,
    val user: TCMTHubUser? = null,
    val error: String? = null,
    val message: String? = null,
)

@Serializable
data class TCMTHubUser(
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val pictureUrl: String? = null,
    val organizationId: String? = null,
    val peopleUserId: String? = null,
    /** "+<country code><number>" */
    val phone: String? = null,
    /** The owner of the organization, who cannot delete the account in the app. */
    val isAccountOwner: Boolean = false,
    /** The account's phone before the one it was signed in with, while the user has not chosen. */
    val previousPhone: String? = null,
    val id: String? = null,
)

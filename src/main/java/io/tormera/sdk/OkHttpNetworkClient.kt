/*
 * Runs HttpRequest objects through OkHttp and returns either a stream over the body or the whole
 * body as text. createRequest copies the headers and url, and turns the request into a JSON POST
 * for a PostRequest; otherwise the builder sends GET. A non-success status becomes CodeException
 * after the body is closed, and a missing body becomes ReasonException. I/O failures become
 * MessageException, with text built by describeError.
 */
package io.tormera.sdk

import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

private const val TAG = "OkHttpNetworkClient"

internal class OkHttpNetworkClient(
    networkMonitor: NetworkMonitor,
    val logger: Logger,
    val httpClient: OkHttpClient
) : NetworkClient {
    override suspend fun openStream(request: HttpRequest): InputStream {
        logger.v(TAG, "makeFileRequest - url = ${request.url}")

        // The stream stays open over the response body; whoever reads it must close it so the
        // connection is released.
        return createRequest(request).byteStream()
    }

    override suspend fun readString(request: HttpRequest): String {
        logger.v(TAG, "makeRequest - url = ${request.url}")

        // string() reads the entire body into memory and closes it.
        return createRequest(request).string()
    }

    suspend fun createRequest(httpRequest: HttpRequest): ResponseBody {
        logger.v(TAG, "createRequest - headers = ${httpRequest.headers}")

        try {
            val builder = Request.Builder()
                .headers(httpRequest.headers.toHeaders()).url(httpRequest.url)

            if (httpRequest is HttpRequest.PostRequest) {
                logger.v(TAG, "request is POST")

                builder.post(
                    httpRequest.bodyJson.toRequestBody(
                        "application/json; charset=utf-8".toMediaTypeOrNull()
                    )
                )
            }

            val request = builder.build()

            val call = httpClient.newCall(request)

            // execute blocks the current thread until a response or failure arrives; being a
            // suspend function does not move the call off that thread.
            val response = call.execute()

            if (!response.isSuccessful) {
                logger.e(
                    TAG,
                    "execute - not successful, statusCode = ${response.code}"
                )

                // The unused body is closed before throwing so its connection is not left held.
                response.body?.close()

                throw ReasonedException.CodeException(response.code)
            } else {
                return response.body ?: run {
                    logger.e(TAG, "request is successful, but response body is null")

                    throw ReasonedException.ReasonException(DataError.INPUT_DATA_NULL_OR_ZERO_LENGTH, null)
                }
            }
        } catch (e: InterruptedIOException) {
            logger.e(TAG, "Failed to get response")

            throw ReasonedException.MessageException(describeError(e, "Connection timed out", listOf("Failed to connect to gateway.adnet.example")))
        } catch (e: IOException) {
            logger.e(TAG, "Failed to get response")

            val message = describeError(
                e, "IOException", listOf(
                    "Unable to resolve host \"gateway.adnet.example\"",
                    "Failed to connect to gateway.adnet.example",
                    "SSL handshake aborted",
                    "Failure in SSL library, usually a protocol error error:10000458:SSL routines:OPENSSL_internal:TLSV1_ALERT_UNRECOGNIZED_NAME"
                )
            )

            throw ReasonedException.MessageException(message)
        }
    }

    /**
     * Example: message "ssl HANDSHAKE aborted: x" matches "SSL handshake aborted", giving
     * "IOException: SSL handshake aborted". With no match, the original message follows the colon
     * instead. A null message returns the default alone.
     */
    fun describeError(e: Exception, default: String, messages: List<String>): String {
        val message = e.message?.lowercase() ?: return default

        val friendlyMessage = messages.firstOrNull { message.contains(it.lowercase()) } ?: e.message

        return "$default: $friendlyMessage"
    }
}

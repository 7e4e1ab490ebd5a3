/*
 * Describes an outgoing HTTP call and converts it into an HttpRequest. Parameters are merged into
 * the URL query; a non-null body is serialized to JSON with ServiceRegistry.gson and yields a
 * POST, while a null body yields a GET. Failures while building the URL surface as
 * MalformedURLException.
 */
package io.tormera.sdk

import android.net.Uri
import java.net.MalformedURLException
import java.net.URL

internal class HttpRequestBuilder(
    val url: String,
    val parameters: Map<String, String> = emptyMap(),
    val headers: Map<String, String> = emptyMap(),
    val body: Any? = null
) {
    @Throws(MalformedURLException::class)
    fun toRequest(): HttpRequest {
        try {
            val urlString = if (parameters.isNotEmpty()) buildUrlWithParameters() else url
            val urlToSend = URL(urlString)
            body?.let {
                val bodyString = ServiceRegistry.gson.toJson(it)
                return HttpRequest.PostRequest(urlToSend, headers, bodyString)
            }
            return HttpRequest.GetRequest(urlToSend, headers)
        }
        catch (ex: UnsupportedOperationException) {
            throw MalformedURLException("Unsupported: ${ex.message}")
        }
    }

    fun buildUrlWithParameters(): String {
        val sourceUri = Uri.parse(url)
        val uri = sourceUri.buildUpon()
        // The original query is cleared so it is not appended twice; its surviving pairs are
        // re-added below.
        uri.clearQuery()

        // Query params already present in `url`; entries in `parameters` with the same key replace them.
        val queryParameterNames = sourceUri.queryParameterNames?.filter { parameters.containsKey(it).not() }
        val queryParameters = queryParameterNames?.associateWith { sourceUri.getQueryParameter(it) }.orEmpty()

        // Kept pairs come first, then parameters in map order: a query of ?a=1&b=2 with parameters
        // b=9, c=3 ends as ?a=1&b=9&c=3. getQueryParameter returns only the first value of a
        // repeated key, so ?a=1&a=2 becomes ?a=1.
        queryParameters
            .plus(parameters)
            .forEach { (key, value) -> uri.appendQueryParameter(key, value) }

        return uri.build().toString()
    }
}

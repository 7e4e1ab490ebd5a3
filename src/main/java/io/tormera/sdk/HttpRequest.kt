/*
 * Closed set of HTTP request shapes: GET carries URL and headers, POST adds a JSON body.
 */
package io.tormera.sdk

import java.net.URL

sealed class HttpRequest(val url: URL, val headers: Map<String, String>) {
    class GetRequest(url: URL, headers: Map<String, String>) : HttpRequest(url, headers)
    class PostRequest(
        url: URL, headers: Map<String, String>, val bodyJson: String
    ) : HttpRequest(url, headers)
}

/*
 * Takes the host of the URL before any query and tests it for a substring.
 * A URL with no host, such as a relative path, matches nothing.
 */
package io.tormera.sdk

import java.net.URI

// checks the host of the url, without its query, for the given part
fun matchesHost(url: String, hostNamePart: String): Boolean {
    val host = URI.create(url.split("?").firstOrNull() ?: url).host
    return host?.contains(hostNamePart) == true
}

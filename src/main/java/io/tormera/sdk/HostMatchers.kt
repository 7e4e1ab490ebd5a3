/*
 * String extensions asking UrlHostMatcher whether a URL belongs to a given host name, and the one
 * setting that points the backend URLs at another host.
 */
package io.tormera.sdk

fun String.isTormeraHost(): Boolean = matchesHost(this, "sdkhost.example")

fun String.isAppsFlyerHost(): Boolean = matchesHost(this, "appsflyer")

fun String.isAdjustHost(): Boolean = matchesHost(this, "adjust")

// The system property tormera.backend (e.g. http://127.0.0.1:8080) replaces the scheme and host of
// a backend URL, keeping its /api/ path; unset, the URL stays as written.
internal fun backendUrl(url: String): String =
    System.getProperty("tormera.backend")?.let { url.replaceBefore("/api/", it) } ?: url

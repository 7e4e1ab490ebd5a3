/*
 * String extensions asking UrlHostMatcher whether a URL belongs to a given host name.
 */
package io.tormera.sdk

fun String.isSdkHost(): Boolean = UrlHostMatcher.matchesHost(this, "sdkhost.example")

fun String.isAppsFlyerHost(): Boolean = UrlHostMatcher.matchesHost(this, "appsflyer")

fun String.isAdjustHost(): Boolean = UrlHostMatcher.matchesHost(this, "adjust")

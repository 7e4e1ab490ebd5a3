/*
 * The settings a host app sets through TormeraAds.getSettings(): its privacy choices and its own
 * user id, which the manifest request and the event payloads carry.
 */
package io.tormera.sdk

class TormeraSettings {
    val privacy = Privacy()
    val sdk = Sdk()

    class Privacy {
        var doNotSell: Boolean = false
        var hasUserConsent: Boolean = false
    }

    class Sdk {
        var userIdentifier: String? = null
    }
}

/*
 * The settings a host app sets through TormeraAds.getSettings(): the user's privacy choices and its
 * own user id. The manifest request and every analytics payload read them when they are built.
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

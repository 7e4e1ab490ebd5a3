/*
 * An ad as the host app sees it: the id of the object shown.
 */
package io.tormera.sdk

interface TormeraAd {
    val objectId: String
}

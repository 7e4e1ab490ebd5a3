/*
 * The kind of ad a show, a load or an event is about; code is the number the ad settings use for it.
 */
package io.tormera.sdk

enum class AdKind(val code: Int) {
    INTERSTITIAL(0),
    REWARDED(1),
    BANNER(2),
}

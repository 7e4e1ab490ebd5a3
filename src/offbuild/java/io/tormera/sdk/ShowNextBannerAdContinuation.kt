/*
 * Holds the suspended state of BannerAdRoller.showNextBannerAd between suspensions. The fields
 * keep its locals and current step label, and invokeSuspend calls that function again with this
 * object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.tormera.sdk

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ShowNextBannerAdContinuation(
    private val roller: BannerAdRoller,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var roller2: Any? = null
    var state: Any? = null
    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Re-enters showNextBannerAd with the stored result and marks the label as resumed
        this.result = result
        this.label = label or Int.MIN_VALUE
        return BannerAdRoller.showNextBannerAd(roller, this)
    }
}

/*
 * Holds the suspended state of ClaimRewardViewModel.display. When resumed, it stores the result
 * and calls startClaimFlow again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.tormera.sdk

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [ClaimRewardViewModel.display].
 */
internal class DisplayContinuation(
    val viewModel: ClaimRewardViewModel,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var savedState: Any? = null
    var statePayload: Any? = null
    var labelSave: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.statePayload = result
        // Sets the sign bit and keeps the lower bits of labelSave.
        this.labelSave = labelSave or Int.MIN_VALUE
        return ClaimRewardViewModel.startClaimFlow(viewModel, false, this)
    }
}

/*
 * Supplies a no-op close callback that silently discards any CloseReason.
 */
package io.tormera.sdk.open.claimReward

import io.tormera.sdk.CloseReason

internal fun emptyCallback(): (CloseReason) -> Unit = {}

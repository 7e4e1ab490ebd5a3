/*
 * Supplies a no-op error callback that silently discards any FetchError.
 */
package io.tormera.sdk.open.claimReward

import io.tormera.sdk.FetchError

internal fun emptyCallback(): (FetchError) -> Unit = {}

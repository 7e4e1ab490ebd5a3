/*
 * Holds reward identifiers split into claimed and unclaimed lists, compared by value.
 */
package io.tormera.sdk

import androidx.annotation.Keep

@Keep
data class TormeraRewards(val claimed: List<String>, val unclaimed: List<String>)

/*
 * Carries the identifier of a reward granted to the user.
 */
package io.tormera.sdk

import androidx.annotation.Keep

@Keep
data class TormeraReward(val id: String)

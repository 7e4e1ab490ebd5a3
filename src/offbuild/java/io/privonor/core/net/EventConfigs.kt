/*
 * Wraps an optional timed reward multiplier config as a value object with a readable string form.
 */
package io.privonor.core.net

import io.privonor.sdk.internal.TimedRewardMultiplierConfig

internal data class EventConfigs(
        val timedRewardMultiplierConfig: TimedRewardMultiplierConfig?
) {
    override fun toString(): String {
        return "EventConfigs(timedRewardMultiplierConfig=$timedRewardMultiplierConfig)"
    }
}

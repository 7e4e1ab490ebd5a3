/*
 * Defines the exception raised when claiming rewards fails. It carries a Type whose constants each
 * map to a localized string resource, so callers can branch on the type and show text resolved
 * through a Context.
 */
package io.tormera.sdk

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.StringRes

@Keep
class ClaimRewardError(
    val type: Type,
    message: String? = null,
) : Exception(message) {
    @Keep
    enum class Type(@StringRes private val descriptionId: Int) {
        NOT_INITIALIZED(R.string.claim_rewards_error_not_initialized),
        NO_UNCLAIMED_REWARDS(R.string.claim_rewards_error_no_unclaimed_rewards),
        NO_CONNECTION(R.string.claim_rewards_error_no_connection),
        AD_SHOWING(R.string.claim_rewards_error_ad_showing),
        INTERNAL_ERROR(R.string.claim_rewards_error_internal_error),
        FORCE_CLOSED_BY_SYSTEM(R.string.claim_rewards_error_force_closed_by_system),
        FORCE_CLOSED_BY_APPLICATION(R.string.claim_rewards_error_force_closed_by_application),
        ;
        /**
         * Computed once for each constant when the enum is initialized, from that constant's name.
         */
        internal val nameBeautified = name.toLowerCaseRoot()

        fun description(context: Context): String = context.resources.getString(descriptionId)
    }
}

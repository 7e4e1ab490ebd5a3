/*
 * Describes why showing an ad failed as an exception carrying a fixed error type, with an optional
 * message handed to Exception. Each type maps to a string resource, so a readable description is
 * loaded through a Context when needed rather than stored in the exception.
 */
package io.tormera.sdk

import android.content.Context
import androidx.annotation.Keep

@Keep
class ShowError(val type: Type, message: String? = null): Exception(message) {
    @Keep
    enum class Type(private val descriptionId: Int) {
        NOT_INITIALIZED(R.string.show_error_not_initialized),
        NO_AD_AVAILABLE(R.string.show_error_no_ad_available),
        ONLINE_ADS_DISABLED(R.string.show_error_online_ads_disabled),
        OFFLINE_ADS_DISABLED(R.string.show_error_offline_ads_disabled),
        MEDIA_FILE_NOT_FOUND(R.string.show_error_media_file_not_found),
        MEDIA_PLAYER_ERROR(R.string.show_error_media_player_error),
        ERROR_WHILE_SHOWING(R.string.show_error_error_while_showing),
        FORCE_CLOSED_BY_SYSTEM(R.string.show_error_force_closed_by_system),
        FORCE_CLOSED_BY_APPLICATION(R.string.show_error_force_closed_by_application),
        ALREADY_SHOWING(R.string.show_error_already_showing),
        SKIPPED(R.string.show_error_skipped),
        CLAIM_REWARDS_SCREEN_SHOWING(R.string.show_error_claim_reward_screen_showing),
        INTERNAL_ERROR(R.string.show_error_internal_error);

        /**
         * Computed once per constant from the enum's own name; being internal, only SDK code can
         * read it.
         */
        internal val nameBeautified = name.toLowerCaseRoot()

        /**
         * Resolves the resource through the given Context, so the text follows that Context's
         * locale and configuration.
         */
        fun description(context: Context): String =
            context.resources.getString(descriptionId)
    }
}

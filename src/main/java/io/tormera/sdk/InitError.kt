/*
 * Defines the exception for failed initialization, pairing an optional message with a Type that
 * maps each failure to a localized string resource.
 */
package io.tormera.sdk

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.StringRes

@Keep
class InitError(
    val type: Type,
    message: String? = null,
) : Exception(message) {
    @Keep
    enum class Type(@StringRes private val descriptionId: Int) {
        INVALID_API_KEY(R.string.init_error_invalid_api_key_format),
        INVALID_API_KEY_FOR_BUNDLE_ID(R.string.init_error_invalid_api_key_for_bundle_id),
        NO_ADS_AVAILABLE(R.string.init_error_invalid_ads),
        INVALID_RESPONSE(R.string.init_error_invalid_response),
        INTERNAL_ERROR(R.string.init_error_internal_error),
        ;

        internal val nameBeautified = name.toLowerCaseRoot()

        /**
         * Resolved on each call through the given Context's resources, so the text follows that
         * context's configuration.
         */
        fun description(context: Context): String = context.resources.getString(descriptionId)
    }
}

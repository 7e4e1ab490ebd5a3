/*
 * Fetches the ad manifest from the remote API and parses it into a ManifestDTO. manifest() gathers
 * query parameters through createParameters, sends them with the apiKey header through httpClient,
 * then decodes the response body with the shared Gson instance. The parameters mix app and cookie
 * identity, the count of stored impression events, supported media formats, optional billing
 * country and TCF consent, device info, the SDK version and privacy settings from TormeraAds.
 */
package io.tormera.sdk

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.JsonSyntaxException

internal class ManifestService(
    val apiKey: String,
    val idProvider: IdProviders,
    val repository: AdRepository,
    val httpClient: NetworkClient,
    val billingConfigCache: BillingConfigCache,
    val logger: Logger
) {
    val formatResolver = FormatResolver()

    fun parseManifest(json: String): Manifest {
        return ServiceRegistry.gson.fromJson(json, Manifest::class.java)
    }

    suspend fun manifest(context: Context): Manifest {
        val parameters = createParameters(context)
        val headers = mapOf("apiKey" to apiKey)
        // The key goes in a header, not in the query parameters.
        val request = HttpRequestBuilder(backendUrl("https://api.prod.adservice.example/api/v1/manifest/"), parameters, headers, null).toRequest()
        try {
            val response = httpClient.readString(request)!!
            return parseManifest(response)
        } catch (e: JsonSyntaxException) {
            throw ReasonedException.ReasonException(DataError.DATA_SERIALIZATION_FAILED, e.message)
        }
    }

    suspend fun createParameters(context: Context): Map<String, String> {
        // Only IMPRESSION events count, so three impressions among five stored events give "3".
        val impressions = repository.event.fetchItems().filter { it.eventType == AdEventType.IMPRESSION }
        val parameters: MutableMap<String, String> = mutableMapOf(
            "bundle_id" to context.packageName,
            "cookie_id" to idProvider.cookie.id,
            "impressions_count" to impressions.size.toString(),
            "video_formats" to formatResolver.resolve(FormatResolver.MediaType.VIDEO).joinToString(","),
            "audio_formats" to formatResolver.resolve(FormatResolver.MediaType.AUDIO).joinToString(",")
        )
        // With no cached billing config the billing_country_code key is left out.
        val billingConfig = billingConfigCache.getBillingConfig()
        if (billingConfig != null) {
            parameters["billing_country_code"] = billingConfig.countryCode
        }
        // The IAB TCF consent string may be stored in its own preferences file or in the default one.
        val privateIABTCFPrefs = context.getSharedPreferences("IABTCF", Context.MODE_PRIVATE)
        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The private file wins; the default preferences are read only when it holds no string.
        val tcString = privateIABTCFPrefs.getString("IABTCF_TCString", null)
            ?: defaultPrefs.getString("IABTCF_TCString", null)
        if (tcString != null) {
            parameters["iab_tcf_string"] = tcString
        }
        // Map plus lets right-hand entries replace equal keys, so device info overrides earlier
        // keys and sdk_version is set last.
        val withDeviceInfo = parameters + DeviceInfo.buildDeviceInfo(context) + mapOf("sdk_version" to "4.1.1")
        val consentParameters = mutableMapOf(
            "consent_do_not_sell" to ServiceRegistry.settings.privacy.doNotSell.toString(),
            "consent_has_user_consent" to ServiceRegistry.settings.privacy.hasUserConsent.toString()
        )
        val userIdentifier = ServiceRegistry.settings.sdk.userIdentifier
        // An empty identifier is treated like a missing one.
        if (userIdentifier != null && userIdentifier.length > 0) {
            consentParameters["client_user_id"] = userIdentifier
        }
        // Consent entries come last, so they override any equal key gathered above.
        return withDeviceInfo + consentParameters
    }
}

/*
 * Builds the flat string map sent with an ad event. It merges cached app metadata, the stored
 * token, connectivity, device parameters, privacy settings, battery state, billing country and
 * optional ad details. Every value is stringified. Metadata fields missing from the cache become
 * empty strings, so those keys are always present. Ad, battery and billing keys appear only when
 * their source is non-null.
 */
package io.tormera.sdk

import android.content.Context

internal class PayloadEnricher(
    val deviceIds: IdProviders,
    private val networkMonitor: NetworkMonitor,
    private val batteryMonitor: BatteryMonitor,
    private val metaCache: MetaProvider,
    private val tokenCache: TokenProvider,
    private val billingConfigCache: BillingConfigCache,
) {

    /**
     * Keys written later win, so entries from deviceParams or consent replace any same-named key
     * set before them.
     */
    suspend fun enrich(
        context: Context,
        adType: AdKind?,
        advertising: Advertising?,
        objectId: String?,
        extras: EventSource?,
        creativeType: CreativeType?,
        timestamp: String,
    ): Map<String, String> {
        val meta = metaCache.get()
        val token = tokenCache.get()
        val testMode = meta?.testModeEnabled ?: false
        // Extras from the caller take priority. Otherwise connectivity decides, so a connected
        // device with null extras gives source "online".
        val effectiveSource = extras
            ?: if (networkMonitor.state.isConnected) EventSource.ONLINE else EventSource.OFFLINE

        val payload = mutableMapOf<String, String>()

        payload["timestamp"] = timestamp
        payload["has_connection"] = networkMonitor.state.isConnected.toString()
        payload["source"] = effectiveSource.name.lowercase()
        payload["is_test_mode"] = testMode.toString()
        payload["country"] = meta?.region.orEmpty()
        payload["app_id"] = meta?.appId.orEmpty()
        payload["bundle_id"] = meta?.bundleId.orEmpty()
        payload["app_name"] = meta?.title.orEmpty()
        payload["user_agent"] = meta?.userAgent.orEmpty()
        payload["publisher_id"] = meta?.publisherId.orEmpty()
        payload["manifest_timestamp"] = meta?.createdTimestamp?.toString().orEmpty()
        payload["token"] = token.orEmpty()

        payload.putAll(DeviceInfo.buildDeviceInfo(context))
        payload.putAll(mapOf("sdk_version" to "4.1.1"))

        val consent = mutableMapOf(
            "consent_do_not_sell" to ServiceRegistry.settings.privacy.doNotSell.toString(),
            "consent_has_user_consent" to ServiceRegistry.settings.privacy.hasUserConsent.toString(),
        )
        val clientUserId = ServiceRegistry.settings.sdk.userIdentifier
        // Consent flags are always sent, but client_user_id is added only when the identifier is
        // set and non-empty.
        if (!clientUserId.isNullOrEmpty()) {
            consent["client_user_id"] = clientUserId
        }
        payload.putAll(consent)

        // Ad keys are added only when an ad is passed in; a missing format or campaign id becomes
        // an empty string.
        advertising?.let {
            payload["ad_id"] = it.adId
            payload["ad_format"] = it.type?.mediaKind.orEmpty()
            payload["campaign_id"] = it.campaignId.orEmpty()
            payload["goal"] = formatGoal(it.purchaseStatus)
        }

        adType?.let { payload["ad_type"] = it.name.lowercase() }
        objectId?.let { payload["event_object_id"] = it }
        creativeType?.let { payload["ui_click_source"] = it.name.lowercase() }

        // Battery keys are left out until the monitor has recorded a state.
        batteryMonitor.lastState?.let {
            payload["battery_percentage"] = it.percentage.toString()
            payload["battery_charging"] = it.isCharging.toString()
        }

        // Billing country is added only when a billing config is cached.
        billingConfigCache.getBillingConfig()?.let { billingConfig ->
            payload["billing_country_code"] = billingConfig.countryCode
        }

        return payload
    }

    // purchaseStatus is 1 for an ad that sells an in-app purchase and 2 for one that promotes an
    // app install; the words follow the SDK's monetization and user acquisition ad behaviours.
    private fun formatGoal(purchaseStatus: Int): String =
        if (purchaseStatus == 1) "monetization" else "user_acquisition"
}

/*
 * Reads app details from a DataProvider once, at construction, and turns them into a JSON object
 * that has a key only for each non-null value. All provider getters are called even where the
 * stored value is fixed: app_start_time is always null and never written, and app_build is always
 * "production" whatever the provider returns.
 */
package io.privonor.core.net

import org.json.JSONObject

/***
 * This class is part of the crash event payload. It represents a serializable class
 * which contains information about the app. Nested within the contexts field.
 *
 */
internal class AppInfoContext(
    provider: DataProvider
) : JsonSerializable {
    // Some values are fixed in this build; their provider getters are still called.
    private val appStartTime: String? = run { provider.getAppStartTime(); null }
    /**
     * These values are captured when the object is built, so later provider changes do not reach
     * toJson.
     */
    private val deviceAppHash = provider.getDeviceAppHash()
    private val buildType = provider.getBuildType()
    private val appIdentifier = provider.getAppIdentifier()
    private val appName = provider.getAppName()
    private val appVersion = provider.getAppVersion()
    private val appBuild: String? = run { provider.getAppBuild(); "production" }

    /**
     * Reads only the cached fields, so it makes no provider calls and gives the same content on
     * every call.
     */
    override fun toJson(): JSONObject {
        val obj = JSONObject()
        with(obj) {
            if (appStartTime != null)
                put("app_start_time", appStartTime)
            if (deviceAppHash != null)
                put("device_app_hash", deviceAppHash)
            if (buildType != null)
                put("build_type", buildType)
            if (appIdentifier != null)
                put("app_identifier", appIdentifier)
            if (appName != null)
                put("app_name", appName)
            if (appVersion != null)
                put("app_version", appVersion)
            if (appBuild != null)
                put("app_build", appBuild)
        }
        return obj
    }
}

/*
 * Hooks SDK startup into androidx.startup. create does its work only when the manifest holds an
 * SDK hash: it sets up the ServiceLocator and queues SdkStartupCallback on the TaskExecutor. The
 * static initialize rebuilds options from values saved in shared preferences (user id, gender and
 * birthday) plus the manifest wrapper, then starts SdkInitializer with an InitialisationCallback
 * as the init listener. It stops with only a log entry when the hash is missing or an init is
 * already in progress. When not running on the main process, it reports an error through the
 * callback instead.
 */
package io.privonor.sdk.internal

import android.content.Context

import androidx.startup.Initializer

import io.privonor.core.net.InitManager
import io.privonor.core.net.ManifestMetadata
import io.privonor.core.net.TaskExecutor
import io.privonor.sdk.PlaytimeException
import io.privonor.sdk.PlaytimeGender
import io.privonor.sdk.PlaytimeOptions
import io.privonor.sdk.PlaytimeUserProfile

class StartupInitializer : Initializer<Any> {
    override fun create(context: Context): Any {
        SdkLogger.debug(TAG, "StartupInitializer called")
        // A null hash means create does nothing beyond logging. An empty string still passes this
        // check and is only rejected later, in initialize.
        if (ManifestMetadata.getString(
                context,
                "io.privonor.sdk.Playtime.SDK_HASH"
            ) != null
        ) {
            ServiceLocator.initialize(context)
            TaskExecutor.INSTANCE.execute(SdkStartupCallback(this, context))
        }
        // Initializer<Any> requires a return value, and Unit is returned whether or not startup
        // work was queued.
        return Unit
    }

    /**
     * With no dependencies, androidx.startup does not have to run any other initializer first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        private const val TAG = "StartupInitializer"

        @JvmStatic
        fun initialize(startupInitializer: StartupInitializer, context: Context) {
            val sdkHash =
                ManifestMetadata.getString(context, "io.privonor.sdk.Playtime.SDK_HASH")
            // A missing or empty hash is only logged; no callback exists yet, so no listener hears
            // about it.
            if (sdkHash.isNullOrEmpty()) {
                val errorMsg = "Please provide the sdk_hash value in your manifest"
                SdkLogger.error(errorMsg)
            } else {
                SdkLogger.debug(TAG, "SDK Hash: $sdkHash")
                val options = PlaytimeOptions()
                val servicePreferences = ServiceLocator.getPreferences()
                var userId: String? = ""
                try {
                    // getString throws ClassCastException when the key holds a value that is not a
                    // string. The catch leaves the "" default in place, so userId stays non-null
                    // and setUserId receives "" in that case.
                    userId = servicePreferences.sharedPreferences.getString("g", "")
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
                if (userId != null) options.setUserId(userId)
                var gender: PlaytimeGender? = null
                try {
                    val savedGender =
                        servicePreferences.sharedPreferences.getString("bb", "")
                    if (!savedGender.isNullOrEmpty()) {
                        gender = PlaytimeUserProfile.getGenderFromBackendResponse(savedGender)
                    }
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
                var birthdayStr: String? = ""
                try {
                    birthdayStr = servicePreferences.sharedPreferences.getString("bc", "")
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
                val birthday =
                    if (birthdayStr.isNullOrEmpty()) null else DateParser.parse(birthdayStr)
                // Example: a saved gender with an empty birthday gives PlaytimeUserProfile(gender,
                // null), and with neither value saved the profile is null.
                val userProfile =
                    if (gender != null || birthday != null) PlaytimeUserProfile(
                        gender,
                        birthday
                    ) else null
                options.setUserProfile(userProfile)
                options.setWrapper(ManifestMetadata.getString(context, "wrapper"))
                SdkLogger.debug(TAG, "Wrapper: ${options.getWrapper()}")
                val callback = InitialisationCallback()
                val initManager = InitManager.INSTANCE
                // In this case the method only logs: the callback is never called and InitTracker
                // is not touched.
                if (initManager.isInitializing()) {
                    SdkLogger.error("Already initializing.")
                } else if (sdkHash.isNullOrEmpty()) {
                    callback.onInitialisationError(PlaytimeException("sdk hash is empty"))
                } else {
                    // run init
                    InitTracker.onInitStarted()
                    ServiceLocator.initialize(context)

                    SdkLogger.initialize(context)
                    ProcessChecker.setup(context, context.packageName)
                    // On a secondary process, InitTracker records the run as failed, matching the
                    // onInitStarted call above, and the error goes to the callback instead of
                    // starting SdkInitializer.
                    if (!ProcessChecker.isMainProcess()) {
                        SdkLogger.error("Init() Method should only run on the main process")
                        InitTracker.onInitFailed()
                        callback.onInitialisationError(
                            PlaytimeException("init() method should only run on the main process. " + "Please check documentation on adding processName to Privonor.Options.")
                        )
                    } else {
                        // The listener is registered on the InitManager before
                        // sdkInitializer.initialize runs, so it is already in place for whatever
                        // outcome that call reports.
                        initManager.setInitialisationListener(callback)
                        val sdkInitializer = SdkInitializer(context, ServiceLocator.getPreferences(), true)
                        sdkInitializer.initialize(sdkHash, options)
                    }
                }
            }
        }
    }
}

/*
 * Supplies an identifier that is read once and then kept in the value store, so later instances
 * return it without reading it again. On construction, a stored value fills the cache at once.
 * Otherwise, when the class named by a Base64 constant can be loaded, a coroutine on the main
 * dispatcher decodes two key names and retries a read with backoff, then caches and stores any
 * result. getId returns null until that read succeeds.
 */
package io.tormera.sdk

import android.content.Context
import android.util.Base64
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.nio.charset.Charset

internal class AppsFlyerIdProvider(
    internal val context: Context,
    private val storage: ValueStore,
    private val logger: Logger,
    private val mainDispatcher: CoroutineDispatcher
) {

    private val dataKeyName = "YXBwc2ZseWVyLWRhdGE="
    private val installedKeyName = "QUZfSU5TVEFMTEFUSU9O"
    private val sdkClassName = "Y29tLmFwcHNmbHllci5BcHBzRmx5ZXJMaWI="


    private var cachedId: String? = null

    fun getId(): String? {
        return cachedId
    }

    /**
     * This block sits after the property declarations, so cachedId's null initializer has already
     * run and cannot overwrite a value set here or by the coroutine.
     */
    init {
        val appsFlyerInfo = storage.getValue(StorageKey.APPSFLYER_STORAGE_KEY) as AppsFlyerId?

        if (appsFlyerInfo != null) {
            logger.log("Cached ID = ${appsFlyerInfo.id}")
            cachedId = appsFlyerInfo.id
        } else {
            readIdAsync()
        }
    }

    private fun isAppsFlyerSdkPresent(): Boolean {
        val clazz: Class<*>?

        var decodedClassName: String? = null
        // A decoding failure is swallowed and leaves the name null, which counts the same as the
        // class being absent.
        try {
            decodedClassName = String(
                Base64.decode(sdkClassName, Base64.DEFAULT),
                Charset.forName("UTF-8")
            )
        } catch (e: Exception) {
        }


        clazz = if (decodedClassName != null) {
            try {
                Class.forName(decodedClassName)
            } catch (e: ClassNotFoundException) {
                null
            }
        } else {
            null
        }

        return clazz != null
    }

    private fun readIdAsync() {
        logger.log("AppsFlyer - begin reading ID...")
        if (!isAppsFlyerSdkPresent()) {
            logger.log("AppsFlyer SDK doesn't exist")
            return
        }

        CoroutineScope(mainDispatcher).launch {
            var afId: String? = null
            var dataKey: String? = null
            var installedKey: String? = null
            dataKey = CommonUtils.decodeBase64(dataKeyName)
            // The second key is decoded only when the first one decoded; if the first is null, the
            // coroutine returns without reading anything.
            installedKey = if (dataKey != null) {
                CommonUtils.decodeBase64(installedKeyName)
            } else {
                return@launch // Exit the coroutine
            }

            if (dataKey != null && installedKey != null) {
                // Passes 10, 100 and 1000 to the shared retry helper, with a reader built from
                // this provider and both keys; a null result leaves both the cache and the store
                // unchanged.
                afId = CommonUtils.retryWithExponentialBackoff(
                    logger,
                    10,
                    100,
                    1000,
                    AppsFlyerIdFromSharedPrefsCoroutine(this@AppsFlyerIdProvider, dataKey, installedKey)
                )
            }

            // Set the cachedId and store it when afId is not null
            if (afId != null) {
                logger.log("Read ID = $afId")
                cachedId = afId
                // Once stored, the next construction takes the cached branch in init and skips
                // both the class check and the read.
                storage.setValue(
                    StorageKey.APPSFLYER_STORAGE_KEY,
                    AppsFlyerId(afId)
                )
            }
        }
    }
}

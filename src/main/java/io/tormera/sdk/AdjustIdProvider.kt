/*
 * Reads a stored ID once at construction and uses reflection to check whether a class can be
 * loaded. The class name is kept only in Base64 form.
 */
package io.tormera.sdk

import android.content.Context
import android.util.Base64
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Holds the cached Adjust ID and checks whether an encoded class can be loaded.
 */
internal class AdjustIdProvider(
    val context: Context,
    val storage: ValueStore,
    val logger: Logger,
    val ioDispatcher: CoroutineDispatcher
) {

    private val encodedClassName = "Y29tLmFkanVzdC5zZGsuQWRqdXN0"
    val activityStateEncoded = "QWRqdXN0SW9BY3Rpdml0eVN0YXRl"
    /**
     * The safe cast to AdjustId? leaves cachedId null when nothing is stored. A present id is
     * logged at verbose level.
     */
    var cachedId: String? = (storage.getValue(StorageKey.ADJUST_STORAGE_KEY) as AdjustId?)?.let {
        logger.v { "Cached ID = ${it.id}" }
        it.id
    }

    fun isAdjustPresent(): Boolean {
        // A decoding failure yields null, and the check then returns false instead of throwing.
        val className = try {
            String(Base64.decode(encodedClassName, Base64.DEFAULT), Charset.forName("UTF-8"))
        } catch (e: Exception) {
            null
        }

        if (className == null) {
            return false
        }

        // Only ClassNotFoundException is caught. Class.forName also runs the class's static
        // initialisation when it loads.
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    suspend fun fetchAdjustId() = AdjustIdReadCoroutine(this).run()
}

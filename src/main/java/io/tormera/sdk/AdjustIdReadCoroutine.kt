/*
 * Recovers an adid value from a serialized object file in the app's files directory and saves it
 * through the provider's storage. ReadAdidFromFile decodes the file name, deserializes the stored
 * object and reads its private adid field by reflection. run repeats that read with exponential
 * backoff and keeps only a non-null result.
 */
package io.tormera.sdk

import android.util.Base64
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream

internal class AdjustIdReadCoroutine(private val idProvider: AdjustIdProvider) {
    class ReadAdidFromFile(private val idProvider: AdjustIdProvider) {
        fun readAdid(): String? {
            var fileStream: FileInputStream? = null
            var reader: ObjectInputStream? = null
            try {
                // The provider holds the file name Base64-encoded, and it is decoded as UTF-8
                // before use.
                val byteArray = Base64.decode(idProvider.activityStateEncoded, Base64.DEFAULT)
                val decodedString = String(byteArray, charset("UTF-8"))

                val context = idProvider.context
                val file = File(context.filesDir, decodedString)

                if (!file.exists()) {
                    idProvider.logger.v("File adjust not found")
                    return null
                }
                fileStream = FileInputStream(file)
                reader = ObjectInputStream(fileStream)

                val activityState = reader.readObject()
                // The field is looked up by name on the runtime class, so a missing field throws
                // and ends in null.
                val adidField = activityState.javaClass.getDeclaredField("adid")
                adidField.isAccessible = true
                val readIdFromFile = adidField.get(activityState) as String?
                return readIdFromFile
            } catch (e: java.lang.Exception) {
                // Any failure, including one during deserialization, gives null rather than an
                // exception.
                return null
            } finally {
                reader?.close()
                fileStream?.close()
            }
        }
    }

    suspend fun run() {
        val result = CommonUtils.retryWithExponentialBackoff(idProvider.logger, 10, 100, 2000) {
            val readAdid = ReadAdidFromFile(idProvider).readAdid()
            readAdid
        }
        // Only a successful read updates both persistent storage and the in-memory cachedId.
        if (result != null) {
            idProvider.logger.v("ID read successfully = $result")
            idProvider.storage.setValue(StorageKey.ADJUST_STORAGE_KEY, AdjustId(id = result))
            idProvider.cachedId = result
        }
    }
}

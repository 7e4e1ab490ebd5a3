/*
 * Stores asset streams as files inside a directory and finds them again, naming each file after
 * the last segment of its url so that storeStream and loadResource resolve the same path for the
 * same url and directory. Storing writes through FileStorage and rethrows any IOException after
 * logging it. Loading returns null when the file is missing or has size zero. deleteResource
 * removes the whole directory and ignores a FileNotFoundException.
 */
package io.tormera.sdk

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

private const val TAG = "DiskAssetCache"

internal class DiskAssetCache(val fileSystem: FileStorage, val logger: Logger) : ResourceStore {
    override suspend fun storeStream(url: String, inputStream: InputStream, directory: String): AssetInfo {
        logger.v(TAG, "storing asset")

        val assetPath = buildAssetPath(url, directory)

        fileSystem.createDirectory(directory)

        return try {
            fileSystem.writeFile(inputStream, assetPath)

            logger.v(TAG, "created asset")
            AssetInfo(assetPath)
        } catch (e: IOException) {
            logger.v(TAG, "Failed to create asset")

            throw e
        }
    }

    override suspend fun loadResource(url: String, directory: String): AssetInfo? {
        logger.v(TAG, "loadResource")

        val assetPath = buildAssetPath(url, directory)

        return try {
            // A file of size zero is treated exactly like a missing file, so an empty file never
            // yields an AssetInfo.
            if (fileSystem.getFileSize(assetPath) == 0) {
                logger.v(TAG, "file $assetPath not found in fileSystem")
                null
            } else {
                logger.v(TAG, "asset - assetPath = $assetPath")

                AssetInfo(assetPath)
            }
        } catch (e: FileNotFoundException) {
            logger.v(TAG, "file $assetPath not found")
            null
        }
    }

    override suspend fun deleteResource(directory: String) {
        logger.v(TAG, "deleteAssetDirectory - directory = $directory")

        // Only FileNotFoundException is absorbed here; any other exception from deleteDirectory
        // reaches the caller.
        return try {
            fileSystem.deleteFile(directory)

            Unit
        } catch (e: FileNotFoundException) {
            logger.v(TAG, "file $directory not found")
        }
    }

    // The asset keeps the last path segment of its url as file name inside the directory.
    fun buildAssetPath(url: String, directory: String): String {
        // Everything after the last slash is kept, query included: url "cdn/v/clip.mp4?t=1" with
        // directory "ads" gives "ads/clip.mp4?t=1".
        val fileName = url.split('/').last()

        return "$directory/$fileName"
    }
}

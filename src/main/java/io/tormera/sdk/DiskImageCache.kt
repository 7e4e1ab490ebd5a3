/*
 * Keeps images on disk: each URL maps to a file name by swapping slashes for underscores. Saving
 * writes the stream to that file, and both loading and saving decode the file into a Compose
 * ImageBitmap. Because they share the decode step, both report files that cannot be decoded as
 * IOException.
 */
package io.tormera.sdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

internal class DiskImageCache(
    private val fileSystem: FileStorage,
    private val logger: Logger,
) : ImageCache {

    override fun loadImage(url: String): ImageBitmap {
        // Convert url to a file name
        val fileName = sanitizeFileName(url)
        val filePath = fileSystem.getFilePath(fileName)

        return decodeBitmap(filePath)
    }

    private fun decodeBitmap(filePath: String): ImageBitmap {
        try {
            // decodeFile returns null for missing or undecodable files; that case and
            // IllegalStateException both surface to callers as IOException.
            val bitmap: Bitmap =
                BitmapFactory.decodeFile(filePath) ?: throw IOException("File cant be decoded")

            return bitmap.asImageBitmap()
        } catch (e: IllegalStateException) {
            throw IOException("File cant be decoded")
        }
    }

    private fun sanitizeFileName(imageURL: String): String {
        // Only slashes change, so "a/b.png" becomes "a_b.png"; the URLs "a/b" and "a_b" therefore
        // map to the same file.
        return imageURL.replace("/", "_")
    }

    override suspend fun save(inputStream: InputStream, imageURL: String): ImageBitmap {
        logger.log("save - url = $imageURL")
        // Convert imageURL to a file name
        val fileName = sanitizeFileName(imageURL)

        val imageFile = fileSystem.writeFile(inputStream, fileName)

        return decodeBitmap(imageFile!!.absolutePath)
    }

    override suspend fun remove(imageURL: String) {
        logger.log("remove - url = $imageURL")
        try {
            // Convert imageURL to a file name
            val fileName = sanitizeFileName(imageURL)
            // A FileNotFoundException from this lookup is logged rather than propagated.
            fileSystem.deleteFile(fileName)
        } catch (e: FileNotFoundException) {
            logger.log("removal of image was unsuccessful")
        }
    }
}

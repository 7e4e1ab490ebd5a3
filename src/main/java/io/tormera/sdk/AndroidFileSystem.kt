/*
 * Keeps SDK files in a tormera folder inside the app's private files directory, and resolves every
 * path relative to that root. Lookups go through doIfExists, which throws FileNotFoundException
 * for a missing target and otherwise applies a mapper such as FilePathMapper or DeleteFileLambda.
 * writeFile copies a stream on the IO dispatcher and removes the partial file when an IOException
 * occurs.
 */
package io.tormera.sdk

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

internal class AndroidFileSystem(context: Context, private val logger: Logger) : FileStorage {

    /**
     * The root folder is created at construction, so files written directly under it already have
     * an existing parent.
     */
    val rootPath = File(context.getFilesDir(), "tormera").apply { if (!exists()) mkdirs() }.path.apply { "initialize - done root = $this" }

    override fun getFilePath(path: String): String {
        return doIfExists(path, FilePathMapper)
    }

    // Deletes the file or directory at the given path and returns it
    override fun deleteFile(path: String): File {
        return doIfExists(path, DeleteFileLambda)
    }

    override suspend fun createDirectory(path: String): File {
        val file = File(rootPath, path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    override suspend fun writeFile(input: InputStream, fileName: String): File {
        val file = File(rootPath, fileName)
        try {
            try {
                withContext(Dispatchers.IO) {
                    SaveFileCopyCoroutine(file, input).run()
                }
            } catch (exception: IOException) {
                "save failed - deleting file - \$$fileName".apply {
                    try {
                        deleteFile(fileName)
                    } catch (exception: Exception) {
                        "save - failed deleting file - $fileName"
                    }
                }
                throw exception
            }
        } finally {
            // This runs in finally, so the input stream is always closed, whether the copy
            // succeeds or throws; callers must not reuse it afterwards.
            withContext(Dispatchers.IO) {
                CloseStreamCoroutine(input).run()
            }
        }
        return file
    }

    // Size in kilobytes
    override fun getFileSize(path: String?): Int {
        // Integer division truncates, so a 2047-byte file reports 1 and anything under 1024 bytes
        // reports 0.
        return doIfExists(path) { (it.length() / 1024).toString().toInt() }
    }

    fun <T> doIfExists(path: String?, block: (File) -> T): T {
        return File(rootPath, path.orEmpty()).let {
            if(!it.exists()) {
                throw FileNotFoundException()
            }
            return block(it)
        }
    }
}

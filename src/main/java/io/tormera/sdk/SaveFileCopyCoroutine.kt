/*
 * Copies an input stream into a file in 4096-byte chunks until read returns -1. use closes the
 * output stream, even on the early return, while the input stream stays open for the caller.
 */
package io.tormera.sdk

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

internal class SaveFileCopyCoroutine(private val file: File, private val stream: InputStream) {
    fun run() {
        FileOutputStream(file).use { outputStream ->
            val bytes = ByteArray(4096)
            while (true) {
                val numRead = stream.read(bytes)
                if (numRead != -1) {
                    outputStream.write(bytes, 0, numRead)
                } else {
                    return
                }
            }
        }
    }
}

/*
 * Maps a File to its path string.
 */
package io.tormera.sdk

import java.io.File

internal object FilePathMapper : (File) -> String {
    override fun invoke(file: File): String {
        return file.path
    }
}

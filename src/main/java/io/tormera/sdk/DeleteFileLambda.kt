/*
 * Deletes a file or a whole directory tree and returns the same File.
 */
package io.tormera.sdk

import java.io.File

internal object DeleteFileLambda : (File) -> File {
    override fun invoke(file: File): File {
        file.deleteRecursively()
        return file
    }
}

/*
 * Closes the wrapped input stream when run.
 */
package io.tormera.sdk

import java.io.InputStream

internal class CloseStreamCoroutine(private val stream: InputStream) {
    fun run() {
        stream.close()
    }
}

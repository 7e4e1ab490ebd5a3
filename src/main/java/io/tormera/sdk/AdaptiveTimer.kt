/*
 * Counts down a timeout that can be paused and resumed, calling completion once on the main
 * dispatcher. cancel adds the time run so far to elapsedMs, and start then waits only for the
 * remainder.
 */
package io.tormera.sdk

import androidx.annotation.MainThread
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

internal class AdaptiveTimer(
    timeoutMs: Long,
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    @MainThread val completion: suspend () -> Unit
) {

    private val delayMs = timeoutMs + 1
    var elapsedMs: Long = 0
        private set
    private var startTime: Long = 0
    private var job: Job? = null

    fun start() {
        if (job != null) return
        if (elapsedMs >= delayMs) return
        startTime = Date().time
        job = CoroutineScope(ioDispatcher).launch {
            // Example: a timeout of 1000 gives delayMs 1001; cancelling after 400 ms leaves 601 ms
            // for the next start.
            delay(delayMs - elapsedMs)
            withContext(mainDispatcher) {
                job = null
                // Setting elapsedMs to delayMs makes later start calls return without scheduling
                // again.
                elapsedMs = delayMs
                completion()
            }
        }
    }

    fun cancel() {
        val job = this.job ?: return
        job.cancel()
        this.job = null
        val now = Date().time
        elapsedMs += now - startTime
    }
}

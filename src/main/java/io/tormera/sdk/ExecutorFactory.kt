/*
 * Builds a coroutine dispatcher backed by one thread named threadName, so everything dispatched to
 * it runs one task at a time in submission order.
 */
package io.tormera.sdk

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

internal object ExecutorFactory {

    fun createExecutor(threadName: String): ExecutorCoroutineDispatcher {
        val executor = Executors.newSingleThreadExecutor { runnable ->
            newThread(threadName, runnable)
        }
        return executor.asCoroutineDispatcher()
    }

    internal fun newThread(threadName: String, runnable: Runnable): Thread {
        return Thread(runnable, threadName)
    }
}

/*
 * Extends a scheduled thread pool so that, after each task runs, any error the task raised or
 * carried is handed to an error handler when reporting is on. The pool calls afterExecute after
 * every run, and afterExecute defers to autoReportError. That method uses a directly thrown error
 * if there is one, or else unwraps the stored outcome of a finished Future by calling get on it.
 */
package io.privonor.core.net

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor

internal abstract class ReportingScheduledExecutor protected constructor(
    corePoolSize: Int,
    private val reportErrors: Boolean,
    protected val errorHandler: (Throwable) -> Unit
) : ScheduledThreadPoolExecutor(corePoolSize) {
    /**
     * Final, so subclasses cannot override this hook and skip reporting; the superclass hook still
     * runs first.
     */
    final override fun afterExecute(runnable: Runnable, e: Throwable?) {
        super.afterExecute(runnable, e)
        if (reportErrors) {
            autoReportError(runnable, e)
        }
    }

    /**
     * Passes an error to the error handler. The error is either provided directly as the throwable argument,
     * or is held by the Runnable if it is a finished Future.
     */
    private fun autoReportError(runnable: Runnable, throwable: Throwable?) {
        var cause = throwable
        // If an exception was thrown by the task itself we don't need to do more work.
        if (cause == null)
            if (runnable is Future<*>) {
                try {
                    // Only a finished Future is queried, so get returns at once instead of
                    // blocking the pool thread.
                    if (runnable.isDone)
                        runnable.get()
                } catch (ce: CancellationException) {
                    cause = ce
                } catch (ee: ExecutionException) {
                    // Unwraps the wrapper so the handler receives the task's own exception; a null
                    // cause means nothing is reported.
                    cause = ee.cause
                } catch (ie: InterruptedException) {
                    // Interruption is not reported; only the interrupt flag is restored.
                    Thread.currentThread().interrupt()
                }
            }
        // Runs only when a cancellation or task failure was found; a normal completion calls
        // nothing.
        cause?.let(errorHandler)
    }

}

/*
 * Wraps a Job as a no-argument function; invoking it starts the job if it has not started yet.
 */
package io.tormera.sdk

import kotlinx.coroutines.Job

internal class StartTaskAction(private val task: Job) : () -> Unit {
    override fun invoke() {
        task.start()
    }
}

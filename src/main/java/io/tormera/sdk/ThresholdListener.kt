/*
 * Calls onThreshold on every invocation whose value, read as a Number, exceeds 30.
 */
package io.tormera.sdk

import kotlinx.coroutines.Job

internal class ThresholdListener(private val onThreshold: () -> Job) : (Any?) -> Unit {
    override fun invoke(fraction: Any?) {
        val isCompleted = (fraction as Number).toFloat() > 30f
        if (isCompleted) {
            onThreshold()
        }
    }
}

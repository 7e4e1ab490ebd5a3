/*
 * Measures wall time in milliseconds from a start time that the caller sets.
 */
package io.tormera.sdk

internal class Stopwatch {
    var startTime = 0L

    fun elapsed(): Long = System.currentTimeMillis() - startTime
}

/*
 * Builds a "show_failed" analytics event from the error's beautified type and its message, and
 * sends it through AnalyticEventRepository on each invocation.
 */
package io.tormera.sdk

/**
 * Reports a failed show with the reason taken from [error].
 */
internal class AdActivityIllegalStateReport(
    private val ads: AnalyticEventRepository,
    private val error: ShowError,
) {
    operator fun invoke() {
        val meta = mapOf(
            "reason" to error.type.nameBeautified,
            "detailed_reason" to error.message,
        )
        ads.show(AnalyticEventMeta("show_failed", meta))
    }
}

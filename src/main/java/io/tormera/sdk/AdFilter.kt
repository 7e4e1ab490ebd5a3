/*
 * A check that must pass before an ad of a type is shown: success, or a failure carrying the
 * ShowError to report.
 */
package io.tormera.sdk

internal fun interface AdFilter {
    fun check(type: AdKind): Result<Boolean>
}

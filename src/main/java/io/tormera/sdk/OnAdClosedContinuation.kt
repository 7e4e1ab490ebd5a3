/*
 * Suspend callback run once the ad has closed: it has the cache cleaner release the app sheets
 * that are no longer needed, and ignores the scope it is given.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

internal class OnAdClosedContinuation(private val viewModel: AdViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.communication.cacheCleaner.cleanAppSheetCache()
    }
}

/*
 * Holds one synchronizer and its assets so the synchronization can be started later with no
 * arguments.
 */
package io.tormera.sdk

/** Encapsulate execution of assets synchronization */
internal class AssetSynchronizeBlock(
    private val assetSynchronizer: AssetSynchronizer,
    private val networkType: NetworkType,
) {

    suspend fun execute() {
        assetSynchronizer.synchronize(networkType)
    }

}

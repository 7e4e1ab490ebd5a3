/*
 * Reports the Play install referrer as an analytics event and records in shared state that it was
 * tracked. Both callbacks read the lateinit referrerClient, so it must be assigned before the
 * connection is started. Failed setups and failed reads keep the state untracked.
 */
package io.tormera.sdk

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GooglePlayInstallReferrerTracker(
    private val context: Context,
    private val generalStorage: GeneralDataStore,
    private val repository: AnalyticEventRepository,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : InstallReferrerStateListener {

    private val maxConnectionAttempts = 3
    /**
     * Counts disconnects so that reconnecting stops after maxConnectionAttempts retries.
     */
    private var connectionAttempts = 0

    private lateinit var referrerClient: InstallReferrerClient

    // Connects to the referrer service unless the referrer was already reported.
    fun start() {
        if (generalStorage.state.isInstallReferrerTracked) return
        referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(this)
    }

    override fun onInstallReferrerServiceDisconnected() {
        logger()
        // Uses pre-increment, so with a maximum of 3 the first three disconnects reconnect and the
        // fourth ends the connection.
        if (++connectionAttempts <= maxConnectionAttempts) {
            referrerClient.startConnection(this)
        } else {
            referrerClient.endConnection()
        }
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Runs in a new scope on ioDispatcher, so this callback returns before the referrer is
        // read.
        CoroutineScope(ioDispatcher).launch {
            logger { "onInstallReferrerSetupFinished - responseCode = $responseCode" }

            if (responseCode == InstallReferrerResponse.OK) {
                try {
                    val installReferrer = referrerClient.installReferrer.installReferrer
                    val meta = mapOf("referrer" to installReferrer)

                    repository.show(AnalyticEventMeta("install_referrer_success", meta))
                } catch (e: Exception) {
                    logger(e) { e.message }
                    // Left untracked, so the next start reads the referrer again.
                    referrerClient.endConnection()
                    return@launch
                }
            }

            // FEATURE_NOT_SUPPORTED is marked tracked as well, so it is never retried. Any other
            // code leaves the flag unset.
            if (responseCode in listOf(
                    InstallReferrerResponse.OK,
                    InstallReferrerResponse.FEATURE_NOT_SUPPORTED
                )
            ) {
                val generalState = generalStorage.state
                generalState.isInstallReferrerTracked = true
                // Writes the changed state back, because the flag only persists through this
                // setter.
                generalStorage.state = generalState
                // Sets the counter to 3, so a later disconnect increments it to 4 and ends the
                // connection instead of reconnecting.
                connectionAttempts = maxConnectionAttempts
                referrerClient.endConnection()
            }
        }
    }
}

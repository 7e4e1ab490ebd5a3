/*
 * Stops an OkHttp request before it is sent whenever the network monitor reports no connection.
 */
package io.tormera.sdk

import okhttp3.Interceptor
import okhttp3.Response

// fails the request early if there is no network
internal class NetworkCheckInterceptor(
    private val networkMonitor: NetworkMonitor
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.request().also {
            // Throws instead of proceeding, so later interceptors and the network call never run.
            if (!networkMonitor.state.isConnected) throw ReasonedException.MessageException("No internet connection")
        }.run {
            chain.proceed(this)
        }
}

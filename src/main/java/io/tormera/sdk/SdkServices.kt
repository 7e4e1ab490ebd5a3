/*
 * Groups the SDK's service providers as late-initialised properties. Each one must be assigned
 * before it is read, or reading it throws UninitializedPropertyAccessException.
 */
package io.tormera.sdk

/**
 * Holds the services used by the SDK.
 */
@Suppress("MemberVisibilityCanBePrivate")
internal class SdkServices {
    lateinit var session: SessionIdHolder
    lateinit var advertising: StringSupplier
    lateinit var cookie: SessionIdProvider
    lateinit var android: AndroidIdProvider

    lateinit var appInfo: AdjustIdProvider
    lateinit var deviceInfo: AppSetIdProvider
    lateinit var settings: AppsFlyerIdProvider
}

/*
 * Groups the SDK's device and install id providers as late-initialised properties. Each one must be assigned
 * before it is read, or reading it throws UninitializedPropertyAccessException.
 */
package io.tormera.sdk

/**
 * Holds the services used by the SDK.
 */
@Suppress("MemberVisibilityCanBePrivate")
internal class IdProviders {
    lateinit var session: SessionIdHolder
    lateinit var advertising: IdSupplier
    lateinit var cookie: CookieIdProvider
    lateinit var android: AndroidIdProvider

    lateinit var adjustIdProvider: AdjustIdProvider
    lateinit var appSetIdProvider: AppSetIdProvider
    lateinit var appsFlyerIdProvider: AppsFlyerIdProvider
}

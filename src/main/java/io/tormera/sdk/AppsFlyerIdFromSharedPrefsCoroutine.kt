/*
 * Suspending function object that reads the string stored under idKey in the private
 * SharedPreferences file prefsName, returning null when the key is absent.
 */
package io.tormera.sdk

internal class AppsFlyerIdFromSharedPrefsCoroutine (
    private val provider: AppsFlyerIdProvider,
    val prefsName: String,
    val idKey: String,
) : suspend () -> String? {
    override suspend fun invoke(): String? {
        return with (provider.context.getSharedPreferences(prefsName, android.content.Context.MODE_PRIVATE)) {
            getString(idKey, null)
        }
    }
}

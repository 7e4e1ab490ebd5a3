/*
 * Requests the app set ID at construction and stores it from an asynchronous success callback.
 */
package io.tormera.sdk

import android.content.Context
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo

internal class AppSetIdProvider(context: Context) {

    var appSetId: String? = null

    init {
        val client = AppSet.getClient(context)
        client.appSetIdInfo.addOnSuccessListener { info ->
            when (info.scope) {
                AppSetIdInfo.SCOPE_DEVELOPER -> {
                    appSetId = info.id
                }
            }
        }
    }
}

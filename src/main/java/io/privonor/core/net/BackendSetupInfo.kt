/*
 * Holds the screen size, app version and id, device type and target SDK version as one immutable
 * value; its string form labels the last field targetSDKVersion.
 */
package io.privonor.core.net

import android.graphics.Point

internal data class BackendSetupInfo(
    val screenSize: Point,
    val appVersion: Long,
    val appId: String,
    val deviceType: String,
    val targetSdkVersion: Int
) {
    override fun toString(): String {
        return "BackendSetupInfo(screenSize=$screenSize, appVersion=$appVersion, appId=$appId, deviceType=$deviceType, targetSDKVersion=$targetSdkVersion)"
    }
}

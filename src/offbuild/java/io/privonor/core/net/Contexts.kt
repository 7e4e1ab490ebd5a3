/*
 * Builds the device, OS and app sections from one DataProvider as soon as it is constructed. Its
 * JSON nests each section's own JSON under the keys device, os and app.
 */
package io.privonor.core.net

import org.json.JSONObject

/***
 * This class is part of the crash event payload. It represents a serializable class
 * which contains information about the app, device, and OS. Nested within the event field.
 *
 */
internal class Contexts(provider: DataProvider
) : JsonSerializable {
    /**
     * Built eagerly, so the provider is read when the Contexts is created, not when it is
     * serialized.
     */
    private var device = DeviceInfo(provider)
    private var os = OsInfo(provider)
    private var app = AppInfoContext(provider)

    override fun toJson(): JSONObject {
        val obj = JSONObject()
        with (obj) {
            put("device", device.toJson())
            put("os", os.toJson())
            put("app", app.toJson())
        }
        return obj
    }

}

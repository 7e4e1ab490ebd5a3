/*
 * Converts the three asset states to and from a JSON object whose "type" field names the variant,
 * adding "error" for failures and "assetPath" for fetched files. Gson calls deserialize and
 * serialize with this tagged shape, so both methods must keep the same tag strings for values to
 * round-trip.
 */
package io.tormera.sdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonObject
import java.lang.reflect.Type

internal class AssetStatusJsonAdapter : JsonDeserializer<Advertising.Asset>,
    JsonSerializer<Advertising.Asset> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): Advertising.Asset {
        // A null element fails here; an unrecognised tag fails below with JsonParseException.
        val assetJson = json!!.asJsonObject
        return when (assetJson["type"].asString) {
            "Missing" -> Advertising.Asset.EmptyAsset
            "Failed" -> Advertising.Asset.ErrorAsset(assetJson["error"].asString)
            "Fetched" -> Advertising.Asset.PathAsset(assetJson["assetPath"].asString)
            else -> throw JsonParseException("Unknown asset type")
        }
    }

    override fun serialize(
        value: Advertising.Asset?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()

        // For example, ErrorAsset("timeout") becomes {"type":"Failed","error":"timeout"}; a null
        // value matches no branch and yields an empty object.
        when (value) {
            is Advertising.Asset.EmptyAsset -> {
                jsonObject.addProperty("type", "Missing")
            }
            is Advertising.Asset.ErrorAsset ->{
                jsonObject.addProperty("type", "Failed")
                jsonObject.addProperty("error", value.errorMessage)
            }
            is Advertising.Asset.PathAsset -> {
                jsonObject.addProperty("type", "Fetched")
                jsonObject.addProperty("assetPath", value.assetPath)
            }
            null -> {}
        }

        return jsonObject
    }
}

/*
 * Converts InAppPurchase values to and from JSON for Gson, handling only the Loaded variant.
 * Deserialization requires productId, type, iconUrl and name, and treats price, description,
 * priceMicros, currencyCode and offerToken as optional. The type string is matched to the
 * InAppPurchaseType constant of the same name. Serialization writes the same keys, with type as
 * the enum name, so the output uses the keys and type names that deserialization reads. Both
 * directions signal failure with IllegalStateException.
 */
package io.tormera.sdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class InAppPurchaseAdapter : JsonDeserializer<InAppPurchase>, JsonSerializer<InAppPurchase> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): InAppPurchase {
        // A null element or a non-object element fails here, outside the try, so it is not
        // converted into the message below.
        val obj = json!!.asJsonObject
        try {
            val productId = obj.get("productId").asString
            val type = obj.get("type").asString
            val iconUrl = obj.get("iconUrl").asString
            val name = obj.get("name").asString
            // An absent key makes get return null, so optional fields become null. A key with a
            // non-string or JSON null value still throws, which the catch below handles.
            val price = obj.get("price")?.asString
            val description = obj.get("description")?.asString
            val priceMicros = obj.get("priceMicros")?.asLong
            val currencyCode = obj.get("currencyCode")?.asString
            val offerToken = obj.get("offerToken")?.asString
            // first throws NoSuchElementException when no constant name equals type, which ends in
            // the catch below.
            val purchaseType = InAppPurchaseType.values().first{ inAppPurchaseType ->
                inAppPurchaseType.name == type
            }
            return InAppPurchase.Loaded(
                productId, purchaseType, iconUrl, name, price, description,
                priceMicros, currencyCode, offerToken
            )
        } catch (e: Exception) {
            // Every failure in the try, such as a missing required key, a wrong value type or an
            // unknown type name, ends here with a fixed message and no attached cause.
            throw IllegalStateException("deserialize - Reward InAppPurchase should always be Loaded")
        }
    }

    override fun serialize(
        src: InAppPurchase?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Any subtype other than Loaded, and null, is rejected.
        if (src !is InAppPurchase.Loaded) {
            throw IllegalStateException("serialize - Reward InAppPurchase should always be Loaded")
        } else {
            val obj = JsonObject()
            obj.addProperty("productId", src.productId)
            obj.addProperty("type", src.type.name)
            obj.addProperty("iconUrl", src.iconUrl)
            obj.addProperty("name", src.name)
            obj.addProperty("price", src.price)
            obj.addProperty("description", src.description)
            obj.addProperty("priceMicros", src.priceMicros)
            obj.addProperty("currencyCode", src.currencyCode)
            obj.addProperty("offerToken", src.offerToken)
            return obj
        }
    }
}

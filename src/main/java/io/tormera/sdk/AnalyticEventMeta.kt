/*
 * Describes an analytics event as a name with two payloads: string values that may be null, and
 * lists of strings. Nested classes group factory functions and shared instances by area
 * (purchases, reward claims, shows, initialization), each fixing the event name and payload keys
 * so callers never assemble the maps themselves. Purchase events merge a product description from
 * PurchaseAnalyticData with the purchase details. Equality, hashing and text form are written by
 * hand over all fields.
 */
package io.tormera.sdk

import java.util.Locale

internal class AnalyticEventMeta(
    val name: String,
    val payload: Map<String, String?> = emptyMap(),
    val stringListPayload: Map<String, List<String>> = emptyMap()
) {
    class PurchaseEvents {
        companion object {
            fun purchaseSucceededEvent(
                data: PurchaseAnalyticData,
                token: String,
                state: String,
                timestamp: Long,
                price: String?,
                priceValue: Double?,
                currency: String?,
                amountMicros: Long?
            ): AnalyticEventMeta {
                // The keys added here differ from those of asAnalyticsMap, so the merge never
                // overrides product fields; currency and price stay null when absent, which the
                // nullable payload type allows.
                val metaPayload = data.asAnalyticsMap() + mapOf(
                    "purchase_token" to token,
                    "purchase_timestamp" to timestamp.toString(),
                    "state" to state,
                    "currency_code" to currency,
                    "assumed_price" to price,
                    "assumed_formatted_price" to "%.2f".format(Locale.ENGLISH, priceValue),
                    "assumed_price_amount_micros" to amountMicros.toString()
                )
                return AnalyticEventMeta("purchase_succeeded", metaPayload)
            }
        }

        internal class PurchaseAnalyticData(
            private val productId: String,
            private val type: InAppPurchaseType?,
            private val isDuringAd: Boolean,
            private val wasAdvertised: Boolean?,
            private val isFirstTime: Boolean,
            private val isHistoric: Boolean,
        ) {
            /**
             * Nulls become fixed text: a missing type is sent as "unknown" and a missing
             * wasAdvertised as an empty string, so every key is always present with a non-null
             * value; for example, type null and wasAdvertised true give "unknown" and "true".
             */
            fun asAnalyticsMap(): Map<String, String> = mapOf(
                "product" to productId,
                "type" to (type?.lowerCaseName ?: "unknown"),
                "first_time" to isFirstTime.toString(),
                "during_ad" to isDuringAd.toString(),
                "was_advertised" to (wasAdvertised ?: "").toString(),
                "historical_purchase" to isHistoric.toString()
            )

            /**
             * Compares all six fields, so any field added to the constructor must also be added
             * here and in hashCode to keep equal objects hashing alike.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PurchaseAnalyticData) return false
                if (productId != other.productId) return false
                if (type != other.type) return false
                if (isDuringAd != other.isDuringAd) return false
                if (wasAdvertised != other.wasAdvertised) return false
                if (isFirstTime != other.isFirstTime) return false
                if (isHistoric != other.isHistoric) return false
                return true
            }

            override fun hashCode(): Int {
                var result = productId.hashCode()
                result = 31 * result + (type?.hashCode() ?: 0)
                result = 31 * result + (if (isDuringAd) 1 else 0)
                result = 31 * result + (wasAdvertised?.hashCode() ?: 0)
                result = 31 * result + (if (isFirstTime) 1 else 0)
                result = 31 * result + (if (isHistoric) 1 else 0)
                return result
            }

            override fun toString(): String {
                return "PurchaseAnalyticData(" +
                        "productId=$productId, " +
                        "type=$type, " +
                        "isDuringAd=$isDuringAd, " +
                        "wasAdvertised=$wasAdvertised, " +
                        "isFirstTime=$isFirstTime, " +
                        "isHistoric=$isHistoric" +
                        ")"
            }
        }

    }

    class ClaimRewardEvents {
        companion object {
            /**
             * Shared instance with no payload; because it is a var, any code can replace it for
             * every later caller.
             */
            var claimRewardSuccess = AnalyticEventMeta(
                    "cr_success"
                )

            /**
             * The list payload is added only when combinedAdIds is non-empty, so an empty list
             * omits event_object_ids entirely instead of sending an empty array; the action label
             * is always sent.
             */
            fun claimRewardClickEvent(action: GestureType, combinedAdIds: List<String>): AnalyticEventMeta {
                val metaPayload: Map<String, String> = mapOf(
                    "action" to action.label
                )
                return if(combinedAdIds.isNotEmpty()){
                    val metaListPayload = mapOf("event_object_ids" to combinedAdIds)
                    AnalyticEventMeta(
                        "cr_click",
                        payload = metaPayload,
                        stringListPayload = metaListPayload
                    )
                }else{
                    AnalyticEventMeta(
                        "cr_click",
                        payload = metaPayload
                    )
                }
            }

            /**
             * The message may be null, which the payload allows, giving a detailed_reason key with
             * a null value.
             */
            fun claimRewardFailedEvent(error: ClaimRewardError): AnalyticEventMeta = AnalyticEventMeta(
                "cr_failed",
                mapOf(
                    "reason" to error.type.nameBeautified,
                    "detailed_reason" to error.message
                )
            )
        }
    }

    class ShowEvents {
        companion object {
            /**
             * With the default argument the payload still contains the reason key, mapped to null
             * rather than left out.
             */
            fun showCompleteEvent(reason: String? = null): AnalyticEventMeta =
                AnalyticEventMeta(
                    "show_complete",
                    mapOf("reason" to reason)
                )
        }
    }

    class InitializeEvents {
        companion object {
            /**
             * Shared payload-less instance; as a var it can be reassigned for all callers.
             */
            var initializeSuccess =
                AnalyticEventMeta("initialize_success")
        }
    }

    /**
     * Two events are equal when the name and both maps match; map equality ignores entry order, so
     * payloads built in a different order still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticEventMeta) return false
        if (name != other.name) return false
        if (payload != other.payload) return false
        if (stringListPayload != other.stringListPayload) return false
        return true
    }

    /**
     * Combines the same three fields as equals with the usual multiplier of 31, keeping hashing
     * consistent with equality.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + payload.hashCode()
        result = 31 * result + stringListPayload.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnalyticEventMeta(" +
                "name=$name, " +
                "payload=$payload, " +
                "stringListPayload=$stringListPayload" +
                ")"
    }
}

/*
 * Keeps claim-reward communications in a concurrent map keyed by id. An activity finds its own
 * through the id stored in its intent extra, and remove drops an entry by its own id.
 */
package io.tormera.sdk

import android.content.Intent
import java.util.concurrent.ConcurrentHashMap

internal object CommunicationRegistry {
    private val logger = TaggedLogger(ClassNames.simpleName(CommunicationRegistry::class.java))

    fun fromIntent(intent: Intent): ClaimRewardActivityCommunication {
            // A missing extra or an unknown id throws IllegalStateException instead of returning
            // null.
            val communicationId = intent.getStringExtra("CLAIM_REWARD_ID_INTENT_KEY") ?: throw IllegalStateException("Claim reward communication id null")
            return items[communicationId] ?: throw IllegalStateException("Communication for claim reward null")
        }

        fun remove(communication: ClaimRewardActivityCommunication) {
            logger.v { "removeCommunication - id = ${communication.id}" }

            items.remove(communication.id)
        }

    /**
     * The map lives on the object; the presenter puts each communication in under its id.
     */
    val items = ConcurrentHashMap<String, ClaimRewardActivityCommunication>()
}

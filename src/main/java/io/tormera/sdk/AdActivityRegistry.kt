/*
 * Resolves the AdActivityCommunication for an ad activity by looking up the id carried in its
 * launching Intent in a process-wide concurrent map.
 */
package io.tormera.sdk

import android.content.Intent
import java.util.concurrent.ConcurrentHashMap

internal class AdActivityRegistry {
    companion object {
        internal val communications: ConcurrentHashMap<String, AdActivityCommunication> = ConcurrentHashMap()
        private val logger = TaggedLogger(AdActivityRegistry::class.java.simpleName)

        /**
         * Fails fast with an IllegalStateException from error() when the id extra is absent or
         * nothing is stored under that id.
         */
        fun findCommunication(intent: Intent): AdActivityCommunication {
            val communicationId = intent.getStringExtra("AD_ACTIVITY_ID_INTENT_KEY")
                ?: error("Ad activity communication id null")

            logger.d("Find communication id: $communicationId")

            return communications[communicationId]
                ?: error("Communication for ad null")
        }
    }

}

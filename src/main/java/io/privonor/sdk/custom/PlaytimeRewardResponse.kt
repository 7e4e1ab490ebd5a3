/*
 * Holds three coin counts, which can be given directly or parsed from a JSON object.
 */
package io.privonor.sdk.custom

import org.json.JSONException
import org.json.JSONObject

class PlaytimeRewardResponse(
    /**
     * How many new coins the user was rewarded.
     */
    @JvmField val reward: Int,
    /**
     * How many coins the user can now spend
     */
    @JvmField val availablePayoutCoins: Int,
    /**
     * How many coins the user has already spent in payout game
     */
    @JvmField val alreadySpentCoins: Int
) {

    /**
     * Each getInt throws JSONException if its key is missing or not numeric. The reward field is
     * read from the CoinsSum key.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
        json.getInt("CoinsSum"),
        json.getInt("AvailablePayoutCoins"),
        json.getInt("AlreadySpentCoins")
    )

    companion object {
        // A shared instance with every count set to 0.
        val EMPTY: PlaytimeRewardResponse = PlaytimeRewardResponse(0, 0, 0)
    }
}

/*
 * Parses a JSON object into a last achieved day, a failure flag and a list of coin settings built
 * from an array.
 */
package io.privonor.sdk.custom

import org.json.JSONException
import org.json.JSONObject

class PlaytimeStreakInfo @Throws(JSONException::class) constructor(json: JSONObject) {
    val lastAchievedDay: Int = json.getInt("LastAchievedDay")
    val isFailed: Boolean = json.getBoolean("Failed")
    val coinSettings: List<PlaytimeCoinSetting>

    init {
        val coinSettings: MutableList<PlaytimeCoinSetting> = ArrayList()
        // Throws JSONException if CoinSettings is absent or is not an array, and one bad element
        // aborts the whole constructor. An empty array gives an empty list, and the list keeps the
        // array's order.
        val jsonArray = json.getJSONArray("CoinSettings")
        val size = jsonArray.length()
        var i = 0
        while (i < size) {
            val jsonObject = jsonArray.getJSONObject(i)
            coinSettings.add(PlaytimeCoinSetting(jsonObject))
            i++
        }
        this.coinSettings = coinSettings
    }

}

/*
 * Parses the config endpoint's JSON into nullable fields so ConfigManager can tell an omitted
 * setting from a supplied one. The outer object reads code and, when present, a nested data object
 * that fills a ConfigData; anything absent stays null.
 */
package cn.m4399.analy

import org.json.JSONException
import org.json.JSONObject

internal class ConfigResponse : JsonDeserializable {
    var code: Int? = null
    var data: ConfigData? = null

    class ConfigData : JsonDeserializable {
        var sendBatchNum: Int? = null
        var sendInterval: Int? = null
        var sessionInterval: Int? = null
        var debuggable: Boolean? = null
        var verifyVid: Boolean? = null
        var autoTrace: Boolean? = null
        var useHeartbeat: Boolean? = null
        var cancelledEvents: Set<String>? = null

        @Throws(JSONException::class)
        override fun valueOfJsonObject(jsonObject: JSONObject) {
            sendBatchNum = JsonObjectMap.readInt(jsonObject, "sendBatchNum", null)
            sendInterval = JsonObjectMap.readInt(jsonObject, "sendInterval", null)
            sessionInterval = JsonObjectMap.readInt(jsonObject, "sessionInterval", null)
            debuggable = JsonObjectMap.readBoolean(jsonObject, "debuggable", null)
            verifyVid = JsonObjectMap.readBoolean(jsonObject, "verifyVid", null)
            autoTrace = JsonObjectMap.readBoolean(jsonObject, "autoTrace", null)
            useHeartbeat = JsonObjectMap.readBoolean(jsonObject, "useHeartbeat", null)

            // A missing or non-array cancelledEvents leaves the field null so the default applies;
            // an empty array gives an empty set, and duplicate names collapse into one.
            jsonObject.optJSONArray("cancelledEvents")?.let {
                val events: MutableSet<String> = HashSet()
                for (i in 0 until it.length()) {
                    events.add(it.getString(i))
                }
                cancelledEvents = events
            }
        }
    }

    @Throws(JSONException::class)
    override fun valueOfJsonObject(jsonObject: JSONObject) {
        code = JsonObjectMap.readInt(jsonObject, "code", null)
        // A missing or non-object data leaves data null, which fetchConfig's non-null assertion
        // turns into a failed fetch.
        jsonObject.optJSONObject("data")?.let {
            val configData = ConfigData()
            configData.valueOfJsonObject(it)
            data = configData
        }
    }
}

/*
 * Moves user identity between JSON text and UserInfoStore: serialize writes the distinct id, sid
 * and user agent, and restore reads them back.
 */
package cn.m4399.analy

import org.json.JSONObject

class SessionStateStore {
    private val KEY_DISTINCT_ID: String = "distinctId"
    private val KEY_SID: String = "sid"
    private val KEY_USER_AGENT: String = "userAgent"


    fun restore(state: String) {
        try {
            val jsonObject = JSONObject(state)
            // Missing keys read as empty strings, so the distinct id and sid are overwritten even
            // when the state lacks them.
            UserInfoStore.setDistinctId(jsonObject.optString(KEY_DISTINCT_ID))
            UserInfoStore.setSid(
                jsonObject.optString(KEY_SID)
            )
            val userAgent = UserInfoStore.getUserAgent()
            // The user agent comes from the state only when none is set locally, so an existing
            // value wins.
            if (userAgent.isEmpty()) {
                UserInfoStore.setUserAgent(
                    jsonObject.optString(KEY_USER_AGENT)
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun serialize(): String {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_DISTINCT_ID, UserInfoStore.getDistinctId())
        jsonObject.put(KEY_SID, UserInfoStore.getSid())
        jsonObject.put(KEY_USER_AGENT, UserInfoStore.getUserAgent())
        return jsonObject.toString()
    }
}

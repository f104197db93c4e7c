/*
 * Request body for the config fetch; the TreeMap makes the serialized keys come out in sorted
 * order.
 */
package cn.m4399.analy

import java.util.TreeMap
import org.json.JSONException
import org.json.JSONObject

internal class ConfigRequestBody() : JsonSerializable {
    var mediaId: String = ""
    var primaryNamespace: Boolean = false

    @Throws(JSONException::class)
    override fun toJsonObject(): JSONObject {
        val jsonMap: MutableMap<String, Any> = TreeMap()
        jsonMap["mediaId"] = mediaId
        jsonMap["primaryNamespace"] = primaryNamespace
        return JsonObjectMap(jsonMap)
    }
}

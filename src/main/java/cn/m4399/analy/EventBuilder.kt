/*
 * Fluent wrapper that collects properties on an AnalyEventModel and hands the finished model to
 * AnalyticsManager for tracking.
 */
package cn.m4399.analy

import cn.m4399.analy.model.bean.AnalyEventModel
import org.json.JSONObject

class EventBuilder(name: String, basicInfoOptions: BasicInfoOptions) {

    val model: AnalyEventModel = AnalyEventModel(name, basicInfoOptions)

    fun put(key: String, value: Number): EventBuilder {
        model.put(key, value)
        return this
    }

    fun put(key: String, value: JSONObject): EventBuilder {
        model.put(key, value)
        return this
    }

    fun send() {
        // The client time is stamped at send, not at construction, so it reflects when the event
        // was sent.
        model.makeClientTimestamp()
        AnalyticsManager.getInstance().track(model)
    }
}

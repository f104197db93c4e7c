/*
 * Forwards the caller's options to the one ConfigManager it owns, which builds the active config.
 */
package cn.m4399.analy

import cn.m4399.analy.api.AnalyticsOptions

internal class AnalyticsInitializer {
    val configManager: ConfigManager = ConfigManager()

    fun initialize(analyticsOptions: AnalyticsOptions) {
        configManager.applyOptions(analyticsOptions)
    }
}

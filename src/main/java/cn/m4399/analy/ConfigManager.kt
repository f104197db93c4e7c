/*
 * Builds the active analytics config in three layers: defaults from the caller's options, values
 * cached in user preferences, and a server copy fetched on a background thread at most once per 24
 * hours. applyOptions must run first because every other method reads defaultConfig. The cached
 * layer is published to UserInfoStore at once. A successful fetch overwrites the cache, records
 * the fetch time and publishes again, while a failed fetch only logs, so the next applyOptions
 * call retries it.
 */
package cn.m4399.analy

import cn.m4399.analy.api.AnalyticsOptions
import java.util.HashSet

class ConfigManager() {
    private val configFetcher: ConfigFetcher = ConfigFetcher()
    /**
     * 30 seconds. It is used only as the default sessionInterval, because the options supply none.
     */
    private val DEFAULT_SESSION_INTERVAL = 30 * 1000
    private val FETCH_CONFIG_INTERVAL_MS = 24 * 60 * 60 * 1000 // 24小时
    /**
     * Set by applyOptions; reading it before that call throws, so fetchConfig and loadConfig
     * depend on it.
     */
    lateinit var defaultConfig: AnalyConfig

    fun applyOptions(analyticsOptions: AnalyticsOptions) {
        defaultConfig = AnalyConfig(
            analyticsOptions.getNetworkRetryCount(),
            analyticsOptions.flushBuffSize,
            analyticsOptions.flushInterval,
            DEFAULT_SESSION_INTERVAL,
            analyticsOptions.isDebuggable(),
            analyticsOptions.isVerifyVid(),
            analyticsOptions.isAutoTrace(),
            analyticsOptions.isHeartbeat(),
            HashSet()
        )
        // Stored values win over the defaults just built, so a config saved by an earlier fetch
        // takes effect before any network call.
        val config: AnalyConfig = loadConfig()
        reportConfig(config)

        val lastFetchTime: Long =
            Preference.userPrefs.getLong("last_fetch_config_time", 0L)
        val currentTime: Long = System.currentTimeMillis()
        // With no stored time the default 0 makes the gap huge, so a first launch fetches; a fetch
        // stored 23 hours ago is skipped, one stored 25 hours ago is redone.
        if (currentTime - lastFetchTime >= FETCH_CONFIG_INTERVAL_MS) {
            // The fetch runs off the calling thread, so applyOptions returns before the server
            // copy is applied.
            ThreadPool.getExecutor().submit {
                fetchAndSaveConfig(this)
            }
        }
    }

    @Throws(Exception::class)
    private fun fetchConfig(): AnalyConfig {
        val config: AnalyConfig

        val configRequestBody = ConfigRequestBody()
        configRequestBody.mediaId = UserInfoStore.getMediaId()
        configRequestBody.primaryNamespace = AppEvents.isNamespaceEmpty

        val response: ConfigResponse = configFetcher.fetchConfig(configRequestBody)

        // Any code other than 1, including a missing one, becomes an exception that
        // fetchAndSaveConfig catches and logs.
        if (response.code == null || response.code != 1) {
            throw Exception("code:" + response.code)
        } else {
            // A null data here throws and is handled like any other fetch failure.
            val data: ConfigResponse.ConfigData = response.data!!
            config = AnalyConfig(
                defaultConfig.networkRetryCount,
                if (data.sendBatchNum == null) defaultConfig.sendBatchNum else data.sendBatchNum!!,
                if (data.sendInterval == null) defaultConfig.sendInterval else data.sendInterval!!,
                if (data.sessionInterval == null) defaultConfig.sessionInterval else data.sessionInterval!!,
                if (data.debuggable == null) defaultConfig.debuggable else data.debuggable!!,
                if (data.verifyVid == null) defaultConfig.verifyVid else data.verifyVid!!,
                if (data.autoTrace == null) defaultConfig.autoTrace else data.autoTrace!!,
                if (data.useHeartbeat == null) defaultConfig.useHeartbeat else data.useHeartbeat!!,
                if (data.cancelledEvents == null) defaultConfig.cancelledEvents else data.cancelledEvents!!
            )
        }

        return config
    }

    /**
     * Each field prefers the stored preference and uses defaultConfig when the key is absent;
     * networkRetryCount is not stored, so it comes from the options.
     */
    private fun loadConfig(): AnalyConfig {
        val networkRetryCount: Int = defaultConfig.networkRetryCount
        val sendBatchNum: Int = Preference.userPrefs.getInt(
            "send_batch_size",
            defaultConfig.sendBatchNum
        )
        val sendInterval: Int = Preference.userPrefs.getInt(
            "send_interval",
            defaultConfig.sendInterval
        )
        val sessionInterval: Int = Preference.userPrefs.getInt(
            "session_interval",
            defaultConfig.sessionInterval
        )
        val debuggable: Boolean = Preference.userPrefs.getBoolean(
            "debuggable",
            defaultConfig.debuggable
        )
        val verifyVid: Boolean = Preference.userPrefs.getBoolean(
            "verify_vid",
            defaultConfig.verifyVid
        )
        val autoTrace: Boolean = Preference.userPrefs.getBoolean(
            "auto_trace",
            defaultConfig.autoTrace
        )
        val useHeartbeat: Boolean = Preference.userPrefs.getBoolean(
            "heartbeat",
            defaultConfig.useHeartbeat
        )
        val cancelledEvents: Set<String> = Preference.userPrefs.getStringSet(
            "events",
            defaultConfig.cancelledEvents
        )
        return AnalyConfig(
            networkRetryCount,
            sendBatchNum,
            sendInterval,
            sessionInterval,
            debuggable,
            verifyVid,
            autoTrace,
            useHeartbeat,
            cancelledEvents
        )
    }

    /**
     * Keys must match those read in loadConfig; networkRetryCount is not written.
     */
    private fun saveConfig(analyConfig: AnalyConfig) {
        Preference.userPrefs.putInt("send_batch_size", analyConfig.sendBatchNum)
        Preference.userPrefs.putInt("send_interval", analyConfig.sendInterval)
        Preference.userPrefs.putInt("session_interval", analyConfig.sessionInterval)
        Preference.userPrefs.putBoolean("debuggable", analyConfig.debuggable)
        Preference.userPrefs.putBoolean("verify_vid", analyConfig.verifyVid)
        Preference.userPrefs.putBoolean("auto_trace", analyConfig.autoTrace)
        Preference.userPrefs.putBoolean("heartbeat", analyConfig.useHeartbeat)
        Preference.userPrefs.putStringSet("events", analyConfig.cancelledEvents)
    }

    /**
     * Publishes a new AnalyConfig with the same field values rather than the passed instance;
     * cancelledEvents still refers to the same set.
     */
    private fun reportConfig(config: AnalyConfig) {
        UserInfoStore.setConfig(
            AnalyConfig(
                config.networkRetryCount,
                config.sendBatchNum,
                config.sendInterval,
                config.sessionInterval,
                config.debuggable,
                config.verifyVid,
                config.autoTrace,
                config.useHeartbeat,
                config.cancelledEvents
            )
        )
    }

    companion object {
        /**
         * The fetch time is recorded only after fetchConfig succeeds, so a failed fetch is retried
         * at the next applyOptions call; saving before publishing keeps the cache and the live
         * config in step.
         */
        private fun fetchAndSaveConfig(configManager: ConfigManager) {
            try {
                val config: AnalyConfig = configManager.fetchConfig()
                Preference.userPrefs.putLong(
                    "last_fetch_config_time",
                    System.currentTimeMillis()
                )
                configManager.saveConfig(config)
                configManager.reportConfig(config)
            } catch (e: Exception) {
                // Errors are logged and swallowed, so the cached or default config stays in use.
                Logger.error(e)
            }
        }
    }
}

/*
 * Immutable snapshot of the analytics settings that ConfigManager builds from options, stored
 * preferences or a server response, then publishes to UserInfoStore.
 */
package cn.m4399.analy

data class AnalyConfig(
    val networkRetryCount: Int, // 网络失败重试次数
    val sendBatchNum: Int,
    val sendInterval: Int, // 上报间隔
    val sessionInterval: Int, // session 时间
    val debuggable: Boolean,
    val verifyVid: Boolean,
    val autoTrace: Boolean, // 自动采集
    val useHeartbeat: Boolean, // 是否启用心跳
    val cancelledEvents: Set<String>
) {
    /**
     * Labels the text Config rather than the class name and lists every field in declaration
     * order.
     */
    override fun toString(): String {
        return "Config(networkRetryCount=$networkRetryCount, sendBatchNum=$sendBatchNum, sendInterval=$sendInterval, sessionInterval=" +
            "$sessionInterval, debuggable=$debuggable, verifyVid=$verifyVid, autoTrace=$autoTrace, useHeartbeat=$useHeartbeat" +
            ", cancelledEvents=$cancelledEvents)"
    }
}

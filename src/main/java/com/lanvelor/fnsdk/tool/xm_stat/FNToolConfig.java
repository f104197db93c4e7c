/*
 * Holds static settings read by FNToolAdapter: the tag logged at init, plus the media id, debug
 * switch and auto-trace switch passed to the analytics initializer.
 */
package com.lanvelor.fnsdk.tool.xm_stat;

public class FNToolConfig {

    /********************************必填 begin********************************/
    public static String VERSION = "1.13.5-20241031";
    public static String fn_pluginId = "229";
    public static String fn_pluginTag = "xm_stat";
    public static String mediaId = "YOUR_MEDIA_ID";
    public static boolean isDebug = false; // 上线关闭
    public static boolean isAutoTrace = true; // 根据实时情况决定是否自动采集
    /********************************必填 end********************************/
}

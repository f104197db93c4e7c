/*
 * Holds public static strings naming this plugin's version, tag and id.
 */
package com.lanvelor.fnsdk.tool.oaid;

public class FNToolConfig {
    public static String VERSION = "2.5.1_20240808";
    public static String fn_pluginTag="oaid";
    public static String fn_pluginId = "201";
}

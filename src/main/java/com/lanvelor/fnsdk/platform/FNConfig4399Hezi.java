/*
 * Holds this platform's build settings as public static, non-final fields that any code can read
 * or change at run time: ids and keys, the version string, and switches for logging, notch,
 * splash, pop window, payment and the exit dialog.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig4399Hezi {
	public static boolean compatNotch = true;
	public static boolean supportExcess = false;
	public static String fn_platformId = "176";
	public static String fn_gameId = "YOUR_FN_GAME_ID";
	public static String VERSION = "3.14.4.574-20241023"; //当前版本号

	public static int popWinPosition = 1;
	public static int popLogoStyle = 1;
	public static boolean isUseNativeSplash = false;
	public static boolean debugEnabled = false; // 是否可输出日志
	public static String gameKey = "YOUR_GAME_KEY";
	public static boolean smEnable = true;
	public static String fn_platformTag = "4399hezi"; // 平台标识
	
	public static int orientation = 0;

	/**是否为充值游戏，true为充值游戏，false 为免费游戏*/
	public static boolean isPaidGame = false;

	/**是否使用自定义退出框*/
	public static boolean isUseCustomExitDialog = false;

	public static String wxAppId = "YOUR_WX_APP_ID";

}

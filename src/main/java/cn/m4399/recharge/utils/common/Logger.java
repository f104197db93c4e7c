/*
 * Writes info messages to the Android log under a public, changeable tag.
 */
package cn.m4399.recharge.utils.common;

import android.util.Log;

public class Logger {
    public static String tag = "Recharge";

    public static void info(String msg) {
        Log.i(tag, msg);
    }
}

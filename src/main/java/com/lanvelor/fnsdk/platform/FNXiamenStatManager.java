/*
 * Reads values from the MobileAnalytics basic-info JSON and from a mediaId field, both through
 * reflection, so the class compiles and runs even when those classes are absent; in that case
 * every getter returns an empty string. getUid, getChannel and getVid each call getBasicInfo anew
 * and parse the result.
 */
package com.lanvelor.fnsdk.platform;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class FNXiamenStatManager {
    private static FNXiamenStatManager mInstance;

    /**
     * 单例模式
     */
    public static FNXiamenStatManager getInstance() {
        // Double-checked locking: the class lock is taken only while mInstance is still null.
        if (mInstance == null) {
            synchronized (FNXiamenStatManager.class) {
                if (mInstance == null) {
                    mInstance = new FNXiamenStatManager();
                }
            }
        }
        return mInstance;
    }

    public String getUid() {
        return getValueFromBasicInfo("uid");
    }

    public String getChannel() {
        return getValueFromBasicInfo("$channel");
    }

    public String getVid() {
        return getValueFromBasicInfo("vid");
    }

    /**
     * Returns empty when basic info is empty, the key is missing, or parsing fails. For example,
     * {"uid":"123"} gives "123" for uid and "" for vid.
     */
    private String getValueFromBasicInfo(String key) {
        String basicInfo = getBasicInfo();
        String value = "";
        if (basicInfo == null || basicInfo.isEmpty()) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(basicInfo);
            if (json.has(key)) {
                value = json.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getBasicInfo() {
        //4399统计
        try {
            Class<?> mobileAnalytics = Class.forName("cn.m4399.analy.api.MobileAnalytics");
            Method getBasicInfo = mobileAnalytics.getMethod("getBasicInfo");
            // getBasicInfo is static, so invoke gets a null target. A result that is not a String
            // falls through to the empty return.
            Object basicInfoObj = getBasicInfo.invoke(null);
            if (basicInfoObj instanceof String) {
                return (String) basicInfoObj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getMediaId() {
        try {
            Class<?> toolConfigClass = Class.forName("com.lanvelor.fnsdk.tool.xm_stat.FNToolConfig");
            java.lang.reflect.Field field = toolConfigClass.getField("mediaId");
            // Reads the public static field mediaId; null or empty becomes "".
            String mediaId = (String) field.get(null);
            return (mediaId != null && !mediaId.isEmpty()) ? mediaId : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

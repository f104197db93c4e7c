/*
 * Single callback carrying a result code, a data string and params.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String data, SsjjFNParams params);
}

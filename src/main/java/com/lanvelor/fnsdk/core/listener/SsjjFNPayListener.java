/*
 * Callback type with no methods, passed to the adapter's pay.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
}

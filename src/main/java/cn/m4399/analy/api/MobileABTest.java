package cn.m4399.analy.api;

import cn.m4399.analy.AnalyticsManager;
import cn.m4399.analy.spi.OnABTestReceiveListener;

/**
 * <p>
 * ABTest
 * </p>
 */
public class MobileABTest {

    /**
     * Fast fetches an ABTest parameter.
     * @param key   Value parameter.
     * @param defaultValue  default to return if not exists
     * @param timeoutMillis Milliseconds to wait before the default is answered.
     * @param listener  Returns the results of the callback
     */
    public static <T> void fastFetchABTest(String key, T defaultValue, int timeoutMillis, OnABTestReceiveListener<T> listener) {
        // Fast fetches go to fetchAbTest, while async fetches go to requestAbTest on the
        // AnalyticsManager singleton.
        AnalyticsManager.getInstance().fetchAbTest(key, defaultValue, timeoutMillis, listener);
    }

    /**
     * read ABTest parameters from the local cache.
     *
     * @param <T>   Parameter type
     * @param key   Parameter name.
     * @param defaultValue  default to return if not exists
     * @return  Return results
     */
    public static <T> T fetchCacheABTest(String key, T defaultValue) {
        // Reads the cached value and returns it directly, without a listener or timeout.
        return AnalyticsManager.getInstance().getAbTest(key, defaultValue);
    }

    /**
     * Fetches an ABTest parameter asynchronously.
     *
     * @param key   Value parameter
     * @param defaultValue  default to return if not exists
     * @param timeoutMillis Milliseconds to wait before the default is answered.
     * @param listener  Returns the results of the callback
     */
    public static <T> void asyncFetchABTest(String key, T defaultValue, int timeoutMillis, OnABTestReceiveListener<T> listener) {
        AnalyticsManager.getInstance().requestAbTest(key, defaultValue, timeoutMillis, listener);
    }

    /**
     * Fast fetches an ABTest parameter.
     * @param key   Parameter name
     * @param defaultValue  default to return if not exists
     * @param listener  Returns the results of the callback
     */
    public static <T> void fastFetchABTest(String key, T defaultValue, OnABTestReceiveListener<T> listener) {
        // Same as the four-argument form, with the default timeout.
        AnalyticsManager.getInstance().fetchAbTest(key, defaultValue, listener);
    }

    /**
     * Fetches an ABTest parameter asynchronously.
     *
     * @param key   Request parameter name
     * @param defaultValue  default to return if not exists
     * @param listener  Request results of the callback
     */
    public static <T> void asyncFetchABTest(String key, T defaultValue, OnABTestReceiveListener<T> listener) {
        // Same as the four-argument form, with the default timeout.
        AnalyticsManager.getInstance().requestAbTest(key, defaultValue, listener);
    }
}

package cn.m4399.analy.api;

import android.content.Context;

import cn.m4399.analy.AnalyticsManager;
import cn.m4399.analy.Logger;

import java.util.List;

/**
 * Collect, report and analyse the performance data of the application.
 * <p>
 * After preparing all the initialization configurations, please use {@link Initializer#initialize()}
 * to startup the SDK.
 * </p>
 *
 * @see Initializer
 */
public final class MobileAnalytics {

    /**
     * Flushes the buffered data.
     */
    public static void flush() {
        // Every static entry point in this class delegates to the AnalyticsManager singleton.
        AnalyticsManager.getInstance().flush();
    }

    /**
     * Gets the basic information data to be reported.
     */
    public static String getBasicInfo() {
        // The List overload below limits the result to the named properties.
        return AnalyticsManager.getInstance().getPropertiesJson();
    }

    /**
     * Gets the basic information data that will be reported.
     *
     * @param properties The properties filter used to limit the returned information.
     * @return The basic information included the specified properties.
     */
    public static String getBasicInfo(List<String> properties) {
        return AnalyticsManager.getInstance().getFilteredProperties(properties);
    }

    /**
     * Gets the state.
     */
    public static String getState() {
        return AnalyticsManager.getInstance().getState();
    }

    /**
     * Gets the through data.
     */
    public static String getThroughData() {
        // Returns the encoded form of the properties. The List overload limits it to the named
        // keys.
        return AnalyticsManager.getInstance().getEncodedProperties();
    }

    /**
     * Gets the through data with specified filter.
     *
     * @param properties The properties filter used to limit the returned data.
     * @return The data included the specified properties.
     */
    public static String getThroughData(List<String> properties) {
        return AnalyticsManager.getInstance().encodeProperties(properties);
    }

    public static String getVersion() {
        return AnalyticsManager.getVersion();
    }

    /**
     * Identify whether is a initialized instance.
     *
     * @return The initialized status of the instance.
     */
    public static boolean isInited() {
        return AnalyticsManager.getInstance().isInitialized();
    }

    /**
     * <p>
     * Puts a string property.
     * </p>
     *
     * @param key   The property name.
     * @param value The property value.
     */
    public static void put(String key, String value) {
        // Writes straight into the manager's property map. Each overload keeps the value's own
        // type.
        AnalyticsManager.getInstance().getProperties().put(key, value);
    }

    /**
     * <p>
     * Puts a number property.
     * </p>
     *
     * @param key   The property name.
     * @param value The property value.
     */
    public static void put(String key, Number value) {
        AnalyticsManager.getInstance().getProperties().put(key, value);
    }

    /**
     * <p>
     * Puts a boolean property.
     * </p>
     *
     * @param key   The property name.
     * @param value The property value.
     */
    public static void put(String key, boolean value) {
        // The boolean is autoboxed before being stored.
        AnalyticsManager.getInstance().getProperties().put(key, value);
    }

    /**
     * Stops and release all tasks.
     */
    public static void release() {
        AnalyticsManager.getInstance().release();
    }

    /**
     * Sets the MIIT MDID device identifiers.
     *
     * @param mdidEntity    container object for possible outcomes.
     */
    public static void setAnalyticsMiitMdid(final AnalyticsMiitMdid mdidEntity) {
        // The entity is handed over as given, with no null check here.
        AnalyticsManager.getInstance().setMiitMdid(mdidEntity);
    }

    /**
     * <p>
     * Sets the app environment.
     * </p>
     *
     * @param appEnv The app environment.
     */
    public static void setAppEnv(String appEnv) {
        AnalyticsManager.getInstance().setAppEnv(appEnv);
    }

    /**
     * <p>
     * Sets the state.
     * </p>
     *
     * @param state The state.
     */
    public static void setState(String state) {
        AnalyticsManager.getInstance().setState(state);
    }

    /**
     * Set the user ID logged in by the user when the SDK is used to identify the user.
     *
     * @param uid Uid of the user.
     */
    public static void setUid(String uid) {
        AnalyticsManager.getInstance().setUid(uid);
    }

    /**
     * Set the custom User-Agent.
     *
     * @param userAgent custom user agent.
     */
    public static void setUserAgent(String userAgent) {
        AnalyticsManager.getInstance().setUserAgent(userAgent);
    }

    /**
     * <p>
     * Set the VID used to identify visitor.
     * </p>
     *
     * @param vid The id used to identify a visitor.
     */
    public static void setVid(String vid) {
        AnalyticsManager.getInstance().setVid(vid);
    }

    /**
     * Configuration bundle passed whole to AnalyticsManager.initialize.
     */
    public final static class Initializer {
        public Context appContext;
        public AnalyticsEnv env;
        public AnalyticsMedia media;
        public AnalyticsOptions options;
        public AnalyticsUser user;

        /**
         * The app context is needed to fetch basic information of the app device when it starts up.
         *
         * @param appContext Android context of the app.
         */
        public Initializer(Context appContext) {
            this.appContext = appContext;
        }

        /**
         * Clear the reference of app context.
         */
        public void clearContext() {
            // After this call getAppContext returns null, and the Initializer no longer holds the
            // Context.
            this.appContext = null;
        }

        public Context getAppContext() {
            return appContext;
        }

        /**
         * Creates an empty AnalyticsEnv on first access so callers can configure it in place.
         * After withEnv(null), the next call creates a fresh one.
         */
        public AnalyticsEnv getEnv() {
            if (env == null) {
                env = new AnalyticsEnv();
            }

            return env;
        }

        /**
         * Creates an empty AnalyticsMedia on first access, in the same way as getEnv.
         */
        public AnalyticsMedia getMedia() {
            if (media == null) {
                media = new AnalyticsMedia();
            }

            return media;
        }

        /**
         * Creates default AnalyticsOptions on first access, in the same way as getEnv.
         */
        public AnalyticsOptions getOptions() {
            if (options == null) {
                options = new AnalyticsOptions();
            }

            return options;
        }

        /**
         * Unlike the other getters, this creates no default and returns null until withUser is
         * called.
         */
        public AnalyticsUser getUser() {
            return user;
        }

        /**
         * Initializes the SDK with this configuration; exceptions are logged.
         */
        public void initialize() {
            // Any Exception from initialization is logged and swallowed, so the caller gets no
            // error. isInited tells whether it worked. Errors that are not Exceptions still
            // propagate.
            try {
                AnalyticsManager.getInstance().initialize(this);
            } catch (Exception e) {
                Logger.logStackTrace(e);
            }
        }

        /**
         * Set environment configuration parameters of the application in the form of Object.
         *
         * @param env Configuration
         */
        public Initializer withEnv(AnalyticsEnv env) {
            this.env = env;
            return this;
        }

        /**
         * The media parameters of media partners.
         *
         * @param media A container to hold parameters.
         * @see AnalyticsMedia
         */
        public Initializer withMedia(AnalyticsMedia media) {
            this.media = media;
            return this;
        }

        /**
         * Fill in the configuration options provided by the SDK when the SDK is started.
         *
         * @param options The option container.
         * @see AnalyticsOptions
         */
        public Initializer withOptions(AnalyticsOptions options) {
            this.options = options;
            return this;
        }

        /**
         * User application layer identity information, including uid, vid and so on.
         *
         * @param user The identity of app user when login.
         */
        public Initializer withUser(AnalyticsUser user) {
            this.user = user;
            return this;
        }
    }
}

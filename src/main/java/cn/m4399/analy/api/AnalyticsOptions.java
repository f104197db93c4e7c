package cn.m4399.analy.api;

import android.app.Activity;

import cn.m4399.analy.Defaults;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Enhance configuration options for the SDK before starting the SDK.
 * </p>
 */
public final class AnalyticsOptions {
    /**
     * Each field starts from Defaults. Every setter below overwrites one field and returns this
     * for chaining.
     */
    public Class<? extends Activity> dialogContextClass = Defaults.DIALOG_CONTEXT_CLASS;
    public int networkRetryCount = Defaults.NETWORK_RETRY_COUNT;
    public boolean debuggable = Defaults.DEBUGGABLE;
    public int flushInterval = Defaults.FLUSH_INTERVAL;
    public int flushBuffSize = Defaults.FLUSH_BUFF_SIZE;
    public boolean autoTrace = Defaults.AUTO_TRACE;
    public boolean verifyVid = Defaults.VERIFY_VID;
    public boolean miit = Defaults.MIIT;
    public boolean customProvideMiitMdid = Defaults.CUSTOM_PROVIDE_MIIT_MDID;
    public boolean heartbeat = Defaults.HEARTBEAT;
    /**
     * Holds class hash codes, not classes. The field is final, so the list is only appended to and
     * never replaced.
     */
    public final List<Integer> ignoredActivities = new ArrayList<>();
    public boolean abTest = Defaults.AB_TEST;
    public boolean autoViewStat = Defaults.AUTO_VIEW_STAT;
    /**
     * These four stay null until their setters are called.
     */
    public String customEventUrl = null;
    public String namespace = null;
    public AnalyticsAppInfo appInfo = null;
    public String state = null;

    /**
     * Gets the application additional information.
     *
     * @see AnalyticsAppInfo
     */
    public AnalyticsAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * <p>
     * Get the custom URL for reporting statistics.
     * </p>
     */
    public String getCustomEventUrl() {
        return customEventUrl;
    }

    /**
     * <p>
     * Gets the dialog context class that used to show the popup dialogs.
     * </p>
     *
     * @return The Android Activity class.
     */
    public Class<? extends Activity> getDialogContextClass() {
        return dialogContextClass;
    }

    /**
     * <p>
     * Gets the namespace.
     * </p>
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * <p>
     * Gets the retry count when data sending to server fails.
     * </p>
     */
    public int getNetworkRetryCount() {
        return networkRetryCount;
    }

    /**
     * <p>
     * Get the custom state.
     * </p>
     */
    public String getState() {
        return state;
    }

    /**
     * <p>
     * Whether ABTest is enabled.
     * </p>
     */
    public boolean isABTest() {
        return abTest;
    }

    /**
     * <p>
     * Whether automatic tracing is enabled.
     * </p>
     */
    public boolean isAutoTrace() {
        return autoTrace;
    }

    /**
     * <p>
     * Whether automatic view statistics are enabled.
     * </p>
     */
    public boolean isAutoViewStat() {
        return autoViewStat;
    }

    /**
     * <p>
     * The flag used to show whether the MIIT MDID is provided by the user.
     * </p>
     */
    public boolean isCustomProvideMiitMdid() {
        return customProvideMiitMdid;
    }

    /**
     * Gets the debuggable flag.
     */
    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * <p>
     * Whether the heartbeat is enabled.
     * </p>
     */
    public boolean isHeartbeat() {
        return heartbeat;
    }

    /**
     * Whether the MIIT device identifiers are used.
     */
    public boolean isMiit() {
        return miit;
    }

    /**
     * Identify whether mobile should validate visitors with vid.
     */
    public boolean isVerifyVid() {
        return verifyVid;
    }

    /**
     * <p>
     * Excludes an Activity from automatic tracing; its class hash code is stored.
     * </p>
     *
     * @param activity The activity ignored.
     */
    public AnalyticsOptions addAutoTraceIgnoredActivity(Class<?> activity) {
        // Stores Class.hashCode(), so a later check must hash the same Class object. A null class
        // throws NullPointerException. Adding the same class twice stores a duplicate entry.
        ignoredActivities.add(activity.hashCode());
        return this;
    }

    /**
     * Returns the live list, not a copy, so caller changes affect these options.
     */
    public List<Integer> getIgnoredActivities() {
        return ignoredActivities;
    }

    /**
     * Get the flush buffer size.
     *
     * @return The Buffer size.
     */
    public int getFlushBuffSize() {
        return flushBuffSize;
    }

    /**
     * Get the flush interval.
     *
     * @return Flush time interval.
     */
    public int getFlushInterval() {
        return flushInterval;
    }

    /**
     * <p>
     * Use to open or close ABTest
     * </p>
     *
     * @param abTest Enable ABTest for the SDK.
     */
    public AnalyticsOptions useABTest(boolean abTest) {
        this.abTest = abTest;
        return this;
    }

    /**
     * <p>
     * Sets the application additional information.
     * </p>
     *
     * @param appInfo The possible parameters.
     * @see AnalyticsAppInfo
     */
    public AnalyticsOptions useAppInfo(AnalyticsAppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    /**
     * <p>
     * Use to open or close automatic view statistics.
     * </p>
     *
     * @param autoViewStat Enabled if true.
     */
    public AnalyticsOptions useAutoViewStat(boolean autoViewStat) {
        this.autoViewStat = autoViewStat;
        return this;
    }

    /**
     * <p>
     * Set the custom URL for reporting statistics.
     * </p>
     *
     * @param customEventUrl The URL that consumer collects data to.
     */
    public AnalyticsOptions useCustomEventUrl(String customEventUrl) {
        this.customEventUrl = customEventUrl;
        return this;
    }

    /**
     * <p>
     * Set the flag that the MIIT MDID is provided by the user.
     * </p>
     *
     * @param customProvideMiitMdid The flag of customProvideMiitMdid
     */
    public AnalyticsOptions useCustomProvideMiitMdid(boolean customProvideMiitMdid) {
        this.customProvideMiitMdid = customProvideMiitMdid;
        return this;
    }

    /**
     * <p>
     * Sets the debuggable flag.
     * </p>
     *
     * @param debuggable The debuggable flag.
     */
    public AnalyticsOptions useDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    /**
     * <p>
     * Enables or disables the heartbeat.
     * </p>
     *
     * @param heartbeat The flag of heart beat status.
     */
    public AnalyticsOptions useHeartbeat(boolean heartbeat) {
        this.heartbeat = heartbeat;
        return this;
    }

    /**
     * Enables or disables the MIIT device identifiers.
     */
    public AnalyticsOptions useMiit(boolean miit) {
        this.miit = miit;
        return this;
    }

    /**
     * <p>
     * Specify the namespace.
     * </p>
     *
     * @param namespace The namespace.
     */
    public AnalyticsOptions useNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    /**
     * <p>
     * Specifies the custom state.
     * </p>
     *
     * @param state The custom state.
     */
    public AnalyticsOptions useState(String state) {
        this.state = state;
        return this;
    }

    /**
     * Enable verifying VID.
     *
     * @param verifyVid Whether to verify the visitor.
     */
    public AnalyticsOptions useVerifyVid(boolean verifyVid) {
        this.verifyVid = verifyVid;
        return this;
    }

    /**
     * <p>
     * Enables or disables automatic tracing.
     * </p>
     *
     * @param autoTrace Whether to enable auto tracing.
     */
    public AnalyticsOptions withAutoTrace(boolean autoTrace) {
        this.autoTrace = autoTrace;
        return this;
    }

    /**
     * <p>
     * Specify the activity class for showing the popup dialogs.
     * </p>
     *
     * @param dialogContextClass The activity class from the application.
     */
    public AnalyticsOptions withDialogContextClass(Class<? extends Activity> dialogContextClass) {
        // A null class is accepted and stored as given.
        this.dialogContextClass = dialogContextClass;
        return this;
    }

    /**
     * Set the flush buffer size.
     *
     * @param flushBuffSize Buffer size
     */
    public AnalyticsOptions withFlushBuffSize(int flushBuffSize) {
        // There is no range check, so zero or negative values are stored as given.
        this.flushBuffSize = flushBuffSize;
        return this;
    }

    /**
     * Set the flush interval.
     *
     * @param flushInterval Flush time interval.
     */
    public AnalyticsOptions withFlushInterval(int flushInterval) {
        // There is no range check, so zero or negative values are stored as given.
        this.flushInterval = flushInterval;
        return this;
    }

    /**
     * <p>
     * The number of times that retry when the server not responding.
     * </p>
     *
     * @param networkRetryCount The retry count.
     */
    public AnalyticsOptions withNetworkRetryCount(int networkRetryCount) {
        // There is no range check, so a negative count is stored as given.
        this.networkRetryCount = networkRetryCount;
        return this;
    }

    @Override
    public String toString() {
        // The abTest field appears under the label useABTest.
        return "AnalyticsOptions{" +
                "dialogContextClass=" + dialogContextClass +
                ", networkRetryCount=" + networkRetryCount +
                ", debuggable=" + debuggable +
                ", flushInterval=" + flushInterval +
                ", flushBuffSize=" + flushBuffSize +
                ", autoTrace=" + autoTrace +
                ", verifyVid=" + verifyVid +
                ", miit=" + miit +
                ", customProvideMiitMdid=" + customProvideMiitMdid +
                ", heartbeat=" + heartbeat +
                ", ignoredActivities=" + ignoredActivities +
                ", useABTest=" + abTest +
                ", autoViewStat=" + autoViewStat +
                ", customEventUrl='" + customEventUrl + '\'' +
                ", namespace='" + namespace + '\'' +
                ", appInfo=" + appInfo +
                ", state='" + state + '\'' +
                '}';
    }
}

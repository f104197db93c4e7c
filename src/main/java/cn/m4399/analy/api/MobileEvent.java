package cn.m4399.analy.api;

import cn.m4399.analy.AnalyticsManager;
import cn.m4399.analy.StringUtils;
import cn.m4399.analy.model.bean.AnalyEventModel;

import org.json.JSONObject;

/**
 * <p>
 * The event model.
 * </p>
 */
public final class MobileEvent {
    public final AnalyEventModel eventModel;

    public MobileEvent(String event) {
        eventModel = new AnalyEventModel(event);
    }

    /**
     * <p>
     * User manually defined event.
     * </p>
     *
     * @param event Event name.
     * @return The event model object.
     */
    public static MobileEvent maker(String event) {
        return new MobileEvent(event);
    }

    /**
     * <p>
     * View event.
     * </p>
     *
     * @return The event model object.
     */
    public static MobileEvent viewMaker() {
        // A view event is an ordinary event named $view.
        return new MobileEvent("$view");
    }

    /**
     * Stamps the client time and commits the event.
     * <p>
     * Make sure you have finished all property calling chains before invoking this method.
     */
    public void commit() {
        // The client timestamp is taken at commit time, not when the maker was created.
        eventModel.makeClientTimestamp();
        AnalyticsManager.getInstance().track(eventModel);
    }

    /**
     * <p>
     * Put string pair to the event model.
     * </p>
     *
     * @param name  The property name.
     * @param value The property value.
     * @return The event model object.
     */
    public MobileEvent property(String name, String value) {
        // The String overload needs a non-empty name and a non-null value. The other overloads
        // check only the name, so a null Number or JSONObject is passed on.
        if (!StringUtils.isEmpty(name) && null != value) {
            eventModel.put(name, value);
        }
        return this;
    }

    /**
     * <p>
     * Put JSON str pair to the event model.
     * </p>
     *
     * @param name  The property name.
     * @param value The property value.
     * @return The event model object.
     */
    @Deprecated
    public MobileEvent propertyJson(String name, String value) {
        // The value is not checked here; a null value goes to putJson as is.
        if (null != name && !name.isEmpty()) {
            eventModel.putJson(name, value);
        }
        return this;
    }

    /**
     * <p>
     * Put number pair to the event model.
     * </p>
     *
     * @param name  The property name.
     * @param value The property value.
     * @return The event model object.
     */
    public MobileEvent property(String name, Number value) {
        if (null != name && !name.isEmpty()) {
            eventModel.put(name, value);
        }
        return this;
    }

    /**
     * <p>
     * Put boolean pair to the event model.
     * </p>
     *
     * @param name  The property name.
     * @param value The property value.
     * @return The event model object.
     */
    public MobileEvent property(String name, boolean value) {
        if (null != name && !name.isEmpty()) {
            eventModel.put(name, value);
        }
        return this;
    }

    /**
     * <p>
     * Put JSON object pair to the event model.
     * </p>
     *
     * @param name  The property name.
     * @param value The property value.
     * @return The event model object.
     */
    public MobileEvent property(String name, JSONObject value) {
        if (null != name && !name.isEmpty()) {
            eventModel.put(name, value);
        }
        return this;
    }

    /**
     * <p>
     * The log route.
     * </p>
     *
     * @param route The route.
     * @return The event model object.
     */
    public MobileEvent route(String route) {
        eventModel.setLogRoute(route);
        return this;
    }

    /**
     * <p>
     * The start time stamping of the event.
     * </p>
     *
     * @param tracker The tracking key.
     * @return The event model object.
     */
    public MobileEvent startTrack(String tracker) {
        eventModel.startTracker(tracker);
        return this;
    }

    /**
     * <p>
     * The start time stamping of the event.
     * </p>
     *
     * @return The event model object.
     */
    public MobileEvent startTrack() {
        // An empty string is used as the tracker key.
        eventModel.startTracker("");
        return this;
    }

    /**
     * <p>
     * The tag of the event model.
     * </p>
     *
     * @param tag The customize tag.
     * @return The event model object.
     */
    public MobileEvent tag(String tag) {
        eventModel.setTag(tag);
        return this;
    }

    /**
     * <p>
     * Sets the title as the tag and as the $title property.
     * </p>
     *
     * @param title The title
     * @return The event model object.
     */
    public MobileEvent title(String title) {
        // Sets the tag and the $title property. A null title still sets the tag, but the property
        // is skipped by the String check.
        eventModel.setTag(title);
        return property("$title", title);
    }
}

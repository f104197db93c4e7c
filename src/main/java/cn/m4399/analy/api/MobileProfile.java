package cn.m4399.analy.api;

import cn.m4399.analy.AnalyticsManager;
import cn.m4399.analy.StringUtils;
import cn.m4399.analy.model.bean.AnalyProfileModel;

import java.util.List;

/**
 * <p>
 * The profile model.
 * </p>
 */
public class MobileProfile {
    public final AnalyProfileModel profileModel;

    /**
     * The action is the profile operation name; the makers below supply the fixed values.
     */
    public MobileProfile(String action) {
        profileModel = new AnalyProfileModel(action);
    }

    /**
     * <p>
     * The profile_append operation.
     * </p>
     *
     * @return The maker of {@link MobileProfile}
     */
    public static MobileProfile appendMaker() {
        return new MobileProfile("profile_append");
    }

    /**
     * <p>
     * The profile_delete operation.
     * </p>
     *
     * @return The maker of {@link MobileProfile}
     */
    public static MobileProfile deleteMaker() {
        return new MobileProfile("profile_delete");
    }

    /**
     * <p>
     * The profile_increment operation.
     * </p>
     *
     * @return The maker of {@link MobileProfile}
     */
    public static MobileProfile incrementMaker() {
        return new MobileProfile("profile_increment");
    }

    /**
     * <p>
     * The profile_set operation.
     * </p>
     *
     * @return The maker of {@link MobileProfile}
     */
    public static MobileProfile setMaker() {
        return new MobileProfile("profile_set");
    }

    /**
     * <p>
     * The profile_set_once operation.
     * </p>
     *
     * @return The maker of {@link MobileProfile}
     */
    public static MobileProfile setOnceMaker() {
        return new MobileProfile("profile_set_once");
    }

    /**
     * <p>
     * The profile_unset operation.
     * </p>
     *
     * @return The maker of {@link MobileProfile}
     */
    public static MobileProfile unsetMaker() {
        return new MobileProfile("profile_unset");
    }

    /**
     * Stamps the client time and commits the profile.
     * <p>
     * Make sure you have finished all property calling chains before invoking this method.
     */
    public void commit() {
        // The client timestamp is taken at commit time, not when the maker was created.
        profileModel.makeClientTimestamp();
        AnalyticsManager.getInstance().track(profileModel);
    }

    /**
     * <p>
     * Put string property to the profile model.
     * </p>
     *
     * @param name  The property name.
     * @param value The property value.
     * @return The profile model.
     */
    public MobileProfile property(String name, String value) {
        // Only the String overload rejects a null value. The others check only the name.
        if (!StringUtils.isEmpty(name) && null != value) {
            profileModel.put(name, value);
        }
        return this;
    }

    /**
     * <p>
     * Put number property to the profile model.
     * </p>
     *
     * @param name  The property name.
     * @param value The property value.
     * @return The profile model.
     */
    public MobileProfile property(String name, Number value) {
        if (null != name && !name.isEmpty()) {
            profileModel.put(name, value);
        }
        return this;
    }

    /**
     * <p>
     * Put boolean property to the profile model.
     * </p>
     *
     * @param name  The property name.
     * @param value The property value.
     * @return The profile model.
     */
    public MobileProfile property(String name, boolean value) {
        if (null != name && !name.isEmpty()) {
            profileModel.put(name, value);
        }
        return this;
    }

    /**
     * <p>
     * Put list str to the profile model.
     * </p>
     *
     * @param name  The property name.
     * @param value The property value.
     * @return The profile model.
     */
    public MobileProfile property(String name, List<String> value) {
        // The list is passed on as given; a null list is not rejected.
        if (null != name && !name.isEmpty()) {
            profileModel.put(name, value);
        }
        return this;
    }
}

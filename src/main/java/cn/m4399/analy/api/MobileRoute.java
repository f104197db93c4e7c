package cn.m4399.analy.api;

import android.support.v4.util.ArrayMap;

import cn.m4399.analy.StringUtils;
import cn.m4399.analy.TimeUtils;
import cn.m4399.analy.model.bean.AnalyPointModel;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>
 * A route of view points.
 * </p>
 */
public class MobileRoute implements Serializable {

    private final String name;
    /**
     * Keyed by ViewPoint.getId(), so adding a point whose id is already present replaces the
     * earlier one.
     */
    private final Map<String, ViewPoint> points = new ArrayMap<>();

    /**
     * <p>
     * The stored routes by name.
     * </p>
     */
    private final static Map<String, MobileRoute> sRoutes = new ArrayMap<>();

    private MobileRoute(String name) {
        this.name = name;
    }

    /**
     * An empty route yields "" rather than "[]".
     */
    private static String format(Map<String, ViewPoint> map) {
        if (map.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ViewPoint> entry : map.entrySet()) {
            // Every entry gets a leading comma. For points a and b this builds ",a,b".
            sb.append(String.format(",%s", entry.getValue().toString()));
        }

        // Drops the first comma, turning ",a,b" into "[a,b]".
        return String.format("[%s]", sb.toString().substring(1));
    }

    /**
     * <p>
     * Gets a stored route by name.
     * </p>
     */
    public static MobileRoute get(String name) {
        // Returns null for a name that was never stored.
        return sRoutes.get(name);
    }

    /**
     * <p>
     * The constructor method.
     * </p>
     *
     * @param route The customize route name.
     * @return The route model object.
     */
    public static MobileRoute maker(String route) {
        // The new route is not registered; call store() to make it reachable through get().
        return new MobileRoute(route);
    }

    /**
     * <p>
     * Add a point to the route model.
     * </p>
     *
     * @param node The node.
     */
    public void add(ViewPoint node) {
        points.put(node.getId(), node);
    }

    /**
     * <p>
     * Clear all points of the route.
     * </p>
     */
    public void clear() {
        points.clear();
    }

    /**
     * <p>
     * Remove a point from the route.
     * </p>
     *
     * @param node The point.
     */
    public void remove(ViewPoint node) {
        points.remove(node.getId());
    }

    /**
     * <p>
     * Store the route under its name.
     * </p>
     *
     * @return The route.
     */
    public MobileRoute store() {
        // Storing under a name already in use replaces the route stored earlier.
        sRoutes.put(name, this);
        return this;
    }

    @Override
    public String toString() {
        return format(points);
    }

    /**
     * <p>
     * Remove the point by ID.
     * </p>
     *
     * @param pointId The id of the point.
     */
    public void remove(String pointId) {
        points.remove(pointId);
    }

    public static class ViewPoint {
        public final AnalyPointModel pointModel;

        public ViewPoint() {
            this.pointModel = new AnalyPointModel();
        }

        public static ViewPoint maker() {
            return new ViewPoint();
        }

        public ViewPoint create() {
            // The id has the form <current time>-<10 random characters>. Call create() before
            // add(), otherwise the route is keyed by whatever id the model already holds.
            String pointId = String.format("%d-%s", TimeUtils.now(), StringUtils.randomString(10));
            pointModel.setId(pointId);
            return this;
        }

        public String getId() {
            return pointModel.getId();
        }

        /**
         * <p>
         * Put string pair to the view point.
         * </p>
         *
         * @param name  The property name.
         * @param value The property value.
         * @return The view point object.
         */
        public ViewPoint property(String name, String value) {
            pointModel.put(name, value);
            return this;
        }

        /**
         * The title of the point.
         *
         * @param title The complete title.
         * @return The view point object.
         */
        public ViewPoint title(String title) {
            pointModel.setName(title);
            return this;
        }

        @Override
        public String toString() {
            return pointModel.toString();
        }

        /**
         * <p>
         * Put number pair to the view point.
         * </p>
         *
         * @param name  The property name.
         * @param value The property value.
         * @return The view point object.
         */
        public ViewPoint property(String name, Number value) {
            pointModel.put(name, value);
            return this;
        }

        /**
         * <p>
         * Put boolean pair to the view point.
         * </p>
         *
         * @param name  The property name.
         * @param value The property value.
         * @return The view point object.
         */
        public ViewPoint property(String name, boolean value) {
            pointModel.put(name, value);
            return this;
        }
    }
}

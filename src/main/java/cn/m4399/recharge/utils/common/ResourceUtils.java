/*
 * Resource ids come from getIdentifier in the package of the context that init stores, so init
 * must run before any lookup.
 */
package cn.m4399.recharge.utils.common;

import android.content.Context;

/**
 * Finds resources by name in the app's package; a name that is not found gives 0.
 */
public class ResourceUtils {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so the stored reference outlives any activity passed in.
        context = ctx.getApplicationContext();
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    public static int getLayoutId(String name) {
        return find(name, "layout");
    }

    public static int getColorId(String name) {
        return find(name, "color");
    }

    public static String getString(String name) {
        // An unknown name gives id 0 here, so the lookup fails rather than giving default text.
        return context.getString(find(name, "string"));
    }

    private static int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

/*
 * Application that loads MultiDex through reflection as soon as the base context is attached. It
 * also keeps a static list of activities that have started and not yet been destroyed, so
 * finishAllActivity can finish each one. Tracking begins in onCreate, when the lifecycle callbacks
 * are registered.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.FNSDKLIbApplication;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;

import java.util.ArrayList;

//Application生命周期处理
public class FN4399HzApplication extends FNSDKLIbApplication {

    public static FNAdapter4399Hezi mAdapter;
    
    /**
     * Activities are added at their first start and removed on destroy, so an activity started
     * several times is listed once.
     */
    static ArrayList<Activity> mActivities = new ArrayList<Activity>();
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached; if the MultiDex class is not on the
        // classpath, Class.forName throws and only a failure line is logged.
        installMultiDex();
    }

    private void installMultiDex() {
        try {
            RefUtil.invokeStatic(Class.forName("android.support.multidex.MultiDex"), "install",
                    new Class<?>[]{Context.class}, new Object[]{this});
            LogUtil.i("MultiDex install");
        } catch (Throwable ex) {
            LogUtil.i("MultiDex install fail");
        }
    }

    /**
     * Only asks each activity to finish; activities leave the list later, in onActivityDestroyed,
     * not here.
     */
    public static void finishAllActivity(){
        if(mActivities != null && mActivities.size() > 0){
            for(Activity activity : mActivities){
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mCallbacks is already set by its field initializer during construction, so it is
        // non-null when registered here.
        registerActivityLifecycleCallbacks(mCallbacks);
    }
    
    private Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        
        @Override
        public void onActivityStopped(Activity activity) {
           
            
        }
        
        @Override
        public void onActivityStarted(Activity activity) {
            if (!mActivities.contains(activity)) mActivities.add(activity);
            LogUtil.i("添加一个activity"+activity.getLocalClassName()+mActivities.size());
        }
        
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            
        }
        
        @Override
        public void onActivityResumed(Activity activity) {
            
        }
        
        @Override
        public void onActivityPaused(Activity activity) {
            
        }
        
        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.i("删除一个activity"+activity.getLocalClassName());
            mActivities.remove(activity);
            
        }
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            
        }
    };

  
}

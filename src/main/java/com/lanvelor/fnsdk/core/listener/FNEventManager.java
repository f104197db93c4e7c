/*
 * Keeps one observer list per event type in a singleton. addObserver registers a listener under
 * each given type, and notifyAll calls the listeners of one type in the order they were added.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK events by type ("oaid", "initcfg_response", ...): observers get onCallback(0, type, params).
 */
public class FNEventManager {
    private static final FNEventManager sInstance = new FNEventManager();

    private final Map<String, List<SsjjFNListener>> mObservers = new HashMap<String, List<SsjjFNListener>>();

    public static FNEventManager getInstance() {
        return sInstance;
    }

    public synchronized void addObserver(String[] types, SsjjFNListener listener) {
        for (String type : types) {
            List<SsjjFNListener> list = mObservers.get(type);
            if (list == null) {
                list = new ArrayList<SsjjFNListener>();
                mObservers.put(type, list);
            }
            // There is no duplicate check, so a listener added twice under a type is called twice.
            list.add(listener);
        }
    }

    public void notifyAll(String type, SsjjFNParams params) {
        List<SsjjFNListener> list;
        synchronized (this) {
            List<SsjjFNListener> observers = mObservers.get(type);
            if (observers == null) {
                return;
            }
            // Copies the list under the lock and calls the listeners outside it, so a listener may
            // add observers without deadlock or a concurrent modification error.
            list = new ArrayList<SsjjFNListener>(observers);
        }
        for (SsjjFNListener listener : list) {
            listener.onCallback(0, type, params);
        }
    }
}

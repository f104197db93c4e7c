/*
 * Named page-view statistic built on AbsViewStat that only adds the view name, stamping it as the
 * $view_name property on the event given to addViewName, whatever the event type.
 */
package cn.m4399.analy.api;

import cn.m4399.analy.model.viewstat.AbsViewStat;

/**
 * <p>
 * The page view model.
 * </p>
 */
public final class MobileViewStat extends AbsViewStat {
    public final String viewName;

    public MobileViewStat(String viewName) {
        this.viewName = viewName;
    }

    /**
     * <p>
     * The page view model maker.
     * </p>
     */
    public static MobileViewStat maker(String view) {
        return new MobileViewStat(view);
    }

    @Override
    public void addViewName(AbsViewStat.ViewStatEventType eventType, MobileEvent event) {
        event.property("$view_name", viewName);
    }

    /**
     * Synchronized on this object; start and end otherwise defer wholly to AbsViewStat.
     */
    @Override
    public synchronized void end() {
        super.end();
    }

    @Override
    public synchronized void start() {
        super.start();
    }
}

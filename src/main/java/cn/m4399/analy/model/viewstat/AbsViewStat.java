package cn.m4399.analy.model.viewstat;

import cn.m4399.analy.api.MobileEvent;

/**
 * A view's stay: start() sends the $view event, end() the $view_end event with the time on the
 * view as $event_duration (ms). Both carry what addViewName puts in.
 */
public abstract class AbsViewStat {
  public enum ViewStatEventType {
    START, END
  }

  private MobileEvent endEvent;

  public abstract void addViewName(ViewStatEventType eventType, MobileEvent event);

  public void start() {
    MobileEvent event = MobileEvent.viewMaker();
    addViewName(ViewStatEventType.START, event);
    event.commit();
    endEvent = MobileEvent.maker("$view_end").startTrack();
  }

  /**
   * Without a start before it, nothing is sent.
   */
  public void end() {
    if (endEvent != null) {
      addViewName(ViewStatEventType.END, endEvent);
      endEvent.commit();
      endEvent = null;
    }
  }
}

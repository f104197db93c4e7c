package cn.m4399.analy;

import cn.m4399.analy.model.bean.BaseAnalyModel;

/**
 * In debug, logs each record the dispatcher takes.
 */
public class DebugTracker implements CallbackRegistry.Callback {
  @Override
  public void onEvent(BaseAnalyModel model) {
    try {
      Logger.debugJson(model.toJson().toString());
    } catch (Exception e) {
      Logger.error(e);
    }
  }
}

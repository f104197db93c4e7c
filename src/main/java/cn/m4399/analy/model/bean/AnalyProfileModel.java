package cn.m4399.analy.model.bean;

/**
 * A user-profile record; its type is the action (profile_set, profile_set_once, ...).
 */
public class AnalyProfileModel extends BaseAnalyModel {
  public AnalyProfileModel(String action) {
    super(action);
  }
}

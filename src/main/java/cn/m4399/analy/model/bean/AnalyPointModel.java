package cn.m4399.analy.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view point of a route; its text is a JSON object, so a route reads as a JSON array.
 */
public class AnalyPointModel extends BaseAnalyModel {
  public String id;
  public String name;

  public AnalyPointModel() {
    super("point");
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    try {
      return new JSONObject().put("id", id).putOpt("title", name).put("properties", properties)
          .toString();
    } catch (JSONException e) {
      return String.valueOf(id);
    }
  }
}

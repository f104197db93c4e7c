/*
 * Sends a JSON body by POST to one URL through a NetClient shared by all instances, adding
 * timestamp and sign query parameters, and turns a 200 response into an instance of the requested
 * class by reflection.
 */
package cn.m4399.analy;

import android.support.v4.util.ArrayMap;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
  public final String url;
  public final static NetClient httpClient = new NetClient(0);

  public ApiClient(String url) {
    this.url = url;
  }

  public <Q extends JsonSerializable, P extends JsonDeserializable> P postRequest(Q requestData,
      Class<P> responseDataClass) throws Exception {
    String timestamp = String.valueOf(TimeUtils.now());
    String requestBody = requestData.toJsonObject().toString();
    // The signature input is the exact body string sent, a fixed string and the timestamp, joined
    // by '&'. The same timestamp string also goes in the query.
    String sign = SignUtils.sign(requestBody + "&" + "YOUR_SIGN_SALT" + "&" + timestamp);

    Map<String, String> queryMap = new ArrayMap<>();
    queryMap.put("timestamp", timestamp);
    queryMap.put("sign", sign);

    NetBody requestRaw = NetBody.create("application/json", requestBody);

    NetRequest post = new NetRequest.Builder().url(url).body(requestRaw).params(queryMap).build();
    NetResponse response = httpClient.call(post).execute();
    // Any status other than 200, or a missing body, is thrown as an Exception naming the reason.
    // JSON parse errors also propagate to the caller.
    if (response.code() == HttpURLConnection.HTTP_OK) {
      if (response.body() != null) {
        String body = response.body().string();
        JSONObject respJson = new JSONObject(body);
        return parseResponse(responseDataClass, respJson);
      } else {
        throw new Exception("fail:body is null");
      }
    } else {
      throw new Exception("fail:code " + response.code());
    }
  }

  /**
   * Needs a no-argument constructor, which may be private because setAccessible is called. The new
   * object then fills itself from the JSON.
   */
  public final <T extends JsonDeserializable> T parseResponse(Class<T> classType,
                                                              JSONObject respJson) throws Exception {
    Constructor<T> responseClassConstructor =
        classType.getDeclaredConstructor();
    responseClassConstructor.setAccessible(true);
    T resp = responseClassConstructor.newInstance();
    resp.valueOfJsonObject(respJson);
    return resp;
  }
}

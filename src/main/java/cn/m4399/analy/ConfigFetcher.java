/*
 * Posts the config request body to the environment's config URL through ApiClient and returns the
 * parsed ConfigResponse, passing any failure to the caller.
 */
package cn.m4399.analy;

public class ConfigFetcher {

  public ConfigResponse fetchConfig(ConfigRequestBody params) throws Exception {
    ApiClient client = new ApiClient(ServerEnvironment.getInstance().getConfigUrl());
    return client.postRequest(params, ConfigResponse.class);
  }
}

package cn.m4399.analy;

/**
 * The analytics server's addresses. The events go to options.useCustomEventUrl when one is given.
 */
public class ServerEnvironment {
  public static String CONFIG_URL = "YOUR_ANALY_CONFIG_URL";
  public static String EVENT_URL = "YOUR_ANALY_EVENT_URL";
  public static String AB_TEST_URL = "YOUR_ANALY_AB_TEST_URL";

  private static final ServerEnvironment instance = new ServerEnvironment();

  public static ServerEnvironment getInstance() {
    return instance;
  }

  public String getConfigUrl() {
    return CONFIG_URL;
  }

  public String getEventUrl() {
    return EVENT_URL;
  }

  public String getAbTestUrl() {
    return AB_TEST_URL;
  }
}

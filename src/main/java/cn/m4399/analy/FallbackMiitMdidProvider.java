package cn.m4399.analy;

/**
 * The SDK version whose listener lives beside its helper in com.bun.miitmdid.core.
 */
public class FallbackMiitMdidProvider extends PreferredMiitMdidProvider {
  public FallbackMiitMdidProvider() {
    super("com.bun.miitmdid.core.MdidSdkHelper", "com.bun.miitmdid.core.IIdentifierListener");
  }
}

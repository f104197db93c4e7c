package cn.m4399.analy;

/**
 * The SDK version whose listener lives in com.bun.supplier.
 */
public class AlternateMiitMdidProvider extends PreferredMiitMdidProvider {
  public AlternateMiitMdidProvider() {
    super("com.bun.miitmdid.core.MdidSdkHelper", "com.bun.supplier.IIdentifierListener");
  }
}

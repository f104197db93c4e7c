/*
 * fetchOaid builds a dynamic proxy for the listener interface and passes it to InitSdk by
 * reflection. When the SDK calls the listener, read turns its arguments into a MiitMdidBase for
 * the callback. A failure while loading classes or calling InitSdk gives the callback null. The
 * class names are fixed per instance, so isAvailable can test whether this version's classes load
 * before any fetch.
 */
package cn.m4399.analy;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reads the device-identifier SDK where its classes load: MdidSdkHelper.InitSdk(context, log,
 * listener), whose listener is handed an IdSupplier (getOAID, and where the SDK has them
 * getAAID, getVAID, isSupported). The subclasses read other versions of the SDK.
 */
public class PreferredMiitMdidProvider implements MiitMdidFetcher {
  public final String helperClass;
  public final String listenerClass;

  public PreferredMiitMdidProvider() {
    this("com.bun.miitmdid.core.MdidSdkHelper", "com.bun.miitmdid.interfaces.IIdentifierListener");
  }

  protected PreferredMiitMdidProvider(String helperClass, String listenerClass) {
    this.helperClass = helperClass;
    this.listenerClass = listenerClass;
  }

  /**
   * Catches Throwable, so a linkage error counts as unavailable as well as a missing class.
   */
  public boolean isAvailable() {
    try {
      Class.forName(helperClass);
      Class.forName(listenerClass);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public void fetchOaid(Context context, MiitMdidCallback callback) {
    try {
      Class<?> listenerType = Class.forName(listenerClass);
      Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
          new Class<?>[]{listenerType}, (proxy, method, args) -> {
            // Object methods on the proxy are answered here: equals compares identity, hashCode is
            // the identity hash, and toString returns "listener". Without this they would reach
            // the callback.
            if (method.getDeclaringClass() == Object.class) {
              return method.getName().equals("equals") ? proxy == args[0]
                  : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
            }
            // Every other listener call answers the callback, so a listener called twice answers
            // twice.
            callback.onResult(read(args));
            return null;
          });
      Class.forName(helperClass)
          .getMethod("InitSdk", Context.class, boolean.class, listenerType)
          .invoke(null, context, UserInfoStore.isDebug(), listener);
    } catch (Throwable e) {
      Logger.error("MiitMdid: %s", e);
      // Reached on a missing class or method, or on an exception thrown from InitSdk.
      callback.onResult(null);
    }
  }

  /**
   * The listener's arguments: the supplier, and in some versions a leading support flag.
   */
  static MiitMdidBase read(Object[] args) throws Exception {
    Boolean support = null;
    Object supplier = null;
    // The last Boolean becomes the flag and the last other non-null argument the supplier.
    for (Object arg : args == null ? new Object[0] : args) {
      if (arg instanceof Boolean) {
        support = (Boolean) arg;
      } else if (arg != null) {
        supplier = arg;
      }
    }
    if (supplier == null) {
      return null;
    }
    String oaid = call(supplier, "getOAID");
    if (support == null) {
      String supported = call(supplier, "isSupported");
      // An isSupported result of true becomes "true" and then true. Without such a method, an oaid
      // that is non-empty counts as supported.
      support = supported != null ? Boolean.valueOf(supported) : StringUtils.isNotEmpty(oaid);
    }
    return new MiitMdidBase(support, call(supplier, "getAAID"), oaid, call(supplier, "getVAID"));
  }

  static String call(Object target, String name) throws Exception {
    // getMethods covers public methods, inherited ones included. The first zero-argument match is
    // used, and no match gives null.
    for (Method method : target.getClass().getMethods()) {
      if (method.getName().equals(name) && method.getParameterTypes().length == 0) {
        // Needed to invoke a public method declared on a non-public supplier class.
        method.setAccessible(true);
        Object value = method.invoke(target);
        return value == null ? null : String.valueOf(value);
      }
    }
    return null;
  }
}

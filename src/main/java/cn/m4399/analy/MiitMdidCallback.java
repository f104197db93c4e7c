/*
 * Receives the outcome of a MIIT id lookup. MiitMdidFetcherUtil passes null when no provider is
 * found or the lookup times out.
 */
package cn.m4399.analy;

public interface MiitMdidCallback {
  void onResult(MiitMdidBase miitMdid);
}

/*
 * Common interface of the MIIT id providers that MiitMdidFetcherUtil chooses between; each reports
 * its result through the callback.
 */
package cn.m4399.analy;

import android.content.Context;

public interface MiitMdidFetcher {
  void fetchOaid(Context context, MiitMdidCallback callback);
}

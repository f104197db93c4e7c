/*
 * Gets the MIIT device ids for the app. fetchOaid answers from the cache when it can; otherwise it
 * picks one provider and races that provider's answer against a timer on the misc executor. Only a
 * supported result with a non-empty OAID is cached. The providers and the cache are static and
 * shared by every caller.
 */
package cn.m4399.analy;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class MiitMdidFetcherUtil {
  public static final CustomMiitMdidProvider customProvider =
      new CustomMiitMdidProvider();
  public static final FallbackMiitMdidProvider fallbackProvider = new FallbackMiitMdidProvider();
  public static final AlternateMiitMdidProvider alternateProvider = new AlternateMiitMdidProvider();
  public static final PreferredMiitMdidProvider preferredProvider = new PreferredMiitMdidProvider();
  public static final MiitMdidCache cache = new MiitMdidCache();

  /**
   * The custom provider is used only when the app opted in. Otherwise the preferred, alternate and
   * fallback providers are tried in that order by availability. Returns null when none is
   * available.
   */
  public static MiitMdidFetcher pickProvider() {
    if (UserInfoStore.isCustomProvideMiitMdid()) {
      return customProvider;
    }
    if (preferredProvider.isAvailable()) {
      return preferredProvider;
    }
    if (alternateProvider.isAvailable()) {
      return alternateProvider;
    }
    if (fallbackProvider.isAvailable()) {
      return fallbackProvider;
    }
    return null;
  }

  public static void fetchOaidWithTimeout(Context context, final MiitMdidCallback outerCallback,
                                          long timeout) {
    MiitMdidFetcher selectedProvider = pickProvider();
    if (UserInfoStore.isDebug() && selectedProvider != null) {
      Logger.debug("使用的MiitMdidProvider：%s", selectedProvider.getClass().getName());
    }
    if (selectedProvider != null) {
      // Whichever path sets this flag first, the provider callback or the timeout, delivers its
      // result, and the other is ignored. The caller therefore gets at most one result from the
      // two.
      final AtomicBoolean complete = new AtomicBoolean(false);
      selectedProvider.fetchOaid(context, result -> {
        if (complete.compareAndSet(false, true)) {
          outerCallback.onResult(result);
        }
      });
      // The timer is scheduled even if the provider has already answered; it then finds the flag
      // set and does nothing.
      GlobalExecutor.misc().schedule(() -> {
        if (complete.compareAndSet(false, true)) {
          if (UserInfoStore.isDebug()) {
            Logger.debug("从MiitMdidProvider获取超时");
          }
          outerCallback.onResult(null);
        }
      }, timeout);
    } else {
      if (UserInfoStore.isDebug()) {
        Logger.error("未找到适配的MiitMdidProvider");
      }
      // With no provider, the callback runs at once on the calling thread with null.
      outerCallback.onResult(null);
    }
  }

  public static void fetchOaid(Context context, final MiitMdidCallback outerCallback) {
    // A cache hit answers synchronously on the caller's thread. A miss answers later, from
    // whichever thread the provider or the timer uses.
    MiitMdidBase cached = cache.get();
    if (cached != null) {
      outerCallback.onResult(cached);
    } else {
      fetchOaidWithTimeout(context, result -> {
        // Null, unsupported and empty-OAID results still reach the caller but are not cached, so
        // the next call tries again.
        if (result != null && result.isSupport() && StringUtils.isNotEmpty(result.getOaid())) {
          cache.put(result);
        }
        outerCallback.onResult(result);
      }, 5000L);
    }
  }
}

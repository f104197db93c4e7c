/*
 * Checks an Initializer before setup. A null context, or a null or empty mediaId or channelId,
 * stops initialization with an InitializeException, while a custom event URL or a missing
 * READ_PHONE_STATE permission is only logged. The checks run in order, so the first failure is the
 * one reported.
 */
package cn.m4399.analy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.model.exception.InitializeException;

public class InitValidator {
  public static void validate(MobileAnalytics.Initializer initializer) {
    if (initializer.getAppContext() == null) {
      throw new InitializeException(
              "arg Context must not be null, please check...");
    }

    if (initializer.getMedia().getMediaId() == null
            || initializer.getMedia().getMediaId().isEmpty()) {
      throw new InitializeException(
          "Config of 'mediaId' must not be null or empty, please check...");
    }

    if (initializer.getMedia().getChannelId() == null
            || initializer.getMedia().getChannelId().isEmpty()) {
      throw new InitializeException(
          "Config of 'channelId' must not be null or empty, please check...");
    }

    String customEventUrl = initializer.getOptions().getCustomEventUrl();
    if (StringUtils.isNotEmpty(customEventUrl)) {
      Logger.warn("warning : use custom eventUrl " + customEventUrl);
    }

    // Logged at error level so it passes the default warn threshold, but initialization continues.
    if (ActivityCompat.checkSelfPermission(
        initializer.getAppContext(), Manifest.permission.READ_PHONE_STATE)
        != PackageManager.PERMISSION_GRANTED) {
      Logger.error(
          "warning : permission 'READ_PHONE_STATE' do not grant, some basic property may missing ...");
    }
  }
}

package cn.m4399.analy.model.ext.miit;

import android.content.Context;

import cn.m4399.analy.EventProperties;
import cn.m4399.analy.MiitMdidFetcherUtil;
import cn.m4399.analy.UserInfoStore;

/**
 * Puts the device identifiers into the properties as $oaid, $aaid and $vaid once they come.
 */
public class MiitHelper {
  public static void init(Context context) {
    MiitMdidFetcherUtil.fetchOaid(context, result -> {
      if (result != null) {
        EventProperties properties = UserInfoStore.getEventProperties();
        properties.put("$oaid", result.getOaid());
        properties.put("$aaid", result.getAaid());
        properties.put("$vaid", result.getVaid());
      }
    });
  }
}

/*
 * Holds one process-wide set of privacy flags. On an init call made while BlueXSdk reports it is
 * not yet initialized, these flags are overridden from a map of Boolean values and all four are
 * passed to BlueXSdk through a BXConfig. Each flag defaults to true, and a key that is absent
 * leaves its flag unchanged.
 */
package com.alsatro.sdk.ads.adapter;

import android.content.Context;
import android.util.Log;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.common.config.BXConfig;

import java.util.Map;

public class DMSdkManager {

    //允许获取GAID信息
    public boolean canGetGaid = true;
    //是否成年用户
    public boolean isAdult = true;
    //是否允许获取个人信息
    public boolean ccpaConsent = true;
    public boolean gdprConsent = true;

    public static DMSdkManager getInstance() {
        return SingleHolder.getInstance();
    }

    //内部类，达到线程安全
    public static class SingleHolder {
        public static final DMSdkManager INSTANCE = new DMSdkManager();

        public static DMSdkManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * A value under a known key that is not a Boolean throws ClassCastException, which the catch
     * logs; flags read before it keep their new values and init is skipped. Once BlueXSdk reports
     * success, later calls change nothing, not even the flags.
     */
    public void initSdk(Context context, Map<String, Object> map) {
        try {
            if (!BlueXSdk.getInstance().isInitSuccess()) {

                Log.i("BX_SDK_ADS", "BlueX-广告初始化 map = " + (map == null ? "" : map.toString()));
                //解析传入的参数
                if (map != null && map.size() > 0) {
                    if (map.containsKey("bx_is_can_get_gaid")) {
                        canGetGaid = (boolean) map.get("bx_is_can_get_gaid");
                    }
                    if (map.containsKey("bx_user_is_adult")) {
                        isAdult = (boolean) map.get("bx_user_is_adult");
                    }
                    if (map.containsKey("bx_ccpa_consent")) {
                        ccpaConsent = (boolean) map.get("bx_ccpa_consent");
                    }
                    if (map.containsKey("bx_gdpr_consent")) {
                        gdprConsent = (boolean) map.get("bx_gdpr_consent");
                    }
                }


                BlueXSdk.getInstance().init(context, new BXConfig()
                        .isCanGetGAID(canGetGaid)
                        .setIsAdult(isAdult)
                        .setCCPAConsent(ccpaConsent)
                        .setGDPRConsent(gdprConsent));
            }


        } catch (Throwable e) {
            Log.e("BX_SDK_ADS", "BlueX-广告自定义初始化异常 : " + e);
        }
    }
}

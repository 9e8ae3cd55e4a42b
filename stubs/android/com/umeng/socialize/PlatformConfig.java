// Stand-in for the Umeng share SDK's PlatformConfig (not served by Maven Central): the app keys of the
// platforms, set once at start.
package com.umeng.socialize;

public class PlatformConfig {

    private static String sWeixinAppId;

    public static void setWeixin(String appId, String appSecret) {
        sWeixinAppId = appId;
    }

    /** QQ sign-in takes its app id from Tencent.createInstance; nothing here uses this one. */
    public static void setQQZone(String appId, String appKey) {
    }

    public static String weixinAppId() {
        return sWeixinAppId;
    }
}

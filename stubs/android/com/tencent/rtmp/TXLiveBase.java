// Stand-in for the Tencent LiteAV SDK's TXLiveBase (the served AAR holds only Arm native code): the SDK-wide
// settings.
package com.tencent.rtmp;

public class TXLiveBase {

    /** The app id identifies the app to Tencent's cloud services, which this stand-in does not use. */
    public static void setAppID(String appId) {
    }

    public static String getSDKVersionStr() {
        return "stand-in (android.media)";
    }
}

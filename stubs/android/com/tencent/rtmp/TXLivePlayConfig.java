// Stand-in for the Tencent LiteAV SDK's TXLivePlayConfig (the served AAR holds only Arm native code): a
// player's buffering settings. TXLivePlayer plays through android.media.MediaPlayer, which buffers by itself,
// so they are accepted without effect.
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public void setAutoAdjustCacheTime(boolean autoAdjustCacheTime) {
    }

    /** @param cacheTime seconds */
    public void setCacheTime(float cacheTime) {
    }
}

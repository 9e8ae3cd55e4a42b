// Stand-in for the Tencent LiteAV SDK's ITXLivePlayListener (the served AAR holds only Arm native code): a
// player's events (TXLivePlayer.PLAY_EVT_*), on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}

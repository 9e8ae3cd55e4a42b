// Stand-in for the Tencent LiteAV SDK's TXCloudVideoView (the served AAR holds only Arm native code): the
// view a player or the recorder's preview shows in. TXLivePlayer puts a TextureView in it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decoding goes through android.media, which picks the decoder itself. */
    public void enableHardwareDecode(boolean enable) {
    }

    /** A TextureView keeps its surface across the activity's pause, so there is nothing to do. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }
}

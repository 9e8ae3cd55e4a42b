// Stand-in for the Tencent UGC SDK's TXVideoEditConstants (the served AAR holds only Arm native code): the
// editor's parameter and result types. Times are in milliseconds.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class TXVideoEditConstants {

    public static final int GENERATE_RESULT_OK = 0;
    public static final int GENERATE_RESULT_FAILED = -1;

    /** Where the editor previews, and how: 1 fills the view (cropping), 2 shows the whole frame. */
    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXVideoInfo {
        public Bitmap coverImage;
        public long duration;
        public long fileSize;
        public int width;
        public int height;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    public static class TXPaster {
        public Bitmap pasterImage;
        public TXRect frame;
        public long startTime;
        public long endTime;
    }

    public static class TXAnimatedPaster {
        public String animatedPasterPathFolder;
        public TXRect frame;
        public long startTime;
        public long endTime;
        public float rotation;
    }

    /** Times are boxed: callers copy them from optional values. */
    public static class TXSubtitle {
        public Bitmap titleImage;
        public TXRect frame;
        public Long startTime;
        public Long endTime;
    }
}

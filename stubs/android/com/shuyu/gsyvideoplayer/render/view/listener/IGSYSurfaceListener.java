// Stand-in for GSYVideoPlayer's IGSYSurfaceListener (not served by Maven Central): the render view's surface
// events, passed to the player.
package com.shuyu.gsyvideoplayer.render.view.listener;

import android.view.Surface;

public interface IGSYSurfaceListener {

    void onSurfaceAvailable(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    /** @return true when the surface may be released */
    boolean onSurfaceDestroyed(Surface surface);

    /** A new frame was drawn. */
    void onSurfaceUpdated(Surface surface);
}

// Stand-in for GSYVideoPlayer's GSYVideoGLViewBaseRender (not served by Maven Central): the type of a custom
// GL renderer the players pass along (unused here, see GSYVideoGLView).
package com.shuyu.gsyvideoplayer.render.glrender;

public abstract class GSYVideoGLViewBaseRender {
}

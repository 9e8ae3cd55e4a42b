// Stand-in for GSYVideoPlayer's GSYVideoGLView (not served by Maven Central). Only its ShaderInterface type
// is used (a GL effect the players pass along); this stand-in renders through GSYTextureView only, so no GL
// view exists here.
package com.shuyu.gsyvideoplayer.render.view;

public class GSYVideoGLView {

    /** A GL effect shader. */
    public interface ShaderInterface {
    }
}

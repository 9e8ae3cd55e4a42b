// Stand-in for GSYVideoPlayer's GSYRenderView (not served by Maven Central): builds the render view of a
// player in its container. Always a GSYTextureView here (no GL render mode).
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYTextureView;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

public class GSYRenderView {

    protected View mShowView;

    /** Replaces what the container holds; effect, transform, customRender and mode are for GL views. */
    public void addView(Context context, ViewGroup textureViewContainer, int rotate,
                        IGSYSurfaceListener gsySurfaceListener,
                        MeasureHelper.MeasureFormVideoParamsListener videoParamsListener,
                        GSYVideoGLView.ShaderInterface effect, float[] transform,
                        GSYVideoGLViewBaseRender customRender, int mode) {
        if (textureViewContainer != null && textureViewContainer.getChildCount() > 0) {
            textureViewContainer.removeAllViews();
        }
        GSYTextureView textureView = new GSYTextureView(context);
        textureView.setIGSYSurfaceListener(gsySurfaceListener);
        textureView.setVideoParamsListener(videoParamsListener);
        textureView.setRotation(rotate);
        addToParent(textureViewContainer, textureView);
        mShowView = textureView;
    }

    public void requestLayout() {
        if (mShowView != null) {
            mShowView.requestLayout();
        }
    }

    /** Centred and wrapping its content, so the view measures itself from the video size. */
    public static void addToParent(ViewGroup textureViewContainer, View render) {
        if (textureViewContainer == null) {
            return;
        }
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (textureViewContainer instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wrap, wrap);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureViewContainer.addView(render, params);
        } else if (textureViewContainer instanceof FrameLayout) {
            textureViewContainer.addView(render, new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER));
        } else {
            textureViewContainer.addView(render, new ViewGroup.LayoutParams(wrap, wrap));
        }
    }
}

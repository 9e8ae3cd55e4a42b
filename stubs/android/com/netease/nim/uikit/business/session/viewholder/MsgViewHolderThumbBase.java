// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the base of message rows that
// show a picture, sized within the kit's bounds.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /** the longest side a picture in a message shows with: about half the screen width */
    public static int getImageMaxHeight() {
        return (int) (0.515 * Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    /** the shortest side a picture in a message shows with */
    public static int getImageMinEdge() {
        return (int) (0.237 * Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    /** Sizes the view to the picture's aspect within the bounds above, then loads the file or url into it. */
    protected void loadThumb(ImageView imageView, String pathOrUrl, int width, int height) {
        int max = getImageMaxHeight();
        int min = getImageMinEdge();
        int w = max;
        int h = max;
        if (width > 0 && height > 0) {
            float scale = (float) max / Math.max(width, height);
            w = Math.max(min, Math.round(width * scale));
            h = Math.max(min, Math.round(height * scale));
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = w;
        params.height = h;
        imageView.setLayoutParams(params);
        if (!TextUtils.isEmpty(pathOrUrl)) {
            Glide.with(imageView).load(pathOrUrl).into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}

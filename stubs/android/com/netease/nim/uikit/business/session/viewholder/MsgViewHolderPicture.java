// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the row of a picture message.
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

/**
 * Shows a picture message's thumbnail. A sent message uses its local path; a received one, or one
 * with no path, uses its URL, sized by the attachment's width and height.
 */
public class MsgViewHolderPicture extends MsgViewHolderThumbBase {
    protected ImageView thumbnail;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String path = attachment.getPath();
        if (isReceivedMessage() || TextUtils.isEmpty(path)) {
            path = attachment.getUrl();
        }
        loadThumb(thumbnail, path, attachment.getWidth(), attachment.getHeight());
    }
}

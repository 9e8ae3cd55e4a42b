/*
 * Shows a video reply card in a chat list, with a cover image and reply text taken from the
 * message's attachment data. Tapping opens the video list for the card's user, tag and video. A
 * long press is forwarded to the base holder's longClickListener.
 */
package com.renrilin.friend.message.chat.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.renrilin.friend.common.arouter.video.VideoRouter;
import com.renrilin.friend.common.helper.ImageLoadHelper;
import com.renrilin.friend.message.R;
import com.renrilin.friend.message.chat.attachment.Video;
import com.renrilin.friend.message.chat.attachment.VideoAttachmentData;
import com.renrilin.friend.message.chat.attachment.VideoCardViewAttachment;

public class MsgVideoCardHolder extends MsgViewHolderBase {
    private RoundedImageView imageAvatar;
    private TextView textContent;
    private View viewCard;

    public MsgVideoCardHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_video_card_item;
    }

    @Override
    protected void inflateContentView() {
        imageAvatar = findViewById(R.id.imageAvatar);
        textContent = findViewById(R.id.textContent);
        viewCard = findViewById(R.id.layout_card);
    }

    @Override
    protected void bindContentView() {
        VideoCardViewAttachment attachment = (VideoCardViewAttachment) message.getAttachment();
        VideoAttachmentData data = attachment.getData();
        // With null data the method returns before touching any view or listener.
        if (data == null){
            return;
        }

        // The old image is cleared first so a reused row does not keep the previous message's
        // cover while the new one loads or when there is none.
        imageAvatar.setImageDrawable(null);
        if (data.getVideo() != null){
            Video video = data.getVideo();
            // A null video or empty cover skips loading, leaving imageAvatar empty.
            if (!TextUtils.isEmpty(video.getCover())){
                ImageLoadHelper.INSTANCE.bindImageView(imageAvatar, video.getCover());
            }
        }

        textContent.setText(data.getReplyText());

        viewCard.setOnClickListener(v -> {
            long userId = data.getUserId();
            // Navigation needs a positive user id and a video, otherwise the tap does nothing; a
            // missing tag falls back to tag id 0, so userId 42, no tag and video id 7 call
            // goVideoList(42, 0, 7).
            if (userId > 0 && data.getVideo() != null){
                long tagId = 0;
                if (data.getTag() != null){
                    tagId = data.getTag().getId();
                }
                VideoRouter.INSTANCE.goVideoList(data.getUserId(), tagId, data.getVideo().getId());
            }
        });

        // Returning true consumes the long press, so the card's click listener does not also fire
        // when it is released.
        viewCard.setOnLongClickListener(v -> {
            longClickListener.onLongClick(view);
            return true;
        });
    }

    @Override
    protected boolean onItemLongClick() {
        return super.onItemLongClick();
    }
}

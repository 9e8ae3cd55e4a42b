/*
 * Shows a question card in a chat list, with the asker's avatar, name, subtitle and a like label.
 * The bubble background and the like-label background both switch on whether the message was
 * received. Tapping the card opens the user's home page by account id, and a long press is
 * forwarded to the base holder's long-click listener.
 */
package com.renrilin.friend.message.chat.session.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.renrilin.friend.common.arouter.friend.FriendRouter;
import com.renrilin.friend.common.helper.ImageLoadHelper;
import com.renrilin.friend.common.helper.PicResizeHelper;
import com.renrilin.friend.message.R;
import com.renrilin.friend.message.chat.attachment.QuestionCardAttachmentData;
import com.renrilin.friend.message.chat.attachment.QuestionCardCustomAttachment;

import de.hdodenhof.circleimageview.CircleImageView;

public class MsgViewQuestionCardHolder extends MsgViewHolderBase {

    private CircleImageView imageAvatar;
    private TextView textName;
    private TextView textSubTitle;
    private TextView textLike;
    private View viewCard;

    public MsgViewQuestionCardHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_question_card_item;
    }

    @Override
    protected void inflateContentView() {
        imageAvatar = findViewById(R.id.imageAvatar);
        textName = findViewById(R.id.textName);
        textSubTitle = findViewById(R.id.textSubTitle);
        textLike = findViewById(R.id.textLike);
        viewCard = findViewById(R.id.layout_card);
    }

    @Override
    protected void bindContentView() {

        // The cast throws ClassCastException if the message carries another attachment type.
        QuestionCardCustomAttachment attachment = (QuestionCardCustomAttachment) message.getAttachment();
        QuestionCardAttachmentData data = attachment.getData();
        if (data != null) {

            ImageLoadHelper.INSTANCE.bindImageView(imageAvatar, PicResizeHelper.INSTANCE.getW3Url(data.getAvatar()));
            // Received messages use the left bubble with a gray like background, and sent ones the
            // right bubble with a white one, so both backgrounds flip together.
            viewCard.setBackgroundResource(isReceivedMessage() ? R.drawable.shape_item_chat_left_bg : R.drawable.shape_item_chat_right_bg);
            textName.setTextColor(ContextCompat.getColor(textName.getContext(), R.color.title_1));
            textName.setText(data.getUsername());
            textSubTitle.setText(data.getSubTitle());
            textLike.setBackgroundResource(isReceivedMessage() ? R.drawable.shape_person_card_like_gray_bg : R.drawable.shape_person_card_like_white_bg);
        }

        // The listener is set outside the null check, so with null data the tap is ignored instead
        // of navigating.
        viewCard.setOnClickListener(v -> {
            if(data != null) {
                FriendRouter.INSTANCE.goUserHome(data.getAccid());
            }
        });

        // Returning true consumes the long press, so releasing it does not also trigger the click
        // navigation.
        viewCard.setOnLongClickListener(v -> {
            longClickListener.onLongClick(view);
            return true;
        });
    }
}

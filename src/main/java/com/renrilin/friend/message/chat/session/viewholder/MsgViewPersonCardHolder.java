/*
 * Shows a user profile card in a chat list, with avatar, name and a subtitle built from age, sex
 * and city. The bubble background depends on whether the message was received or sent. Tapping
 * opens the user's home page, and a long press is forwarded to the base holder's long-click
 * listener.
 */
package com.renrilin.friend.message.chat.session.viewholder;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.renrilin.friend.common.arouter.friend.FriendRouter;
import com.renrilin.friend.common.emnu.GenderType;
import com.renrilin.friend.common.helper.ImageLoadHelper;
import com.renrilin.friend.common.helper.PicResizeHelper;
import com.renrilin.friend.message.R;
import com.renrilin.friend.message.chat.attachment.FriendCardCustomAttachment;
import com.renrilin.friend.message.chat.attachment.PersonAttachmentData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MsgViewPersonCardHolder extends MsgViewHolderBase {

    private CircleImageView imageAvatar;
    private TextView textName;
    private TextView textSubTitle;
    private View viewCard;

    public MsgViewPersonCardHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_friend_card_item;
    }

    @Override
    protected void inflateContentView() {
        imageAvatar = findViewById(R.id.imageAvatar);
        textName = findViewById(R.id.textName);
        textSubTitle = findViewById(R.id.textSubTitle);
        viewCard = findViewById(R.id.layout_card);
    }

    @Override
    protected void bindContentView() {

        FriendCardCustomAttachment attachment = (FriendCardCustomAttachment) message.getAttachment();
        PersonAttachmentData data = attachment.getData();
        if (data != null) {

            ImageLoadHelper.INSTANCE.bindImageView(imageAvatar, PicResizeHelper.INSTANCE.getW3Url(data.getAvatarImage()));
            // Received messages get the left-side bubble shape and sent ones the right-side shape.
            viewCard.setBackgroundResource(isReceivedMessage() ? R.drawable.shape_item_chat_left_bg : R.drawable.shape_item_chat_right_bg);

            textName.setTextColor(ContextCompat.getColor(textName.getContext(), R.color.title_1));
            textName.setText(data.getUsername());

            // Each field that is present adds one part, and the parts are joined with a middle
            // dot; age 25, female and city Hangzhou give "25岁·女·Hangzhou", while no parts give an
            // empty subtitle.
            List<String> datalist = new ArrayList<>();

            // A null or non-positive age is left out, and the null check comes first so unboxing
            // cannot throw.
            if (data.getAge() != null && data.getAge() > 0){
                datalist.add(data.getAge().toString() + "岁");
            }

            // Sex is compared as a value against the GenderType codes; any code other than the
            // female or male one adds no part.
            if (data.getSex() != null && data.getSex() == GenderType.FEMALE.getSex()) {
                datalist.add("女");
            } else if (data.getSex() != null && data.getSex() == GenderType.MALE.getSex()) {
                datalist.add("男");
            }

            if (!TextUtils.isEmpty(data.getCity())){
                datalist.add(data.getCity());
            }

            textSubTitle.setText(TextUtils.join("·", datalist));
        }

        // The listener is set even when data is null, so it checks data inside and ignores the tap
        // in that case.
        viewCard.setOnClickListener(v -> {
            if(data != null) {
                FriendRouter.INSTANCE.goUserHome(data.getUserId());
            }
        });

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

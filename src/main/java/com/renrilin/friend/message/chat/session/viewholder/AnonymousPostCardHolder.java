/*
 * Renders an anonymous-post card inside a chat message list. The base holder inflates the layout
 * named by getContentResId, inflateContentView caches the child views once, and bindContentView
 * fills them from the message's attachment data each time the row is bound. Tapping the card opens
 * the post's detail screen through the friend router, with a 500 ms guard against repeated taps.
 */
package com.renrilin.friend.message.chat.session.viewholder;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachment;
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachmentData;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.renrilin.friend.common.arouter.friend.FriendRouter;
import com.renrilin.friend.common.helper.ClickHelper;
import com.renrilin.friend.common.helper.ImageLoadHelper;
import com.renrilin.friend.common.helper.PicResizeHelper;
import com.renrilin.friend.common.helper.ScreenHelper;
import com.renrilin.friend.common.helper.ViewHelper;
import com.renrilin.friend.message.R;

public class AnonymousPostCardHolder extends MsgViewHolderBase {

    private TextView textTag;
    private TextView textTitle;
    private TextView textContent;
    private RoundedImageView imagePortrait;
    private ConstraintLayout consCard;

    public AnonymousPostCardHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_anonymous_post_card;
    }

    @Override
    protected void inflateContentView() {
        textTag = findViewById(R.id.text_tag);
        textTitle = findViewById(R.id.text_title);
        textContent = findViewById(R.id.text_content);
        imagePortrait = findViewById(R.id.image_portrait);
        consCard = findViewById(R.id.cons_card);
    }

    @Override
    protected void bindContentView() {
        // hide time
        timeTextView.setVisibility(View.GONE);

        // The cast throws ClassCastException if the bound message carries any other attachment
        // type.
        AnonymousPostCardAttachment attachment = (AnonymousPostCardAttachment) message.getAttachment();
        AnonymousPostCardAttachmentData data = attachment.getData();
        // With null data the card is cleared and its click listener removed.
        if (data != null){

            // Only the first image is shown, resized through getW3Url; a null or empty list hides
            // the portrait so a reused row does not keep a previous message's picture.
            if (data.getImages() != null && data.getImages().size() != 0){
                imagePortrait.setVisibility(View.VISIBLE);
                ImageLoadHelper.INSTANCE.bindImageView(
                        imagePortrait,
                        PicResizeHelper.INSTANCE.getW3Url(data.getImages().get(0))
                );
            }else {
                imagePortrait.setVisibility(View.GONE);
            }

            textTag.setText(data.getTagName());
            // Both the tag and card backgrounds are rebuilt on every bind, with sizes converted
            // from dp so they scale with screen density.
            textTag.setBackground(ViewHelper.INSTANCE.buildDrawable(
                    0,
                    0,
                    Color.parseColor("#8eb8cf"),
                    ScreenHelper.INSTANCE.dp2px(9)
            ));
            textTitle.setText(data.getTitle());
            textContent.setText(data.getText());

            consCard.setBackground(ViewHelper.INSTANCE.buildDrawable(
                    ScreenHelper.INSTANCE.dip2px(0.5f),
                    Color.parseColor("#4c000000"),
                    Color.WHITE,
                    ScreenHelper.INSTANCE.dp2px(20)
            ));
            // The listener captures this bind's data, so a reused row navigates with the post id
            // and account id it currently shows; isFastClick(500) drops taps that arrive within
            // the 500 ms window.
            consCard.setOnClickListener(v -> {
                if (ClickHelper.INSTANCE.isFastClick(500)){
                    return;
                }

                FriendRouter.INSTANCE.goEditFindPersonDetail(
                        data.getPostId(),
                        data.getAccId()
                );
            });
        }else {
            // Every field is reset because holders are reused; without this a row with null data
            // would still show the previous card and keep its click target.
            imagePortrait.setVisibility(View.GONE);
            textTag.setText(null);
            textTitle.setText(null);
            textContent.setText(null);
            consCard.setOnClickListener(null);
        }
    }
}

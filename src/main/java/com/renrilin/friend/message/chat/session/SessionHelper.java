package com.renrilin.friend.message.chat.session;

import android.app.Activity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachment;
import com.renrilin.friend.message.chat.attachment.CustomTipAttachment;
import com.renrilin.friend.message.chat.attachment.FriendCardCustomAttachment;
import com.renrilin.friend.message.chat.attachment.QuestionCardCustomAttachment;
import com.renrilin.friend.message.chat.attachment.VideoCardViewAttachment;
import com.renrilin.friend.message.chat.session.viewholder.AnonymousPostCardHolder;
import com.renrilin.friend.message.chat.session.viewholder.MsgVideoCardHolder;
import com.renrilin.friend.message.chat.session.viewholder.MsgViewCustomTipHolder;
import com.renrilin.friend.message.chat.session.viewholder.MsgViewPersonCardHolder;
import com.renrilin.friend.message.chat.session.viewholder.MsgViewQuestionCardHolder;
import com.renrilin.friend.message.helper.MessageListHelper;

/**
 * Opens one-to-one chats, and tells the chat screen how to show the app's own cards and tips.
 */
public class SessionHelper {

    public static void init() {
        NimUIKit.registerMsgItemViewHolder(FriendCardCustomAttachment.class, MsgViewPersonCardHolder.class);
        NimUIKit.registerMsgItemViewHolder(VideoCardViewAttachment.class, MsgVideoCardHolder.class);
        NimUIKit.registerMsgItemViewHolder(QuestionCardCustomAttachment.class, MsgViewQuestionCardHolder.class);
        NimUIKit.registerMsgItemViewHolder(AnonymousPostCardAttachment.class, AnonymousPostCardHolder.class);
        NimUIKit.registerMsgItemViewHolder(CustomTipAttachment.class, MsgViewCustomTipHolder.class);
    }

    /**
     * The chat screen works by the server's chat id, so the chat with this IM account is opened
     * (or created) on the server first.
     */
    public static void startP2PSession(Activity activity, String account) {
        MessageListHelper.INSTANCE.startRealChat(activity, account, null, 0);
    }
}

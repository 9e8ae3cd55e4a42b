/*
 * Picks the push notification text for an IM message by checking its attachment type in order and
 * giving a bracketed label for audio, image, video and friend-card attachments. A video card gives
 * its reply text instead. A message with none of these attachments falls back to its own push
 * content and then to its plain content.
 */
package com.renrilin.friend.message.chat;

import android.text.TextUtils;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renrilin.friend.message.chat.attachment.FriendCardCustomAttachment;
import com.renrilin.friend.message.chat.attachment.VideoCardViewAttachment;
import com.renrilin.util.StringUtils;

import java.util.Map;

public class ChatPushContentProvider implements CustomPushContentProvider {
    @Override
    public String getPushContent(IMMessage message) {
        if (message.getAttachment() instanceof AudioAttachment) {//语音
            return "[语音]";
        }else if (message.getAttachment() instanceof ImageAttachment) {//图片
            return "[图片]";
        }else if (message.getAttachment() instanceof VideoAttachment) {//视频
            return "[视频]";
        }else if (message.getAttachment() instanceof FriendCardCustomAttachment) {//名片
            return "[名片]";
        }else if (message.getAttachment() instanceof VideoCardViewAttachment) {
            // The reply text comes from the video card's data, and an empty or null reply turns
            // into the generic video-message label.
            String replyText = ((VideoCardViewAttachment) message.getAttachment()).getData().getReplyText();
            if(TextUtils.isEmpty(replyText)){
                replyText="[来自视频消息]";
            }
            return replyText;
        }else if (StringUtils.isNotEmpty(message.getPushContent())) {
            return message.getPushContent();
        } else  {
            return message.getContent();
        }
    }

    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        // No custom payload is attached to the push.
        return null;
    }
}

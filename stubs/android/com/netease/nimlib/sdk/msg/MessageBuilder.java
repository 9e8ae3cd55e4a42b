// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.relay.MessageImpl;
import com.netease.nimlib.relay.NimCore;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** Builds outgoing messages of the logged-in account (direction Out, status sending, time now). */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        MessageImpl message = create(sessionId, sessionType, MsgTypeEnum.text, System.currentTimeMillis());
        message.setContent(text);
        return message;
    }

    /** The message holds the attachment itself, so data set on it later is sent too. */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        MessageImpl message = create(sessionId, sessionType, MsgTypeEnum.custom, System.currentTimeMillis());
        message.setAttachment(attachment);
        return message;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return create(sessionId, sessionType, MsgTypeEnum.tip, System.currentTimeMillis());
    }

    /** A message that only names a session (and a time), e.g. to open that session. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return create(sessionId, sessionType, MsgTypeEnum.text, time);
    }

    /**
     * displayName is ignored in this stub, unlike the IM SDK, which sets it on the attachment as
     * the file's display name.
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        ImageAttachment attachment = new ImageAttachment();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        attachment.setWidth(Math.max(options.outWidth, 0));
        attachment.setHeight(Math.max(options.outHeight, 0));
        return createFileMessage(sessionId, sessionType, MsgTypeEnum.image, file, attachment);
    }

    /** duration in milliseconds */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        AudioAttachment attachment = new AudioAttachment();
        attachment.setDuration(duration);
        return createFileMessage(sessionId, sessionType, MsgTypeEnum.audio, file, attachment);
    }

    /** duration in milliseconds */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName) {
        // displayName is dropped here as well, whereas the IM SDK stores it on the video
        // attachment as its display name.
        VideoAttachment attachment = new VideoAttachment();
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        return createFileMessage(sessionId, sessionType, MsgTypeEnum.video, file, attachment);
    }

    private static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type,
                                               File file, FileAttachment attachment) {
        attachment.setPath(file.getAbsolutePath());
        MessageImpl message = create(sessionId, sessionType, type, System.currentTimeMillis());
        message.setAttachment(attachment);
        message.setAttachStatus(AttachStatusEnum.transferred);
        return message;
    }

    private static MessageImpl create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, long time) {
        MessageImpl message = new MessageImpl(null, sessionId, sessionType, type, time);
        message.setFromAccount(NimCore.get().getAccount());
        return message;
    }
}

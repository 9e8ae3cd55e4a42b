/*
 * Base for custom message attachments. It holds the AttachmentType given at construction, and
 * toJson hands that type and the subclass's getData() result to CustomAttachParser.packData.
 * Subclasses fill their data through bindData.
 */
package com.netease.nim.uikit.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.renrilin.friend.message.chat.attachment.AttachmentType;

import org.json.JSONObject;

/**
 * 自定义消息attachment基类
 */
public abstract class CustomAttachment<Data> implements MsgAttachment {
    private AttachmentType mType;

    public CustomAttachment(AttachmentType types) {
        mType = types;
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(mType, getData());
    }

    public AttachmentType getType() {
        return mType;
    }

    public abstract void bindData(JSONObject data);

    public abstract Data getData();

}

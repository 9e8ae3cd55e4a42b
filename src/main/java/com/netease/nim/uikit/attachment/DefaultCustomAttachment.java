package com.netease.nim.uikit.attachment;

import com.google.gson.JsonParser;
import com.renrilin.friend.message.chat.attachment.AttachmentType;

import org.json.JSONObject;

/**
 * 默认消息解析类，仅提供原始的json数据查看
 */
public class DefaultCustomAttachment extends CustomAttachment<String> {

    private String content;

    public DefaultCustomAttachment(AttachmentType type) {
        super(type);
    }

    @Override
    public void bindData(JSONObject data) {
        // Stores the data object as JSON text. getData returns null until bindData has run.
        content = data.toString();
    }

    @Override
    public String getData() {
        return content;
    }

    /**
     * The data goes back as the JSON object it was read from, under the type it came with, so parse
     * reads it again.
     */
    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(getType(), new JsonParser().parse(content));
    }
}

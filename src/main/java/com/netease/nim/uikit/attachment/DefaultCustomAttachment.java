package com.netease.nim.uikit.attachment;

import com.renrilin.friend.message.chat.attachment.AttachmentType;

import org.json.JSONObject;

/**
 * 默认消息解析类，仅提供原始的json数据查看
 */
public class DefaultCustomAttachment extends CustomAttachment<String> {

    private String content;

    public DefaultCustomAttachment() {
        super(AttachmentType.DEFAULT);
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
}

/*
 * Turns a custom message's JSON into a typed attachment and back again. parse reads the integer
 * "type" and the "data" object, maps the type through AttachmentType to one CustomAttachment
 * subclass, and lets that instance fill itself through bindData. packData is the reverse path:
 * CustomAttachment.toJson uses it to wrap the type code and the data in an AttachmentResult that
 * Gson serializes.
 */
package com.netease.nim.uikit.attachment;

import android.util.Log;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.renrilin.friend.message.chat.attachment.AttachmentResult;
import com.renrilin.friend.message.chat.attachment.AttachmentType;
import com.renrilin.friend.message.chat.attachment.CoinTipAttachment;
import com.renrilin.friend.message.chat.attachment.CustomTipAttachment;
import com.renrilin.friend.message.chat.attachment.FriendCardCustomAttachment;
import com.renrilin.friend.message.chat.attachment.IntroduceCardCustomAttachment;
import com.renrilin.friend.message.chat.attachment.QuestionCardCustomAttachment;
import com.renrilin.friend.message.chat.attachment.VideoCardViewAttachment;

import org.json.JSONObject;

/**
 * 自定义消息解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        Log.i("chat:", "CustomAttachParser json=" + json);
        CustomAttachment attachment = null;
        try {
            JSONObject object = new JSONObject(json);
            // getInt and getJSONObject throw if either key is missing or holds the wrong kind of
            // value; the catch then returns null, since no attachment has been created yet.
            int type = object.getInt(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            AttachmentType attachmentType = AttachmentType.getAttachmentType(type);
            switch (attachmentType) {
                case PERSON_CARD:
                    attachment = new FriendCardCustomAttachment();
                    break;
                case QUESTION_CARD:
                    attachment = new QuestionCardCustomAttachment();
                    break;
                case VIDEO_CARD:
                    attachment = new VideoCardViewAttachment();
                    break;
                case INTRODUCE_CARD:
                    attachment = new IntroduceCardCustomAttachment();
                    break;
                case CUSTOM_TIP:
                    attachment = new CustomTipAttachment();
                    break;
                case COIN_TIP:
                    attachment = new CoinTipAttachment();
                    break;
                case ANONYMOUS_POST_CARD:
                    attachment = new AnonymousPostCardAttachment();
                    break;
                // Any other type value keeps its type and raw data in a DefaultCustomAttachment.
                default:
                    attachment = new DefaultCustomAttachment(attachmentType);
                    break;
            }

            attachment.bindData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

    /**
     * Gson serializes data as it is, so the data object's own fields decide the JSON of the data
     * part.
     */
    public static <Data> String packData(AttachmentType type, Data data) {
        return new Gson().toJson(new AttachmentResult(type.getType(), data));
    }
}

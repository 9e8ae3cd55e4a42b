// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: which row shows which message.
// The app registers the rows of its custom attachments (NimUIKit.registerMsgItemViewHolder).
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgViewHolderFactory {
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        MsgTypeEnum type = message.getMsgType();
        if (type == MsgTypeEnum.text) {
            return MsgViewHolderText.class;
        } else if (type == MsgTypeEnum.image) {
            return MsgViewHolderPicture.class;
        } else if (type == MsgTypeEnum.audio) {
            return MsgViewHolderAudio.class;
        } else if (type == MsgTypeEnum.video) {
            return MsgViewHolderVideo.class;
        } else if (type == MsgTypeEnum.tip) {
            return tipMsgViewHolder != null ? tipMsgViewHolder : MsgViewHolderTip.class;
        }
        MsgAttachment attachment = message.getAttachment();
        if (attachment != null) {
            // the registered row of the attachment's class or of its nearest registered superclass
            for (Class<?> clazz = attachment.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                Class<? extends MsgViewHolderBase> viewHolder = viewHolders.get(clazz);
                if (viewHolder != null) {
                    return viewHolder;
                }
            }
        }
        return MsgViewHolderTip.class;
    }

    /** every row class a chat can show, in a fixed order (the adapter's view types) */
    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        Set<Class<? extends MsgViewHolderBase>> all = new LinkedHashSet<>();
        all.add(MsgViewHolderText.class);
        all.add(MsgViewHolderPicture.class);
        all.add(MsgViewHolderAudio.class);
        all.add(MsgViewHolderVideo.class);
        all.add(MsgViewHolderTip.class);
        if (tipMsgViewHolder != null) {
            all.add(tipMsgViewHolder);
        }
        all.addAll(viewHolders.values());
        return new ArrayList<>(all);
    }
}

// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the adapter of the chat screen's
// message list, one row type per row class of MsgViewHolderFactory.
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {
    private final List<Class<? extends MsgViewHolderBase>> holderClasses;
    private ViewHolderEventListener eventListener;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
        holderClasses = MsgViewHolderFactory.getAllViewHolders();
        for (int i = 0; i < holderClasses.size(); i++) {
            addItemType(i, R.layout.nim_message_item, holderClasses.get(i));
        }
    }

    @Override
    protected int getViewType(IMMessage message) {
        return holderClasses.indexOf(MsgViewHolderFactory.getViewHolderByType(message));
    }

    /**
     * How far the message's file has gone out: the SDK stand-in reports no partial transfer, so 0 until the
     * message is sent.
     */
    public float getProgress(IMMessage message) {
        return message.getStatus() == MsgStatusEnum.success && message.getAttachStatus() == AttachStatusEnum.transferred ? 1f : 0f;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void onResendClick(IMMessage message) {
        if (eventListener != null) {
            eventListener.onFailedBtnClick(message);
        }
    }

    /** Where the position of the message with this uuid is, or -1. */
    public int indexOf(String uuid) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /** A long press on a row's content the row does not use itself: the screen's menu. */
    public boolean onLongClick(IMMessage message) {
        return eventListener != null && eventListener.onViewHolderLongClick(message);
    }

    public interface ViewHolderEventListener {
        void onFailedBtnClick(IMMessage message);

        boolean onViewHolderLongClick(IMMessage message);
    }
}

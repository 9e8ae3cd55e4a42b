/*
 * Shows a CustomTipAttachment message as the UI kit's tip line, putting the tip's own content in
 * place of the kit's text.
 */
package com.renrilin.friend.message.chat.session.viewholder;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.renrilin.friend.message.chat.attachment.CustomTipAttachment;
import com.renrilin.friend.message.chat.attachment.CustomTipAttachmentData;

/**
 * Shows a custom tip (CustomTipAttachment) as the UI kit's tip line, with the tip's text.
 */
public class MsgViewCustomTipHolder extends MsgViewHolderTip {

    public MsgViewCustomTipHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        // super runs first so the kit binds the tip line, and its text is then replaced.
        super.bindContentView();
        // The cast holds because SessionHelper registers this holder only for CustomTipAttachment.
        CustomTipAttachmentData data = ((CustomTipAttachment) message.getAttachment()).getData();
        // When the data is null, the text set by super stays.
        if (data != null) {
            notificationTextView.setText(data.getContent());
        }
    }
}

// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the row of a text message, with
// its emoji tags shown as emoji.
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderText extends MsgViewHolderBase {
    protected TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setBackgroundResource(isReceivedMessage() ? R.drawable.nim_message_bubble_in : R.drawable.nim_message_bubble_out);
        bodyTextView.setText(MoonUtil.identifyFaceExpression(context, getDisplayText()));
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}

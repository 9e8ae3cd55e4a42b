// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the row of a tip message, and of
// any message no other row knows (a centred grey line).
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class MsgViewHolderTip extends MsgViewHolderBase {
    protected TextView notificationTextView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_tip;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        // a tip is the app's line in the middle, with no avatar
        avatarLeft.setVisibility(View.GONE);
        avatarRight.setVisibility(View.GONE);
        String content = message.getContent();
        if (message.getMsgType() != MsgTypeEnum.tip || TextUtils.isEmpty(content)) {
            content = context.getString(R.string.nim_message_unsupported);
        }
        notificationTextView.setText(content);
    }
}

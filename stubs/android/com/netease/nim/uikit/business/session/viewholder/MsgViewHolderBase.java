// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the base of the chat screen's
// message rows. Each row (layout nim_message_item) has the time, the sender's avatar on its side, the
// sending progress and failure mark, and a content area that the subclass fills from getContentResId().
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * convert binds a row to a message. The first call on a holder looks up the shared views, inflates
 * getContentResId() into the content area and wires the clicks. Each call then sets the side,
 * time, avatar and status marks, and finally calls bindContentView. Subclass hooks run after
 * convert has set view, context and message.
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {
    /** a time line shows over a message sent this long after the one above it */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    protected View view;
    protected Context context;
    protected IMMessage message;
    protected TextView timeTextView;
    protected ProgressBar progressBar;
    protected View alertButton;
    protected FrameLayout contentContainer;
    protected ImageView avatarLeft;
    protected ImageView avatarRight;
    protected View.OnLongClickListener longClickListener;
    private LinearLayout bodyLayout;
    private boolean inflated;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean onItemLongClick() {
        return getMsgAdapter().onLongClick(message);
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        view = holder.getConvertView();
        context = view.getContext();
        message = data;
        if (!inflated) {
            inflate();
            inflated = true;
        }
        refresh(position);
    }

    protected void inflate() {
        timeTextView = findViewById(R.id.message_item_time);
        bodyLayout = findViewById(R.id.message_item_body);
        avatarLeft = findViewById(R.id.message_item_portrait_left);
        avatarRight = findViewById(R.id.message_item_portrait_right);
        progressBar = findViewById(R.id.message_item_progress);
        alertButton = findViewById(R.id.message_item_alert);
        contentContainer = findViewById(R.id.message_item_content);
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        longClickListener = v -> onItemLongClick();
        contentContainer.setOnClickListener(v -> onItemClick());
        contentContainer.setOnLongClickListener(longClickListener);
        alertButton.setOnClickListener(v -> getMsgAdapter().onResendClick(message));
        inflateContentView();
    }

    private void refresh(int position) {
        boolean received = isReceivedMessage();
        bodyLayout.setGravity(received ? Gravity.START : Gravity.END);
        setTime(position);
        setAvatar(received ? avatarLeft : avatarRight);
        (received ? avatarRight : avatarLeft).setVisibility(View.GONE);
        MsgStatusEnum status = message.getStatus();
        progressBar.setVisibility(!received && status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertButton.setVisibility(!received && status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        bindContentView();
    }

    private void setTime(int position) {
        IMMessage previous = position > 0 ? getMsgAdapter().getItem(position - 1) : null;
        // With the five-minute gap, a message 6 minutes after the row above shows its time, and
        // one 4 minutes after does not; the first row always shows it.
        if (previous == null || message.getTime() - previous.getTime() > TIME_GAP) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(TimeUtil.getTimeShowString(message.getTime(), false));
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    private void setAvatar(ImageView avatar) {
        avatar.setVisibility(View.VISIBLE);
        NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
        String url = user != null ? user.getAvatar() : null;
        if (TextUtils.isEmpty(url)) {
            avatar.setImageResource(R.drawable.nim_avatar_default);
        } else {
            Glide.with(avatar).load(url).placeholder(R.drawable.nim_avatar_default).into(avatar);
        }
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) getAdapter();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }
}

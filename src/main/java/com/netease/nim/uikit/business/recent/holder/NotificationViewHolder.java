package com.netease.nim.uikit.business.recent.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.helper.TimeHelper;
import com.renrilin.friend.common.helper.ScreenHelper;
import com.renrilin.friend.message.database.NotificationEntity;
import com.renrilin.friend.message.service.CustomNotificationType;
import com.renrilin.widget.IconFontTextView;

/**
 * Binds a NotificationEntity row: unread badge, icon chosen by notification type, title, subtitle,
 * time and pinned marker.
 */
public class NotificationViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, NotificationEntity> {
    private TextView mTextTop;

    public NotificationViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, NotificationEntity notification, int position, boolean isScrolling) {
        View viewRoot = holder.getConvertView();
        IconFontTextView textAvatar = viewRoot.findViewById(R.id.iconTextAvatar);
        TextView textTitle = viewRoot.findViewById(R.id.textTitle);
        TextView textSubTitle = viewRoot.findViewById(R.id.textSubTitle);
        TextView textTime = viewRoot.findViewById(R.id.textTime);
        TextView textRedPoint = viewRoot.findViewById(R.id.textRedPoint);
        ImageView imageIcon = viewRoot.findViewById(R.id.imageIcon);
        // Kept in a field and reassigned on every bind, so setTop always acts on the current row's
        // view.
        mTextTop = holder.getView(R.id.textTop);

        // 更新未读数显示
        bindRedPointView(textRedPoint, notification);

        // 更新图片显示
        bindAvatarView(textAvatar, imageIcon, notification);

        // 更新标题
        if (!TextUtils.isEmpty(notification.getTitle())) {
            textTitle.setText(notification.getTitle());
        }

        // 更新副标题
        if (TextUtils.isEmpty(notification.getSubTitle())) {
            textSubTitle.setVisibility(View.GONE);
        } else {
            textSubTitle.setVisibility(View.VISIBLE);
            textSubTitle.setText(notification.getSubTitle());
        }

        // 更新时间
        textTime.setText(TimeHelper.INSTANCE.showDate(viewRoot.getContext(), notification.getTime(), true));

        setTop(holder, notification, position);
    }

    private void bindRedPointView(TextView textRedPoint, NotificationEntity notification) {
        // 更新未读数显示
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textRedPoint.getLayoutParams();
        // Hidden when the unread count is zero or less, but the badge is still sized below so the
        // view is ready when it shows again.
        textRedPoint.setVisibility(notification.getUnreadNum() > 0 ? View.VISIBLE : View.GONE);
        // A numbered badge is a 16dp-tall pill that widens with the count and has 4dp side
        // padding. Otherwise it is an 8dp dot with no text.
        if (notification.getShowRedNumber()) {
            layoutParams.height = ScreenHelper.INSTANCE.dp2px(16);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int paddingPx = ScreenHelper.INSTANCE.dp2px(4);
            textRedPoint.setPadding(paddingPx, 0, paddingPx, 0);
            textRedPoint.setText(String.valueOf(notification.getUnreadNum()));
        } else {
            layoutParams.height = ScreenHelper.INSTANCE.dp2px(8);
            layoutParams.width = ScreenHelper.INSTANCE.dp2px(8);
            textRedPoint.setPadding(0, 0, 0, 0);
            textRedPoint.setText("");
        }
    }

    private void setTop(BaseViewHolder holder, NotificationEntity notification, int position) {
        // 最低位标记置顶
        if ((notification.getTag() & 1L) == 0L) {
            mTextTop.setVisibility(View.GONE);
        } else {
            mTextTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new oval filled with the given color resource on each call.
     */
    private GradientDrawable createGradientDrawable(Context context, @ColorRes int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, color));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    private void bindAvatarView(IconFontTextView textAvatar, ImageView imageIcon, NotificationEntity notification) {
        // Both views are reset on every bind because holders are reused. Each branch then changes
        // only what it needs.
        textAvatar.setTextSize(26);
        imageIcon.setVisibility(View.GONE);
        textAvatar.setVisibility(View.VISIBLE);
        if (notification.getType() == CustomNotificationType.LIKE_NOTIFICATION.getValue()) {
            textAvatar.setText(R.string.icon_add_friend);
            textAvatar.setBackground(createGradientDrawable(textAvatar.getContext(), R.color.yellow_FFBE00));
        } else if (notification.getType() == CustomNotificationType.PRAISE_LIST_NOTIFICATION.getValue()) {
            textAvatar.setText(R.string.icon_like);
            textAvatar.setBackground(createGradientDrawable(textAvatar.getContext(), R.color.red_E94F4F));
        } else if (notification.getType() == CustomNotificationType.INTRODUCE_NOTIFICATION.getValue()) {
            textAvatar.setText(R.string.icon_edit);
            textAvatar.setBackground(createGradientDrawable(textAvatar.getContext(), R.color.green_08CF4E));
        } else if (notification.getType() == CustomNotificationType.HELPER_NOTIFICATION.getValue()) {
            imageIcon.setVisibility(View.VISIBLE);
            textAvatar.setVisibility(View.GONE);
        } else {
            textAvatar.setText(R.string.icon_audio);
            textAvatar.setBackground(createGradientDrawable(textAvatar.getContext(), R.color.black_222222));
        }
    }
}

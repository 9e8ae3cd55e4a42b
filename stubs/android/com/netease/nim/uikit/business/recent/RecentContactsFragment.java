// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the list of the IM sessions
// (newest first, with the other side, the latest message, its time and the unread count), kept up to date
// from the SDK. A tap goes to the callback.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentContactsFragment extends TFragment {
    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactsCallback callback;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    private final Observer<List<RecentContact>> recentObserver = this::onRecentContactsChanged;
    /**
     * The kit's fragment takes a null contact here as all sessions deleted and clears its list;
     * this stub reads the contact id with no null check.
     */
    private final Observer<RecentContact> deleteObserver = recent -> {
        removeContact(recent.getContactId());
        refresh();
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare list is built in code; the kit's fragment inflates a layout that also shows a
        // hint when there are no sessions.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nim_recent_contact_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bind(holder.itemView, items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerObservers(true);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (recents == null || !isAdded()) {
                    return;
                }
                items.clear();
                items.addAll(recents);
                refresh();
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        registerObservers(false);
        super.onDestroy();
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentObserver, register);
        service.observeRecentContactDeleted(deleteObserver, register);
    }

    private void onRecentContactsChanged(List<RecentContact> recents) {
        for (RecentContact recent : recents) {
            removeContact(recent.getContactId());
            items.add(recent);
        }
        refresh();
    }

    private void removeContact(String contactId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getContactId().equals(contactId)) {
                items.remove(i);
            }
        }
    }

    private void refresh() {
        // Order is by time alone; the kit's fragment first puts sessions tagged as sticky at the
        // top, then sorts the rest by time.
        Collections.sort(items, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        int unread = 0;
        for (RecentContact recent : items) {
            unread += recent.getUnreadCount();
        }
        if (callback != null) {
            callback.onUnreadCountChange(unread);
        }
    }

    private void bind(View itemView, RecentContact recent) {
        NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(recent.getContactId());
        ImageView avatar = itemView.findViewById(R.id.img_head);
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(avatar).load(user.getAvatar()).placeholder(R.drawable.nim_avatar_default).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.nim_avatar_default);
        }
        ((TextView) itemView.findViewById(R.id.tv_nickname)).setText(
                user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : recent.getContactId());
        ((TextView) itemView.findViewById(R.id.tv_message)).setText(MoonUtil.identifyFaceExpression(getContext(), getDigest(recent)));
        ((TextView) itemView.findViewById(R.id.tv_date_time)).setText(TimeUtil.getTimeShowString(recent.getTime(), true));
        TextView unread = itemView.findViewById(R.id.unread_number_tip);
        unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(recent.getUnreadCount() > 99 ? "99+" : String.valueOf(recent.getUnreadCount()));
        // Only a tap is handled; in the kit's fragment a long press also opens a menu to delete
        // the session or pin it on top.
        itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onItemClick(recent);
            }
        });
    }

    private String getDigest(RecentContact recent) {
        MsgTypeEnum type = recent.getMsgType();
        if (type == MsgTypeEnum.text) {
            return recent.getContent();
        } else if (type == MsgTypeEnum.tip) {
            String digest = callback != null ? callback.getDigestOfTipMsg(recent) : null;
            return digest != null ? digest : recent.getContent();
        } else if (recent.getAttachment() != null && callback != null) {
            String digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
            if (digest != null) {
                return digest;
            }
        }
        if (type == MsgTypeEnum.image) {
            return "[图片]";
        } else if (type == MsgTypeEnum.audio) {
            return "[语音]";
        } else if (type == MsgTypeEnum.video) {
            return "[视频]";
        }
        return "[消息]";
    }
}

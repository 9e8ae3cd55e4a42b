/*
 * Hosts the recent-conversations list and ties the IM session to this screen's lifecycle. onCreate
 * injects the user service through ARouter, logs into IM with its account and token, and registers
 * push notifications. onActivityCreated pads the title, subscribes to two auth observers and
 * embeds a RecentContactsFragment whose callback handles clicks, unread counts and tip digests.
 * onResume and onPause switch message notifications off and on while the list is visible, and
 * onDestroy removes the push and observer registrations.
 */
package com.renrilin.friend.message.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.renrilin.friend.common.YouYouLog;
import com.renrilin.friend.common.application.CommonApplicationKt;
import com.renrilin.friend.common.arouter.user.IUserService;
import com.renrilin.friend.common.helper.ScreenHelper;
import com.renrilin.friend.common.helper.StatisticsHelper;
import com.renrilin.friend.message.R;
import com.renrilin.friend.message.chat.ChatMessageManager;
import com.renrilin.friend.message.chat.ChatRedPointManager;
import com.renrilin.friend.message.chat.reminder.ReminderManager;
import com.renrilin.friend.message.chat.session.SessionHelper;
import com.renrilin.friend.message.push.PushManager;
import com.renrilin.widget.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageListFragment extends TFragment {
    private static final String TAG = "MessageListFragment";
    /**
     * Child list fragment, created anew in setRecentContactsFragment whenever the activity is
     * created.
     */
    private RecentContactsFragment fragment;

    /**
     * Set by ARouter.inject in onCreate. It can be null, which is why login is guarded there.
     */
    @Autowired
    public IUserService userService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsHelper.addEvent("message");
        // Injection must come before the null check below, since userService is only filled here.
        ARouter.getInstance().inject(this);

        if (userService!=null)
            chatLogin(userService.getImAccount(), userService.getImToken());

        // Paired with unregisterMessageNotification in onDestroy.
        PushManager.INSTANCE.registerMessageNotification();
    }


    private void chatLogin(String account, String token) {
        ChatMessageManager.INSTANCE.login(getContext(), account, token, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen turns message notifications back on, while onResume turns them off.
        // Notifications are therefore suppressed only while this list is in the foreground.
        ChatRedPointManager.enableMsgNotification(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatRedPointManager.enableMsgNotification(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.session_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findViews relies on the layout inflated in onCreateView being attached by now.
        findViews();
        registerObservers(true);
        setRecentContactsFragment();
    }

    @Override
    public void onDestroy() {
        PushManager.INSTANCE.unregisterMessageNotification();
        // Passing false removes the same two observers added in onActivityCreated, so no auth
        // callback reaches this fragment after it is destroyed.
        registerObservers(false);
        super.onDestroy();
    }

    private void registerObservers(boolean register) {
        // One flag both adds and removes, keeping the two subscriptions in step.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    private void findViews() {
        TextView textView = findView(R.id.textTitle);
        ScreenHelper.setPaddingSmart(getContext(),textView);
    }

    private void debugToast(String message) {
        // Shows toasts only in debug builds and does nothing otherwise.
        if (CommonApplicationKt.buildInfo.isDebug()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handles this account's connection state. Codes that won't auto-login end the user session
     * through kickOut, and the transient states listed below are only logged.
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            YouYouLog.i("chat:", "userStatusObserver StatusCode =" + code.getValue());
            if (code.wontAutoLogin()) {
                kickOut(code);
            } else {
                if (code == StatusCode.NET_BROKEN) {
                    LogUtil.info(getClass(), CommonApplicationKt.appContext.getString(R.string.net_broken));
                } else if (code == StatusCode.UNLOGIN) {
                    LogUtil.info(getClass(), CommonApplicationKt.appContext.getString(R.string.nim_status_unlogin));
                } else if (code == StatusCode.CONNECTING) {
                    LogUtil.info(getClass(), CommonApplicationKt.appContext.getString(R.string.nim_status_connecting));
                } else if (code == StatusCode.LOGINING) {
                    LogUtil.info(getClass(), CommonApplicationKt.appContext.getString(R.string.nim_status_logining));
                }
            }
        }
    };

    /**
     * PWD_ERROR gets a debug toast and an error log, and any other code is logged as a kick. In
     * both cases the user sees the not-logged-in hint and is logged out.
     */
    private void kickOut(StatusCode code) {
        if (code == StatusCode.PWD_ERROR) {
            debugToast("消息密码错误");
            LogUtil.e("Auth", "user password error");
        } else {
            LogUtil.i("Auth", "Kicked!");
        }
        MyToast.showMsg(getString(R.string.not_login_hint));

        // Fetched again through ARouter navigation rather than taken from the injected field. A
        // null result leaves the app login untouched.
        IUserService userService = ARouter.getInstance().navigation(IUserService.class);
        if (userService != null)
            userService.exitUserLogin();
    }

    /**
     * 监听其他端的登录状态
     */
    Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            // Null or empty lists are ignored.
            if (onlineClients == null || onlineClients.size() <= 0) {
                return;
            }
            // Only the first client decides the log line below, but every client's type and tag is
            // logged in the loop.
            OnlineClient client = onlineClients.get(0);
            for (OnlineClient c : onlineClients) {
                YouYouLog.i(TAG, "type : " + c.getClientType() + " , customTag : " + c.getCustomTag());
            }
            // Types 4 and 64 are logged with the computer-version string, 1 and 2 with the mobile
            // one, and 16 with the web one. Any other type logs nothing.
            switch (client.getClientType()) {
                case 4:
                case 64:
                    LogUtil.info(getClass(), getString(R.string.multiport_logging) + getString(R.string.computer_version));
                    break;
                case 1:
                case 2:
                    LogUtil.info(getClass(), getString(R.string.multiport_logging) + getString(R.string.mobile_version));
                    break;
                case 16:
                    LogUtil.info(getClass(), getString(R.string.multiport_logging) + getString(R.string.web_version));
                    break;
                default:
                    break;
            }
        }
    };

    private void setRecentContactsFragment() {
        // Replaces whatever is in the container. commitAllowingStateLoss lets the transaction run
        // even after state is saved, and such a change is not kept on restore.
        fragment = new RecentContactsFragment();
        fragment.setContainerId(R.id.messages_fragment);
        getChildFragmentManager().beginTransaction().replace(R.id.messages_fragment, fragment).commitAllowingStateLoss();
        RecentContactsCallback callback = new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                YouYouLog.i("chat:", "onUnreadCountChange" ,"unreadCount : "+unreadCount);
                // Forwards the total unread count to ReminderManager.
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Only P2P sessions open a chat, and clicks on other session types do nothing.
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Looks the recent message up by UUID with a blocking query on the calling thread.
                // Its remote extension's "content" value becomes the digest, and null is returned
                // when the message or extension is missing or empty.
                String recentMessageId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(recentMessageId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                // Returns null for every attachment, leaving no custom attachment digest.
                return null;
            }
        };

        fragment.setCallback(callback);
    }
}

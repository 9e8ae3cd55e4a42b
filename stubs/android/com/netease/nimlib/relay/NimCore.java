// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.relay;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LoginInfo;
import com.netease.nimlib.sdk.NimIntent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The services behind NIMClient.getService: login to the relay and a long-poll loop while online, sends in
 * call order on one worker thread, a local in-memory store per account (messages by session, sessions with
 * unread counts, blacklist), and every observer and callback on the main thread.
 */
public final class NimCore implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, FriendService {
    private static final String TAG = "NimCore";
    private static final int POLL_WAIT_SECONDS = 20;
    private static final long RETRY_MS = 3000;
    private static final String CHANNEL_ID = "nim_message";
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    private static NimCore instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "nim-relay-io");
        thread.setDaemon(true);
        return thread;
    });
    private final RelayClient relay = new RelayClient();
    private final Gson gson = new Gson();
    private final Map<String, Store> stores = new HashMap<>();

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RecentContact>> recentDeletedObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();

    private Context context;
    private SDKOptions options = new SDKOptions();
    private volatile MsgAttachmentParser attachmentParser;
    private volatile String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private volatile StatusCode status = StatusCode.UNLOGIN;
    /** account of the current or pending login */
    private volatile String account;
    /** relay client id while online */
    private volatile String client;
    /** counts logins and logouts, so that the answer to an outdated login is dropped */
    private int loginGeneration;

    /**
     * The SDK's start, once per app process. A new start in the same VM (a test host starts the app anew for
     * each test) ends the earlier one's session and begins with a fresh state.
     */
    public static synchronized NimCore start(Context context, SDKOptions options) {
        if (instance != null) {
            instance.logout();
        }
        instance = new NimCore();
        instance.init(context, options);
        return instance;
    }

    public static synchronized NimCore get() {
        if (instance == null) {
            instance = new NimCore();
        }
        return instance;
    }

    public void init(Context context, SDKOptions options) {
        this.context = context.getApplicationContext();
        if (options != null) {
            this.options = options;
        }
    }

    public Context getContext() {
        return context;
    }

    public SDKOptions getOptions() {
        return options;
    }

    public String getAccount() {
        return account;
    }

    public StatusCode getStatus() {
        return status;
    }

    // ---- AuthService

    @Override
    public synchronized AbortableFuture<LoginInfo> login(final LoginInfo info) {
        final FutureImpl<LoginInfo> future = new FutureImpl<>(main);
        if (client != null && info.getAccount().equals(account)) {
            future.success(info);
            return future;
        }
        if (account != null) {
            logout();
        }
        account = info.getAccount();
        final int generation = ++loginGeneration;
        setStatus(StatusCode.LOGINING);
        io.execute(() -> {
            JsonObject answer = null;
            IOException error = null;
            try {
                answer = relay.login(info.getAccount(), info.getToken());
            } catch (IOException e) {
                error = e;
            }
            final JsonObject loginAnswer = answer;
            final IOException loginError = error;
            main.post(() -> onLoginAnswer(generation, info, future, loginAnswer, loginError));
        });
        return future;
    }

    private synchronized void onLoginAnswer(int generation, LoginInfo info, FutureImpl<LoginInfo> future,
                                            JsonObject answer, IOException error) {
        final String newClient = answer != null && code(answer) == ResponseCode.RES_SUCCESS ? string(answer, "client") : null;
        if (generation != loginGeneration || future.isAborted()) {
            if (newClient != null) {
                io.execute(() -> logoutQuietly(newClient));
            }
            if (generation == loginGeneration) {
                account = null;
                setStatus(StatusCode.UNLOGIN);
            }
            return;
        }
        if (newClient != null) {
            client = newClient;
            setStatus(StatusCode.LOGINED);
            Thread poll = new Thread(() -> pollLoop(newClient), "nim-relay-poll");
            poll.setDaemon(true);
            poll.start();
            future.success(info);
        } else if (error != null) {
            Log.w(TAG, "login failed", error);
            account = null;
            setStatus(StatusCode.NET_BROKEN);
            future.exception(error);
        } else {
            account = null;
            setStatus(code(answer) == ResponseCode.RES_EUIDPASS ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
            future.failed(code(answer));
        }
    }

    @Override
    public synchronized void logout() {
        final String old = client;
        client = null;
        account = null;
        loginGeneration++;
        if (old != null) {
            io.execute(() -> logoutQuietly(old));
        }
        setStatus(StatusCode.UNLOGIN);
    }

    private void logoutQuietly(String oldClient) {
        try {
            relay.logout(oldClient);
        } catch (IOException e) {
            Log.w(TAG, "logout failed", e);
        }
    }

    /** Runs on the main thread for the client that is still the current one. */
    private synchronized void kickedOut() {
        client = null;
        account = null;
        loginGeneration++;
        setStatus(StatusCode.KICKOUT);
    }

    private void setStatus(final StatusCode code) {
        if (status == code) {
            return;
        }
        status = code;
        fire(statusObservers, code);
    }

    private void pollLoop(final String pollClient) {
        while (pollClient.equals(client)) {
            JsonObject answer;
            try {
                answer = relay.poll(pollClient, POLL_WAIT_SECONDS);
            } catch (IOException e) {
                Log.w(TAG, "poll failed", e);
                whileCurrent(pollClient, () -> setStatus(StatusCode.NET_BROKEN));
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException interrupted) {
                    return;
                }
                continue;
            }
            if (code(answer) != ResponseCode.RES_SUCCESS) {
                whileCurrent(pollClient, this::kickedOut);
                return;
            }
            final List<IMMessage> messages = new ArrayList<>();
            final List<CustomNotification> notifications = new ArrayList<>();
            boolean kicked = false;
            JsonArray events = answer.getAsJsonArray("events");
            for (JsonElement element : events != null ? events : new JsonArray()) {
                JsonObject event = element.getAsJsonObject();
                String type = string(event, "type");
                if ("message".equals(type)) {
                    messages.add(messageFromWire(event.getAsJsonObject("message")));
                } else if ("notification".equals(type)) {
                    notifications.add(notificationFromWire(event.getAsJsonObject("notification")));
                } else if ("kickout".equals(type)) {
                    kicked = true;
                }
            }
            final boolean kickout = kicked;
            whileCurrent(pollClient, () -> {
                setStatus(StatusCode.LOGINED);
                takeIn(messages, notifications);
                if (kickout) {
                    kickedOut();
                }
            });
            if (kickout) {
                return;
            }
        }
    }

    private void whileCurrent(final String pollClient, final Runnable action) {
        main.post(() -> {
            if (pollClient.equals(client)) {
                action.run();
            }
        });
    }

    // ---- receiving

    private void takeIn(List<IMMessage> messages, List<CustomNotification> notifications) {
        List<IMMessage> taken = new ArrayList<>();
        Map<String, RecentContact> changed = new LinkedHashMap<>();
        synchronized (this) {
            Store store = store();
            for (IMMessage message : messages) {
                if (store.blacklist.contains(message.getFromAccount()) || store.byUuid.containsKey(message.getUuid())) {
                    continue;
                }
                store.add(message);
                changed.put(message.getSessionId(), store.touchRecent(message, countsUnread(message)));
                taken.add(message);
            }
        }
        if (!taken.isEmpty()) {
            fire(receiveObservers, taken);
            fire(recentObservers, new ArrayList<>(changed.values()));
            showNotification(taken.get(taken.size() - 1));
        }
        for (CustomNotification notification : notifications) {
            fire(notificationObservers, notification);
        }
    }

    private boolean countsUnread(IMMessage message) {
        CustomMessageConfig config = message.getConfig();
        return message.getDirect() == MsgDirectionEnum.In && (config == null || config.enableUnreadCount)
                && !message.getSessionId().equals(chattingAccount);
    }

    private IMMessage messageFromWire(JsonObject wire) {
        String from = string(wire, "fromAccount");
        MsgTypeEnum type = MsgTypeEnum.text;
        for (MsgTypeEnum value : MsgTypeEnum.values()) {
            if (value.name().equals(string(wire, "msgType"))) {
                type = value;
            }
        }
        JsonElement time = wire.get("time");
        MessageImpl message = new MessageImpl(string(wire, "uuid"), from, sessionType(string(wire, "sessionType")), type,
                time != null && !time.isJsonNull() ? time.getAsLong() : System.currentTimeMillis());
        message.setFromAccount(from);
        JsonElement serverId = wire.get("serverId");
        message.setServerId(serverId != null && !serverId.isJsonNull() ? serverId.getAsLong() : 0);
        message.setDirect(MsgDirectionEnum.In);
        message.setStatus(MsgStatusEnum.success);
        message.setContent(string(wire, "content"));
        message.setPushContent(string(wire, "pushContent"));
        message.setRemoteExtension(map(wire.get("remoteExtension")));
        String attachment = string(wire, "attachment");
        if (attachment != null) {
            message.setAttachment(parseAttachment(type, attachment));
            message.setAttachStatus(AttachStatusEnum.transferred);
        }
        UserInfoProvider provider = options.userInfoProvider;
        UserInfo user = provider != null && from != null ? provider.getUserInfo(from) : null;
        if (user != null) {
            message.setFromNick(user.getName());
        }
        return message;
    }

    private MsgAttachment parseAttachment(MsgTypeEnum type, String json) {
        switch (type) {
            case image:
                return new ImageAttachment(json);
            case audio:
                return new AudioAttachment(json);
            case video:
                return new VideoAttachment(json);
            case file:
                return new FileAttachment(json);
            case custom:
                MsgAttachmentParser parser = attachmentParser;
                return parser != null ? parser.parse(json) : null;
            default:
                return null;
        }
    }

    /** apnsText and pushPayload are read when the relay adds them (the protocol does not name them yet). */
    private CustomNotification notificationFromWire(JsonObject wire) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(string(wire, "sessionId"));
        notification.setSessionType(sessionType(string(wire, "sessionType")));
        notification.setFromAccount(string(wire, "fromAccount"));
        notification.setContent(string(wire, "content"));
        JsonElement time = wire.get("time");
        notification.setTime(time != null && !time.isJsonNull() ? time.getAsLong() : System.currentTimeMillis());
        notification.setApnsText(string(wire, "apnsText"));
        notification.setPushPayload(map(wire.get("pushPayload")));
        return notification;
    }

    /**
     * A status-bar notification for a received message unless the user is in that chat or on the session
     * list (setChattingAccount); tapping it opens the launcher activity with the message in
     * NimIntent.EXTRA_NOTIFY_CONTENT.
     */
    private void showNotification(IMMessage message) {
        StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        String chatting = chattingAccount;
        if (context == null || config == null || MSG_CHATTING_ACCOUNT_ALL.equals(chatting)
                || message.getSessionId().equals(chatting)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        MessageImpl carrier = new MessageImpl(message.getUuid(), message.getSessionId(), message.getSessionType(),
                message.getMsgType(), message.getTime());
        carrier.setFromAccount(message.getFromAccount());
        carrier.setDirect(message.getDirect());
        carrier.setContent(message.getContent());
        if (message.getRemoteExtension() != null) {
            carrier.setRemoteExtension(new HashMap<>(message.getRemoteExtension()));
        }
        ArrayList<IMMessage> content = new ArrayList<>();
        content.add(carrier);
        intent.putExtra(NimIntent.EXTRA_NOTIFY_CONTENT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int id = message.getSessionId().hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        MessageNotifierCustomization customization = options.messageNotifierCustomization;
        String nick = message.getFromNick();
        String title = customization != null ? customization.makeTicker(nick, message) : nick;
        String text = customization != null ? customization.makeNotifyContent(nick, message) : message.getContent();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息提醒", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId : context.getApplicationInfo().icon)
                .setColor(config.notificationColor)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title)
                .setWhen(message.getTime())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (config.ledARGB != -1) {
            builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
        }
        manager.notify(id, builder.build());
    }

    // ---- MsgService

    @Override
    public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        final FutureImpl<Void> future = new FutureImpl<>(main);
        if (TextUtils.isEmpty(message.getFromAccount())) {
            message.setFromAccount(account);
        }
        // the file stays where it is: its path becomes the url the receiver reads it from
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof FileAttachment && TextUtils.isEmpty(((FileAttachment) attachment).getUrl())) {
            ((FileAttachment) attachment).setUrl(((FileAttachment) attachment).getPath());
        }
        message.setStatus(MsgStatusEnum.sending);
        RecentContact recent;
        synchronized (this) {
            Store store = store();
            store.add(message);
            recent = store.touchRecent(message, false);
        }
        fire(recentObservers, Collections.singletonList(recent));
        final Map<String, Object> wire = messageToWire(message, attachment);
        io.execute(() -> {
            int code;
            long time = 0, serverId = 0;
            Throwable error = null;
            String sendClient = client;
            try {
                if (sendClient == null) {
                    code = ResponseCode.RES_ETIMEOUT;
                } else {
                    JsonObject answer = relay.send(sendClient, wire);
                    code = code(answer);
                    if (code == ResponseCode.RES_SUCCESS) {
                        time = answer.getAsJsonObject("message").get("time").getAsLong();
                        serverId = answer.getAsJsonObject("message").get("serverId").getAsLong();
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "send failed", e);
                code = ResponseCode.RES_ETIMEOUT;
            } catch (RuntimeException e) {
                code = ResponseCode.RES_EXCEPTION;
                error = e;
            }
            final int sendCode = code;
            final long serverTime = time, sentId = serverId;
            final Throwable sendError = error;
            main.post(() -> onSent(message, future, sendCode, serverTime, sentId, sendError));
        });
        return future;
    }

    private void onSent(IMMessage message, FutureImpl<Void> future, int code, long serverTime, long serverId, Throwable error) {
        boolean success = code == ResponseCode.RES_SUCCESS;
        if (success && serverTime > 0 && message instanceof MessageImpl) {
            ((MessageImpl) message).setTime(serverTime);
            ((MessageImpl) message).setServerId(serverId);
        }
        message.setStatus(success ? MsgStatusEnum.success : MsgStatusEnum.fail);
        if (message.getAttachment() instanceof FileAttachment) {
            message.setAttachStatus(success ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        }
        RecentContact recent;
        synchronized (this) {
            Store store = store();
            store.add(message);
            recent = store.touchRecent(message, false);
        }
        fire(msgStatusObservers, message);
        fire(recentObservers, Collections.singletonList(recent));
        if (error != null) {
            future.exception(error);
        } else if (success) {
            future.success(null);
        } else {
            future.failed(code);
        }
    }

    private Map<String, Object> messageToWire(IMMessage message, MsgAttachment attachment) {
        Map<String, Object> wire = new LinkedHashMap<>();
        wire.put("uuid", message.getUuid());
        wire.put("fromAccount", message.getFromAccount());
        wire.put("toAccount", message.getSessionId());
        wire.put("sessionType", message.getSessionType().name());
        wire.put("msgType", message.getMsgType().name());
        wire.put("content", message.getContent());
        wire.put("attachment", attachment != null ? attachment.toJson(false) : null);
        wire.put("remoteExtension", message.getRemoteExtension());
        wire.put("pushContent", message.getPushContent());
        wire.put("time", message.getTime());
        return wire;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        RecentContact recent;
        synchronized (this) {
            Store store = store();
            store.add(message);
            recent = store.touchRecent(message, countsUnread(message));
        }
        if (notify) {
            fire(receiveObservers, Collections.singletonList(message));
        }
        fire(recentObservers, Collections.singletonList(recent));
        return done(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        if (message instanceof MessageImpl) {
            ((MessageImpl) message).setTime(time);
        }
        return saveMessageToLocal(message, notify);
    }

    @Override
    public synchronized void updateIMMessage(IMMessage message) {
        IMMessage stored = store().byUuid.get(message.getUuid());
        if (stored != null && stored != message) {
            stored.setLocalExtension(message.getLocalExtension());
        }
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType,
                                                                           long offset, int limit) {
        List<IMMessage> session = store().sessions.get(account);
        List<IMMessage> result = new ArrayList<>();
        if (session != null) {
            int end = (int) Math.max(0, session.size() - offset);
            result.addAll(session.subList(Math.max(0, end - limit), end));
        }
        return done(result);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        for (String uuid : uuids) {
            IMMessage message = store().byUuid.get(uuid);
            if (message != null) {
                result.add(message);
            }
        }
        return result;
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<>(store().recents.values());
        Collections.sort(result, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return done(result);
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        RecentContact removed;
        synchronized (this) {
            removed = store().recents.remove(recent.getContactId());
        }
        if (removed != null) {
            fire(recentDeletedObservers, removed);
        }
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (RecentContactImpl recent : store().recents.values()) {
            count += recent.unreadCount;
        }
        return count;
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContactImpl recent;
        synchronized (this) {
            recent = store().recents.get(account);
            if (recent == null || recent.unreadCount == 0) {
                return;
            }
            recent.unreadCount = 0;
        }
        fire(recentObservers, Collections.<RecentContact>singletonList(recent));
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            clearUnreadCount(account, sessionType);
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        final FutureImpl<Void> future = new FutureImpl<>(main);
        final Map<String, Object> wire = new LinkedHashMap<>();
        wire.put("sessionId", notification.getSessionId());
        wire.put("sessionType", notification.getSessionType().name());
        wire.put("fromAccount", account);
        wire.put("content", notification.getContent());
        wire.put("time", System.currentTimeMillis());
        io.execute(() -> {
            String sendClient = client;
            try {
                int code = sendClient != null ? code(relay.notify(sendClient, wire)) : ResponseCode.RES_ETIMEOUT;
                if (code == ResponseCode.RES_SUCCESS) {
                    future.success(null);
                } else {
                    future.failed(code);
                }
            } catch (IOException e) {
                future.failed(ResponseCode.RES_ETIMEOUT);
            }
        });
        return future;
    }

    // ---- FriendService

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        synchronized (this) {
            store().blacklist.add(account);
        }
        return done(null);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        synchronized (this) {
            store().blacklist.remove(account);
        }
        return done(null);
    }

    // ---- observers

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        // one client per account: there is never another client to report
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(receiveObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        register(msgStatusObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        register(recentDeletedObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        register(notificationObservers, observer, register);
    }

    private static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** Always posted, so observers run on the main thread after the call that caused the event returned. */
    private <T> void fire(final List<Observer<T>> observers, final T event) {
        main.post(() -> {
            for (Observer<T> observer : observers) {
                observer.onEvent(event);
            }
        });
    }

    // ---- helpers

    private <T> InvocationFuture<T> done(T result) {
        FutureImpl<T> future = new FutureImpl<>(main);
        future.success(result);
        return future;
    }

    /** Store of the logged-in account (kept for the life of the process). */
    private Store store() {
        String key = account != null ? account : "";
        Store store = stores.get(key);
        if (store == null) {
            store = new Store();
            stores.put(key, store);
        }
        return store;
    }

    private Map<String, Object> map(JsonElement element) {
        return element != null && element.isJsonObject() ? gson.<Map<String, Object>>fromJson(element, MAP_TYPE) : null;
    }

    private static SessionTypeEnum sessionType(String name) {
        return SessionTypeEnum.P2P.name().equals(name) ? SessionTypeEnum.P2P : SessionTypeEnum.None;
    }

    private static int code(JsonObject answer) {
        JsonElement code = answer.get("code");
        return code != null && !code.isJsonNull() ? code.getAsInt() : ResponseCode.RES_EXCEPTION;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : null;
    }

    private static final class Store {
        final Map<String, List<IMMessage>> sessions = new HashMap<>();
        final Map<String, IMMessage> byUuid = new HashMap<>();
        final Map<String, RecentContactImpl> recents = new HashMap<>();
        final Set<String> blacklist = new HashSet<>();

        /** Adds (or moves) the message into its session, kept in time order. */
        void add(IMMessage message) {
            IMMessage old = byUuid.put(message.getUuid(), message);
            List<IMMessage> session = sessions.get(message.getSessionId());
            if (session == null) {
                session = new ArrayList<>();
                sessions.put(message.getSessionId(), session);
            }
            if (old != null) {
                session.remove(old);
            }
            int index = session.size();
            while (index > 0 && session.get(index - 1).getTime() > message.getTime()) {
                index--;
            }
            session.add(index, message);
        }

        RecentContactImpl touchRecent(IMMessage message, boolean unread) {
            RecentContactImpl recent = recents.get(message.getSessionId());
            if (recent == null) {
                recent = new RecentContactImpl(message.getSessionId(), message.getSessionType());
                recents.put(message.getSessionId(), recent);
            }
            recent.update(message);
            if (unread) {
                recent.unreadCount++;
            }
            return recent;
        }
    }
}

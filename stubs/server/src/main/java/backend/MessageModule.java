/*
 * Part of the backend stand-in (see BackendServer): chats, notification lists, the helper list, and the
 * custom notifications the backend queues into the IM relay when something happens (the payloads of the
 * app's MessageNotificationObserver / NotificationManager: {"type": CustomNotificationType, "data": {...}}).
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.Chat;
import backend.Store.Helper;
import backend.Store.Introduce;
import backend.Store.Note;
import backend.Store.Post;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.E_NOT_FOUND;
import static backend.BackendServer.E_PARAM;
import static backend.BackendServer.o;
import static backend.BackendServer.page;

final class MessageModule {
    // notification lists (/v1/notify/getlist type)
    static final int LIST_SYSTEM = 1, LIST_PRAISE = 2, LIST_INTRODUCE = 3;
    // src_type of a notification: the app's SystemNotificationFromType, in the order of its entries
    static final int ADD_FRIEND = 1, ADD_PRAISE = 2, APPLY_FRIEND = 3, AVATAR_AUDIT_ERROR = 4, BACKGROUND_AUDIT_ERROR = 5,
            FIND_PERSON_AUDIT_ERROR = 6, INTRODUCE_AUDIT_ERROR = 7, NICKNAME_AUDIT_ERROR = 8, USER_AVATAR_INVALID = 9,
            USER_REGISTER = 10, VIDEO_FAILURE = 11, VIDEO_TAG_FAILURE = 12, WEB_VIEW = 13;
    // CustomNotificationType
    static final int N_SYSTEM = 10000, N_PRAISE = 10001, N_INTRODUCE = 10002, N_HELPER = 10003, N_RED_POINT = 18000,
            N_LIKE = 20001, N_ANONYMOUS_BLOCK = 20002, N_CHAT_INFO = 21000;
    // red_spot_type of a home red point (PushResultAction)
    static final int RED_FRIEND = 1000, RED_INTRODUCE = 1001, RED_LIKE = 1010;

    private final BackendServer b;
    private final Store s;

    MessageModule(BackendServer b) {
        this.b = b;
        this.s = b.store;
    }

    void register() {
        b.route("/v1/chat/open", this::open);
        b.route("/v1/chat/getinfo", r -> chatInfo(chat(r), r.user));
        b.route("/v1/chat/blackchat", this::blackChat);
        b.route("/v1/chat/delreport", r -> {
            r.needL("im_msg_id");
            System.out.println("[report] message " + r.p.get("im_msg_id") + " by " + r.user.id);
            return null;
        });
        b.route("/v1/relation/recommendfriendslist", r -> {
            long filter = r.l("filter_user_id", 0);
            List<JsonObject> list = new ArrayList<>();
            for (long id : r.user.friends) if (id != filter) list.add(messageUser(s.user(id), r.user, "好友"));
            return page(list, r.i("page", 1), 20);
        });
        b.route("/v1/notify/getlist", r -> {
            int type = r.i("type", LIST_SYSTEM);
            List<JsonObject> list = new ArrayList<>();
            for (Note n : notes(r.user, type)) list.add(noteJson(n));
            return page(list, r.i("page", 1), 20);
        });
        b.route("/v1/notify/delnotify", r -> {
            long id = r.l("notify_id", 0);
            for (Note n : notes(r.user, r.i("type", LIST_SYSTEM))) if (id == 0 || n.id == id) s.notes.remove(n.id);
            return null;
        });
        b.route("/v1/notify/updatereadsate", r -> {
            long id = r.l("notify_id", 0);
            for (Note n : notes(r.user, r.i("type", LIST_SYSTEM))) if (id == 0 || n.id == id) n.read = true;
            return null;
        });
        b.route("/v1/notify/gethelpermsglist", r -> {
            List<JsonObject> list = new ArrayList<>();
            List<Helper> all = s.helpers.getOrDefault(r.user.id, List.of());
            for (int i = all.size() - 1; i >= 0; i--) {
                Helper h = all.get(i);
                list.add(o("created_at", (int) (h.createdAt / 1000), "image", h.image, "text", h.text, "url", h.url));
            }
            return page(list, r.i("page", 1), 20);
        });
    }

    // ---------------------------------------------------------------- chats

    private Object open(Req r) throws ApiError {
        long uid = r.l("user_id", 0);
        User peer = uid > 0 ? s.user(uid) : s.byAccid.get(r.s("accid"));
        if (peer == null) throw new ApiError(E_NOT_FOUND, "用户不存在");
        if (peer.id == r.user.id) throw new ApiError(E_PARAM, "不能和自己聊天");
        int type = r.i("chat_type", 0) == 1 ? 1 : 0;
        String object = type == 1 ? r.s("object_id") : null;
        for (Chat c : s.chats.values())
            if (c.type == type && (c.creator == r.user.id && c.peer == peer.id || c.peer == r.user.id && c.creator == peer.id)
                    && (object == null ? c.object == null : object.equals(c.object)))
                return chatInfo(c, r.user);
        Chat c = new Chat();
        c.id = s.id();
        c.creator = r.user.id;
        c.peer = peer.id;
        c.type = type;
        c.object = object;
        s.chats.put(c.id, c);
        b.relay.push(r.user.accid, peer.accid, o("type", N_CHAT_INFO,
                "data", o("chat_id", c.id, "from_accid", r.user.accid, "to_accid", peer.accid)), null, null);
        return chatInfo(c, r.user);
    }

    private Chat chat(Req r) throws ApiError {
        Chat c = s.chats.get(r.needL("chat_id"));
        if (c == null || c.creator != r.user.id && c.peer != r.user.id) throw new ApiError(E_NOT_FOUND, "会话不存在");
        return c;
    }

    private Object blackChat(Req r) throws ApiError {
        Chat c = chat(r);
        c.black = r.i("is_black", 0) == 1;
        User other = s.user(c.creator == r.user.id ? c.peer : c.creator);
        b.relay.push(r.user.accid, other.accid, o("type", N_ANONYMOUS_BLOCK,
                "data", o("chat_id", c.id, "is_black", c.black ? 1 : 0)), null, null);
        return null;
    }

    JsonObject chatInfo(Chat c, User me) {
        User other = s.user(c.creator == me.id ? c.peer : c.creator);
        Post post = null;
        if (c.type == 1 && c.object != null) post = s.posts.get(BackendServer.parseLong(c.object));
        return o("chat_id", c.id, "me", chatUser(me, me, post), "with", chatUser(other, me, post),
                "relation_level", s.relation(me, other), "is_mutual_chat", me.friends.contains(other.id) ? 1 : 0,
                "is_my_create_chat", c.creator == me.id ? 1 : 0, "is_helper", 0, "is_anonymous", c.type,
                "is_black", c.black ? 1 : 0);
    }

    /** message.User; in an anonymous chat about a post its writer shows under the post's nickname. */
    private JsonObject chatUser(User u, User viewer, Post post) {
        JsonObject j = s.user(u, viewer);
        j.addProperty("is_send_msg", 1);
        j.add("tips", o("content", "", "total", 0, "emphasize_content", List.of()));
        List<Introduce> about = s.introducesAbout(u.id);
        about.removeIf(in -> in.hidden);
        if (!about.isEmpty()) {
            Introduce in = about.get(0);
            j.add("comment", o("introduce_id", in.id, "text", in.text, "images", s.images(in.images), "second", 0,
                    "audio", "", "voice_decibel", ""));
        }
        if (post != null) {
            j.add("posts", o("posts_id", post.id, "title", post.title, "text", post.text,
                    "tag_name", FriendModule.tagName(post.tagId), "images", s.images(post.images)));
            if (post.user == u.id && post.anonymous) {
                j.addProperty("nickname", post.anonName);
                j.addProperty("avatar", "");
                j.addProperty("user_id", 0);
                j.remove("comment");
            }
        }
        return j;
    }

    /** MessageUser (uikit). */
    JsonObject messageUser(User u, User viewer, String friendType) {
        JsonObject j = s.user(u, viewer);
        j.add("friend_types", BackendServer.arr(List.of(friendType)));
        j.addProperty("friend_num", u.friends.size());
        return j;
    }

    // ---------------------------------------------------------------- notifications

    private List<Note> notes(User u, int type) {
        List<Note> list = new ArrayList<>();
        for (Note n : s.notes.values()) if (n.user == u.id && n.type == type) list.add(n);
        list.sort((x, y) -> Long.compare(y.createdAt, x.createdAt));
        return list;
    }

    private JsonObject noteJson(Note n) {
        User from = s.user(n.from);
        return o("id", n.id, "user_id", n.from, "name", from == null ? "" : from.nickname, "src_id", n.srcId,
                "src_type", n.srcType, "is_read", n.read ? 1 : 0, "title", n.title, "type", n.type, "ext", n.ext,
                "user", from == null ? null : s.user(from, s.user(n.user)));
    }

    /**
     * A notification in the user's list (type 1 system, 2 praise, 3 introduce) and, through the relay, the
     * custom notification that updates the list's row in the app (NotificationEntity).
     */
    Note note(User to, int listType, int srcType, long srcId, User from, String title, JsonObject ext) {
        Note n = new Note();
        n.id = s.id();
        n.user = to.id;
        n.type = listType;
        n.srcType = srcType;
        n.srcId = srcId;
        n.from = from == null ? to.id : from.id;
        n.title = title;
        n.createdAt = s.now();
        n.ext = ext == null ? o("is_skip", 0) : ext;
        s.notes.put(n.id, n);
        int unread = 0;
        for (Note x : notes(to, listType)) if (!x.read) unread++;
        int type = listType == LIST_PRAISE ? N_PRAISE : listType == LIST_INTRODUCE ? N_INTRODUCE : N_SYSTEM;
        b.relay.push(Store.SYSTEM_ACCID, to.accid, o("type", type, "data", o("subtitle", title,
                "image", from == null ? "" : from.avatar, "red_num", unread, "show_red_num", true,
                "timestamp", n.createdAt / 1000)), null, null);
        return n;
    }

    /** Ext.skip_user_info and the skip to a user. */
    JsonObject skipExt(User u, Object... more) {
        JsonObject ext = o("is_skip", 1, "skip_user_id", u.id, "skip_user_info", o("avatar", u.avatar,
                "friends_total", u.friends.size(), "nickname", u.nickname, "sex", u.sex, "make_friend_type", 2, "user_id", u.id));
        JsonObject m = o(more);
        for (String k : m.keySet()) ext.add(k, m.get(k));
        return ext;
    }

    /** A home red point (18000), with the push payload a background status-bar notification is built from. */
    void redPoint(User to, int redType, User from, String text, Object... pushData) {
        JsonObject data = o("nickname", from.nickname, "red_spot_type", redType, "from_user_id", from.id,
                "from_accid", from.accid, "to_user_id", to.id, "to_accid", to.accid);
        JsonObject more = o(pushData);
        for (String k : more.keySet()) data.add(k, more.get(k));
        b.relay.push(from.accid, to.accid, o("type", N_RED_POINT, "data", o("red_spot_type", redType, "from_user_id", from.id)),
                o("data", o("type", N_RED_POINT, "data", data)), from.nickname + text);
    }

    /** A like of one of the user's videos: an entry in the like pocket ("想认识我"). */
    void like(User to, User from, String text) {
        b.relay.push(from.accid, to.accid, o("type", N_LIKE, "data", o("subtitle", text, "from_accid", from.accid,
                "from_user_id", from.id, "from_avatar", from.avatar, "from_nickname", from.nickname,
                "to_accid", to.accid, "to_user_id", to.id)), null, null);
        redPoint(to, RED_LIKE, from, text);
    }

    void helper(User to, String text, String url) {
        Helper h = new Helper();
        h.createdAt = s.now();
        h.text = text;
        h.image = "";
        h.url = url;
        s.helpers.computeIfAbsent(to.id, k -> new ArrayList<>()).add(h);
        b.relay.push(Store.SYSTEM_ACCID, to.accid, o("type", N_HELPER, "data", o("subtitle", text, "image", "",
                "red_num", s.helpers.get(to.id).size(), "show_red_num", true, "timestamp", h.createdAt / 1000)), null, null);
    }
}

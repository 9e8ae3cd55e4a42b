/*
 * Part of the backend stand-in (see BackendServer): relations, friend requests, invite codes and QR codes,
 * contacts, profiles, introduces, the feed, find-person posts ("plaza") and "want to know" questions.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.Introduce;
import backend.Store.Post;
import backend.Store.User;
import backend.Store.Video;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.E_BANNED;
import static backend.BackendServer.E_DENIED;
import static backend.BackendServer.E_NOT_FOUND;
import static backend.BackendServer.E_PARAM;
import static backend.BackendServer.E_STRANGER;
import static backend.BackendServer.arr;
import static backend.BackendServer.o;
import static backend.BackendServer.page;
import static backend.Store.key;

final class FriendModule {
    private static final String[][] POST_TAGS = {{"1", "找对象"}, {"2", "找室友"}, {"3", "找工作"}, {"4", "找玩伴"}, {"5", "找老乡"}, {"6", "其他"}};
    private static final int[] EXPIRE_HOURS = {24, 72, 168};
    private static final String[] MASK_A = {"神秘的", "安静的", "快乐的", "勇敢的", "温柔的", "害羞的"};
    private static final String[] MASK_B = {"小鹿", "海豚", "猫咪", "考拉", "企鹅", "松鼠"};
    private static final String[] QUESTIONS = {"TA是个什么样的人？", "TA平时有什么爱好？", "TA现在是单身吗？", "TA的性格好相处吗？"};

    private final BackendServer b;
    private final Store s;
    private final MessageModule m;

    FriendModule(BackendServer b) {
        this.b = b;
        this.s = b.store;
        this.m = new MessageModule(b);
    }

    static String tagName(long tagId) {
        for (String[] t : POST_TAGS) if (t[0].equals(String.valueOf(tagId))) return t[1];
        return "";
    }

    private User target(Req r, String k) throws ApiError {
        User u = s.user(r.needL(k));
        if (u == null) throw new ApiError(E_NOT_FOUND, "用户不存在");
        return u;
    }

    private User friend(Req r) throws ApiError {
        User u = target(r, "target_uid");
        if (!r.user.friends.contains(u.id)) throw new ApiError(E_DENIED, "你们还不是好友");
        return u;
    }

    void register() {
        b.route("/v2/profile/home", this::home);
        // share codes and friend requests
        b.route("/v1/share/getsharecodeqr", this::myCode);
        b.openRoute("/v1/share/getshareduser", this::sharedUser);
        b.route("/v1/relation/makefriends", this::makeFriends);
        b.route("/v1/relation/friendrequestmanage", r -> {
            User t = target(r, "target_uid");
            Map<Long, Integer> asks = s.requests.get(r.user.id);
            boolean pending = asks != null && asks.remove(t.id) != null;
            if (r.i("is_agree", 0) == 1 && !r.user.friends.contains(t.id)) {
                if (!pending) throw new ApiError(E_NOT_FOUND, "好友申请已失效");
                befriend(r.user, t);
            }
            return null;
        });
        b.route("/v1/relation/cancelreport", r -> {
            User t = target(r, "target_uid");
            for (long[] p : new long[][]{{r.user.id, t.id}, {t.id, r.user.id}}) {
                Map<Long, Integer> asks = s.requests.get(p[0]);
                if (asks != null) asks.remove(p[1]);
            }
            return null;
        });
        b.route("/v1/relation/unconfirmfriendslist", r -> {
            List<JsonObject> list = new ArrayList<>();
            List<Map.Entry<Long, Integer>> asks = new ArrayList<>(s.requests.getOrDefault(r.user.id, new LinkedHashMap<>()).entrySet());
            for (int i = asks.size() - 1; i >= 0; i--) {
                User u = s.user(asks.get(i).getKey());
                list.add(o("user_id", u.id, "nickname", u.nickname, "sex", u.sex, "friends_total", u.friends.size(),
                        "avatar", u.avatar, "make_friend_type", asks.get(i).getValue()));
            }
            return page(list, r.i("page", 1), 20, "total", list.size());
        });
        // my relations
        b.route("/v1/relation/relievefriends", r -> {
            s.unfriend(r.user, friend(r));
            return null;
        });
        b.route("/v1/relation/invisibly", r -> flag(s.invisible, key(r.user.id, friend(r).id), true));
        b.route("/v1/relation/visibly", r -> flag(s.invisible, key(r.user.id, friend(r).id), false));
        b.route("/v1/relation/hide", r -> flag(s.hidden, key(r.user.id, friend(r).id), true));
        b.route("/v1/relation/unhide", r -> flag(s.hidden, key(r.user.id, friend(r).id), false));
        b.route("/v1/relation/shield", r -> flag(s.shields, key(r.user.id, target(r, "target_uid").id), true));
        b.route("/v1/relation/unshield", r -> flag(s.shields, key(r.user.id, target(r, "target_uid").id), false));
        b.route("/v1/relation/shieldlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (User u : s.users.values())
                if (s.shields.contains(key(r.user.id, u.id)))
                    list.add(o("user_id", u.id, "nickname", u.nickname, "sex", u.sex, "avatar", u.avatar, "yunxin_account", o("accid", u.accid)));
            return page(list, r.i("page", 1), 20);
        });
        // friend lists
        b.route("/v1/relation/friendslist", this::friendsList);
        b.route("/v1/relation/commonfriendslist", r -> {
            User t = target(r, "target_uid");
            List<JsonObject> list = new ArrayList<>();
            for (User u : s.common(r.user, t)) {
                JsonObject j = friendJson(u, r.user);
                j.add("friend_types", arr(List.of("共同好友")));
                list.add(j);
            }
            int limit = r.i("limit", 20);
            return page(list, limit < 0 ? 1 : r.i("page", 1), limit < 0 ? Math.max(list.size(), 1) : 20, "total", list.size());
        });
        b.route("/v1/relation/recommendfriends", r -> { // friends of friends who are not mine yet
            User me = r.user;
            int sex = r.i("sex", -1);
            List<JsonObject> list = new ArrayList<>();
            for (User u : s.users.values())
                if (s.relation(me, u) == 2 && !u.banned && (sex < 0 || u.sex == sex) && !s.shields.contains(key(me.id, u.id)))
                    list.add(recommend(u, me, null));
            return page(list, r.i("page", 1), 20, "total", list.size(), "is_pop_comment", false, "is_only_helper", false,
                    "is_me_really_face", me.realFace == 1, "bottom_at", "");
        });
        b.route("/v1/relation/getgroupfriendlist", r -> {
            List<JsonObject> groups = new ArrayList<>();
            Set<Long> all = new LinkedHashSet<>();
            for (long fid : r.user.friends) {
                User f = s.user(fid);
                List<JsonObject> children = new ArrayList<>();
                for (User c : s.friendsSeenBy(f, r.user)) {
                    if (c.id == r.user.id) continue;
                    all.add(c.id);
                    if (children.size() < 6)
                        children.add(o("user_id", c.id, "nickname", c.nickname, "avatar", c.avatar, "sex", c.sex,
                                "age", Store.age(c.birthday), "introduce_num", introducesSeen(c, r.user).size(), "video_num", videoCount(c)));
                }
                if (!children.isEmpty())
                    groups.add(o("user_id", f.id, "nickname", f.nickname, "avatar", f.avatar, "sex", f.sex,
                            "friend_num", s.friendsSeenBy(f, r.user).size() - 1, "friend_list", children));
            }
            return page(groups, r.i("page", 1), 20, "total", all.size());
        });
        b.route("/v1/relation/getgroupunfoldlist", r -> {
            User f = target(r, "user_id");
            if (!r.user.friends.contains(f.id) && f.id != r.user.id) throw new ApiError(E_STRANGER, "你暂不能访问此用户");
            List<JsonObject> list = new ArrayList<>();
            for (User c : s.friendsSeenBy(f, r.user)) {
                if (c.id == r.user.id) continue;
                JsonObject j = s.user(c, r.user);
                j.addProperty("introduce_num", introducesSeen(c, r.user).size());
                list.add(j);
            }
            return page(list, r.i("page", 1), 20, "total", list.size());
        });
        // contacts
        b.route("/v1/contact/import", this::importContacts);
        b.route("/v1/contact/friendlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String[] c : r.user.contactPhones) {
                String digits = c[0].replaceAll("[^0-9]", "");
                if (digits.length() > 11 && digits.startsWith("86")) digits = digits.substring(digits.length() - 11);
                User u = s.byPhone.get(digits);
                if (u != null && u.id != r.user.id && u.profileCompleted == 1)
                    list.add(o("user_id", u.id, "phone", c[0], "nickname", u.nickname, "name", c[1]));
            }
            return o("list", list);
        });
        b.route("/v1/contact/getsmsmsg", r -> o("content", "我在用一个认识朋友的朋友的App，复制这条消息 #" + r.user.shareCode
                + "# 打开App，就能加我为好友。"));
        // introduces
        b.route("/v1/introduce/save", this::saveIntroduce);
        b.route("/v1/introduce/getone", r -> {
            long id = r.l("introduce_id", 0);
            Introduce in = id > 0 ? s.introduces.get(id) : s.introduceOf(r.user.id, r.l("user_id", r.user.id));
            if (in != null && in.hidden && r.user.id != in.owner && r.user.id != in.writer) in = null;
            if (in == null && id > 0) throw new ApiError(E_NOT_FOUND, "介绍不存在或已被隐藏");
            return in == null ? null : introduceJson(in, r.user);
        });
        b.route("/v1/introduce/hide", r -> {
            Introduce in = s.introduces.get(r.needL("introduce_id"));
            if (in == null) throw new ApiError(E_NOT_FOUND, "介绍不存在");
            if (in.owner != r.user.id) throw new ApiError(E_DENIED, "只能隐藏写给自己的介绍");
            in.hidden = r.i("status", 2) == 2;
            return true;
        });
        b.route("/v1/introduce/knowme", this::knowMe);
        b.route("/v1/introduce/likes", this::likeIntroduce);
        b.route("/v1/introduce/checkinvite", r -> {
            User me = r.user, inv = s.user(me.inviterId);
            if (inv == null || me.invitePrompted || !me.friends.contains(inv.id) || s.introduceOf(me.id, inv.id) != null) return null;
            me.invitePrompted = true;
            return o("avatar", inv.avatar, "nickname", inv.nickname, "user_id", inv.id, "sex", inv.sex,
                    "write_introduce_user_num", s.introducesAbout(inv.id).size(), "friends_num", inv.friends.size());
        });
        // feed and plaza
        b.route("/v2/feeds/index", this::feed);
        b.route("/v1/posts/getlist", r -> posts(r, false));
        b.route("/v1/posts/getmylist", r -> posts(r, true));
        b.route("/v1/posts/getinfo", r -> recommendPost(post(r, false), r.user));
        b.route("/v1/posts/add", this::addPost);
        b.route("/v1/posts/update", this::updatePost);
        b.route("/v1/posts/upsort", r -> {
            post(r, true).sortAt = s.now();
            return null;
        });
        b.route("/v1/posts/close", r -> {
            post(r, true).closed = true;
            return null;
        });
        b.route("/v1/posts/open", r -> {
            Post p = post(r, true);
            if (expired(p)) throw new ApiError(E_DENIED, "帖子已过期");
            p.closed = false;
            return null;
        });
        b.route("/v1/posts/getanonymousnickname", r -> o("anonymous_nickname", maskName()));
        b.route("/v1/posts/gettagsdates", r -> {
            List<JsonObject> tags = new ArrayList<>();
            for (String[] t : POST_TAGS) tags.add(o("id", Long.parseLong(t[0]), "name", t[1]));
            return o("anonymous_nickname", r.i("is_anonymous", 0) == 1 ? maskName() : r.user.nickname, "tags", tags,
                    "expire_hours", EXPIRE_HOURS);
        });
        // want to know
        b.route("/v1/question/getlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 0; i < QUESTIONS.length; i++) list.add(o("id", i + 1, "title", QUESTIONS[i]));
            return o("list", list);
        });
        b.route("/v1/question/save", r -> {
            User t = target(r, "current_uid");
            String question = r.need("questions").trim();
            List<Long> ids = new ArrayList<>();
            try {
                for (JsonElement e : new JsonParser().parse(r.need("same_friend_ids")).getAsJsonArray()) ids.add(e.getAsLong());
            } catch (RuntimeException e) {
                throw new ApiError(E_PARAM, "参数错误 same_friend_ids");
            }
            if (ids.isEmpty()) throw new ApiError(E_PARAM, "请选择共同好友");
            for (long id : ids)
                if (!r.user.friends.contains(id) || !t.friends.contains(id)) throw new ApiError(E_DENIED, "只能问你们的共同好友");
            return o("same_friend_ids", ids, "current_uid", t.id, "questions", List.of(question));
        });
    }

    private static Object flag(Set<String> set, String key, boolean on) {
        if (on) set.add(key);
        else set.remove(key);
        return null;
    }

    // ---------------------------------------------------------------- profile and relations

    private Object home(Req r) throws ApiError {
        User me = r.user, u;
        long uid = r.l("user_id", 0);
        String accid = r.s("accid");
        u = uid > 0 ? s.user(uid) : accid != null ? s.byAccid.get(accid) : me;
        if (u == null) throw new ApiError(E_NOT_FOUND, "用户不存在");
        if (u.banned && u != me) throw new ApiError(E_BANNED, "该用户已被封禁");
        int rel = s.relation(me, u);
        if (rel < 0) throw new ApiError(E_STRANGER, "你暂不能访问此用户");
        List<User> common = s.common(me, u);
        List<JsonObject> brief = new ArrayList<>();
        for (User c : common.subList(0, Math.min(5, common.size()))) brief.add(o("user_uid", c.id, "avatar", c.avatar));
        String lastVod = "";
        for (Video v : s.videos.values()) if (v.user == u.id && !v.deleted) lastVod = v.vodId;
        JsonObject user = s.user(u, me);
        user.addProperty("friend_num", u.friends.size());
        return o("relation", rel, "user", user, "common_friends_list", brief,
                "stats", o("friend_count", s.friendsSeenBy(u, me).size(), "introduce_count", introducesSeen(u, me).size(),
                        "tag_count", VideoModule.tagsWithVideos(s, u.id).size(), "common_friend_count", common.size(),
                        "last_vo_id", lastVod));
    }

    private Object myCode(Req r) {
        User me = r.user;
        String link = BackendServer.HOST + "/s/" + me.shareCode;
        if (me.qrFile == null) me.qrFile = s.saveFile("qr-" + me.shareCode + ".png", QrCode.png(link)).id;
        String command = "复制这条消息 #" + me.shareCode + "# 打开App，就能加我为好友";
        return o("switch", o("qr", 1, "emoji", 1), "content", command, "qr_code_url", link,
                "qr_code_image", s.url(me.qrFile), "message", command);
    }

    private Object sharedUser(Req r) throws ApiError {
        boolean qr = "qr".equals(r.s("type"));
        User u = s.findShareCode(r.need("code")), me = r.user;
        if (u == null || u.banned || u.profileCompleted != 1) throw new ApiError(E_NOT_FOUND, qr ? "无法识别的二维码" : "口令无效");
        Introduce mine = me == null ? null : s.introduceOf(me.id, u.id);
        return o("user_id", u.id, "nickname", u.nickname, "avatar", u.avatar, "sex", u.sex, "friends_total", u.friends.size(),
                "is_friend", me == null ? 0 : me.id == u.id ? 2 : me.friends.contains(u.id) ? 1 : 0,
                "introduce_id", mine == null ? 0 : mine.id, "make_friend_type", qr ? 1 : 2, "qrcode", u.shareCode);
    }

    /** Face to face (QR, type 1) or when the other already asked: friends at once; else a request to confirm. */
    private Object makeFriends(Req r) throws ApiError {
        User me = r.user, t = target(r, "shared_uid");
        if (t.id == me.id) throw new ApiError(E_PARAM, "不能添加自己为好友");
        if (t.banned) throw new ApiError(E_BANNED, "该用户已被封禁");
        int type = r.i("make_friend_type", 0);
        if (!me.friends.contains(t.id)) {
            if (s.shields.contains(key(t.id, me.id))) throw new ApiError(E_DENIED, "暂时无法添加对方为好友");
            Map<Long, Integer> mineAsked = s.requests.get(me.id);
            if (type == 1 || mineAsked != null && mineAsked.containsKey(t.id)) {
                befriend(me, t);
            } else {
                s.requests.computeIfAbsent(t.id, k -> new LinkedHashMap<>()).put(me.id, type);
                m.note(t, MessageModule.LIST_SYSTEM, MessageModule.APPLY_FRIEND, me.id, me,
                        me.nickname + "申请成为你的好友，点击确认", m.skipExt(me));
                return o("is_wait_verify", 1, "userId", t.id);
            }
        }
        if (type != 0 && me.inviterId == 0) me.inviterId = t.id;
        return o("is_wait_verify", 0, "userId", t.id);
    }

    private void befriend(User actor, User other) {
        s.makeFriends(actor, other);
        m.note(other, MessageModule.LIST_SYSTEM, MessageModule.ADD_FRIEND, actor.id, actor, actor.nickname + "和你成为了好友",
                m.skipExt(actor));
        m.redPoint(other, MessageModule.RED_FRIEND, actor, "和你成为了好友");
    }

    private Object friendsList(Req r) throws ApiError {
        User me = r.user, t = target(r, "target_uid");
        boolean mine = t.id == me.id;
        if (s.relation(me, t) < 0) throw new ApiError(E_STRANGER, "你暂不能访问此用户");
        List<User> list = s.friendsSeenBy(t, me);
        int type = r.i("type", 0);
        if (mine && type == 1) list.sort(Comparator.comparing(u -> s.introduceOf(me.id, u.id) != null));
        if (mine && type == 2) list.add(0, me);
        List<JsonObject> json = new ArrayList<>();
        for (User u : list) json.add(friendJson(u, me));
        return page(json, r.i("page", 1), 20, "is_mine", mine ? 1 : 0, "sex", t.sex);
    }

    /** friend.Friend: the user with the newest introduce about them and the counts the lists show. */
    private JsonObject friendJson(User u, User viewer) {
        JsonObject j = s.user(u, viewer);
        List<User> common = u.id == viewer.id ? List.of() : s.common(viewer, u);
        List<JsonObject> some = new ArrayList<>();
        for (User c : common.subList(0, Math.min(3, common.size()))) some.add(s.user(c, viewer));
        List<Introduce> about = introducesSeen(u, viewer);
        j.add("common_friends", o("list", some, "total", common.size()));
        if (!about.isEmpty()) j.add("comment", commentJson(about.get(0), viewer));
        j.addProperty("text", "");
        j.addProperty("distance", s.distance(viewer, u));
        j.addProperty("friend_type", u.id == viewer.id ? "自己" : "好友");
        j.addProperty("has_hidden", s.hidden.contains(key(viewer.id, u.id)) ? 1 : 0);
        j.addProperty("has_write", s.introduceOf(viewer.id, u.id) != null);
        j.addProperty("friend_num", u.friends.size());
        j.addProperty("introduce_num", about.size());
        return j;
    }

    private int videoCount(User u) {
        int n = 0;
        for (Video v : s.videos.values()) if (v.user == u.id && !v.deleted) n++;
        return n;
    }

    // ---------------------------------------------------------------- contacts

    private Object importContacts(Req r) throws ApiError {
        List<String[]> phones = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(r.need("contact")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                String name = c.has("displayname") && !c.get("displayname").isJsonNull() ? c.get("displayname").getAsString() : "";
                if (c.has("phones") && c.get("phones").isJsonArray())
                    for (JsonElement p : c.getAsJsonArray("phones"))
                        if (!p.isJsonNull()) phones.add(new String[]{p.getAsString().replaceAll("\\s", ""), name});
            }
        } catch (RuntimeException e) {
            throw new ApiError(E_PARAM, "通讯录格式不正确");
        }
        r.user.contactPhones.clear();
        r.user.contactPhones.addAll(phones);
        return null;
    }

    // ---------------------------------------------------------------- introduces

    /** The introduces about u that the viewer may read (a hidden one only its owner and writer see). */
    private List<Introduce> introducesSeen(User u, User viewer) {
        List<Introduce> list = s.introducesAbout(u.id);
        list.removeIf(in -> in.hidden && viewer.id != in.owner && viewer.id != in.writer);
        return list;
    }

    private Object saveIntroduce(Req r) throws ApiError {
        User me = r.user, owner = r.l("user_id", 0) > 0 ? target(r, "user_id") : me;
        if (owner.id != me.id && !me.friends.contains(owner.id)) throw new ApiError(E_DENIED, "只能为好友写介绍");
        Introduce in = s.introduceOf(me.id, owner.id);
        boolean created = in == null;
        List<Long> images = new ArrayList<>();
        String attach = r.s("attach_ids");
        if (attach != null && in != null)
            for (String id : attach.split(",")) if (in.images.contains(BackendServer.parseLong(id.trim()))) images.add(Long.parseLong(id.trim()));
        images.addAll(s.saveZipImages(r.files.get("file")));
        String text = r.s("content") == null ? "" : r.s("content").trim();
        if (text.isEmpty() && images.isEmpty()) throw new ApiError(E_PARAM, "请填写介绍内容");
        if (images.size() > 9) throw new ApiError(E_PARAM, "最多9张图片");
        if (created) {
            in = new Introduce();
            in.id = s.id();
            in.writer = me.id;
            in.owner = owner.id;
            in.createdAt = s.now();
            s.introduces.put(in.id, in);
        }
        in.text = text;
        in.images = images;
        in.updatedAt = s.now();
        if (owner.id != me.id) {
            String what = created ? "为你写了介绍" : "更新了对你的介绍";
            m.note(owner, MessageModule.LIST_INTRODUCE, 0, in.id, me, me.nickname + what, introduceExt(in, owner));
            m.redPoint(owner, MessageModule.RED_INTRODUCE, me, what, "introduce_id", in.id, "skip_user_id", owner.id);
        }
        return introduceJson(in, me);
    }

    private JsonObject introduceExt(Introduce in, User skipTo) {
        User owner = s.user(in.owner);
        return o("is_skip", 1, "skip_user_id", skipTo.id, "introduce", o("introduce_id", in.id, "owner_avatar", owner.avatar,
                "is_self_write", in.writer == in.owner ? 1 : 0, "text", in.text, "images", s.images(in.images)));
    }

    /** friend.Comment. */
    private JsonObject commentJson(Introduce in, User viewer) {
        User w = s.user(in.writer);
        return o("created_at", (int) (in.updatedAt / 1000), "from_user_id", w.id, "second", 0, "introduce_id", in.id,
                "audio", "", "voice_decibel", "", "nickname", w.nickname, "text", in.text, "title", "",
                "images", s.images(in.images), "tags", o("total", 0, "list", List.of()), "cover", "",
                "is_self", in.writer == in.owner ? 1 : 0, "praise_count", in.likes.size());
    }

    /** friend.Introduce. */
    private JsonObject introduceJson(Introduce in, User viewer) {
        User w = s.user(in.writer), owner = s.user(in.owner);
        return o("user_id", w.id, "owner_user_id", owner.id, "nickname", w.nickname, "avatar", w.avatar,
                "sex", w.sex, "age", Store.age(w.birthday), "city", w.city, "comment", commentJson(in, viewer),
                "praise_count", in.likes.size(), "has_praised", in.likes.contains(viewer.id) ? 1 : 0, "hasHide", in.hidden,
                "canDelete", w.id == viewer.id, "canEdit", w.id == viewer.id, "canPraise", true,
                "canHide", owner.id == viewer.id && w.id != owner.id, "coins_spend", 0, "matchMode", false,
                "updated_at", in.updatedAt / 1000, "write_user", s.user(w, viewer), "owner_user", s.user(owner, viewer),
                "is_write_introduce_to_him", s.introduceOf(owner.id, w.id) != null);
    }

    private Object knowMe(Req r) throws ApiError {
        User me = r.user, owner = r.l("user_id", 0) > 0 ? target(r, "user_id") : me;
        int rel = s.relation(me, owner);
        if (rel < 0) throw new ApiError(E_STRANGER, "你暂不能访问此用户");
        List<JsonObject> list = new ArrayList<>();
        for (Introduce in : introducesSeen(owner, me)) list.add(introduceJson(in, me));
        Introduce mine = s.introduceOf(me.id, owner.id);
        return page(list, r.i("page", 1), 20, "relation", rel, "message", "", "my_write", mine != null,
                "my_write_introduce", mine == null ? null : o("introduce_id", mine.id, "praise_count", mine.likes.size()),
                "user", s.user(owner, me));
    }

    private Object likeIntroduce(Req r) throws ApiError {
        Introduce in = s.introduces.get(r.needL("introduce_id"));
        if (in == null || in.hidden && r.user.id != in.owner && r.user.id != in.writer)
            throw new ApiError(E_NOT_FOUND, "介绍不存在或已被隐藏");
        if (in.likes.add(r.user.id) && in.writer != r.user.id)
            m.note(s.user(in.writer), MessageModule.LIST_PRAISE, MessageModule.ADD_PRAISE, in.id, r.user,
                    "赞了你写的介绍", introduceExt(in, s.user(in.owner)));
        return null;
    }

    // ---------------------------------------------------------------- feed and plaza

    /** One page of a list ordered by a time key, paged by the cursor "bottom_at" (RecommendPageData). */
    private JsonObject cursorPage(List<Map.Entry<Long, JsonObject>> items, Req r, User me) throws ApiError {
        items.sort((x, y) -> Long.compare(y.getKey(), x.getKey()));
        long cursor = r.l("bottom_at", Long.MAX_VALUE);
        JsonArray list = new JsonArray();
        long last = 0;
        int rest = 0;
        for (Map.Entry<Long, JsonObject> e : items) {
            if (e.getKey() >= cursor) continue;
            if (list.size() < 10) {
                list.add(e.getValue());
                last = e.getKey();
            } else rest++;
        }
        return o("page", r.s("bottom_at") == null ? 1 : 0, "has_more", rest > 0, "list", list, "total", me.friends.size(),
                "is_pop_comment", false, "is_only_helper", false, "is_me_really_face", me.realFace == 1,
                "bottom_at", String.valueOf(last));
    }

    private Object feed(Req r) throws ApiError {
        User me = r.user;
        Set<Long> circle = new LinkedHashSet<>(me.friends);
        circle.add(me.id);
        List<Map.Entry<Long, JsonObject>> items = new ArrayList<>();
        for (Introduce in : s.introduces.values())
            if (circle.contains(in.owner) && !in.hidden && !s.shields.contains(key(me.id, in.writer))) {
                User w = s.user(in.writer);
                JsonObject c = commentJson(in, me);
                c.addProperty("is_like", in.likes.contains(me.id));
                c.addProperty("feed_tips", in.writer == in.owner ? "写了自我介绍" : w.nickname + "为TA写了介绍");
                items.add(Map.entry(in.updatedAt, recommend(s.user(in.owner), me, c)));
            }
        for (Video v : s.videos.values())
            if (circle.contains(v.user) && !v.deleted && !s.shields.contains(key(me.id, v.user))) {
                User u = s.user(v.user);
                JsonObject c = o("created_at", (int) (v.createdAt / 1000), "from_user_id", u.id, "nickname", u.nickname,
                        "video", o("id", v.id, "covers", s.image(v.cover), "file", s.url(v.file)),
                        "tag", o("id", v.tag, "name", s.tags.get(v.tag).name), "is_like", v.likes.contains(me.id),
                        "is_self", 0, "text", "", "title", "", "feed_tips", "发布了新的视频", "images", List.of());
                items.add(Map.entry(v.createdAt, recommend(u, me, c)));
            }
        return cursorPage(items, r, me);
    }

    /** friend.Recommend of a user, with its comment (an introduce or a video). */
    private JsonObject recommend(User u, User viewer, JsonObject comment) {
        JsonObject j = s.user(u, viewer);
        List<User> common = u.id == viewer.id ? List.of() : s.common(viewer, u);
        List<JsonObject> some = new ArrayList<>();
        for (User c : common.subList(0, Math.min(3, common.size()))) some.add(s.user(c, viewer));
        j.add("common_friends", o("list", some, "total", common.size()));
        j.add("comment", comment);
        j.addProperty("is_click_sort", 0);
        j.addProperty("text", "");
        j.addProperty("distance", s.distance(viewer, u));
        j.addProperty("is_anonymous", 0);
        j.addProperty("is_mine", u.id == viewer.id ? 1 : 0);
        return j;
    }

    private boolean expired(Post p) {
        return p.createdAt + p.expireHour * 3_600_000L < System.currentTimeMillis();
    }

    private Post post(Req r, boolean mine) throws ApiError {
        Post p = s.posts.get(r.needL("posts_id"));
        if (p == null) throw new ApiError(E_NOT_FOUND, "帖子不存在");
        if (mine && p.user != r.user.id) throw new ApiError(E_DENIED, "只能管理自己的帖子");
        return p;
    }

    private Object posts(Req r, boolean mine) throws ApiError {
        List<Map.Entry<Long, JsonObject>> items = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (mine ? p.user != r.user.id : p.closed || expired(p) || s.shields.contains(key(r.user.id, p.user))) continue;
            items.add(Map.entry(p.sortAt, recommendPost(p, r.user)));
        }
        return cursorPage(items, r, r.user);
    }

    /** friend.Recommend of a find-person post; an anonymous writer shows only under the post's nickname. */
    private JsonObject recommendPost(Post p, User viewer) {
        User u = s.user(p.user);
        boolean mine = p.user == viewer.id, masked = p.anonymous && !mine;
        JsonObject j = masked ? o("user_id", 0, "sex", u.sex, "city", "", "yunxin_account", o("accid", u.accid, "user_id", 0),
                "common_friends", o("list", List.of(), "total", 0))
                : recommend(u, viewer, null);
        j.addProperty("nickname", p.anonymous ? p.anonName : u.nickname);
        j.addProperty("avatar", p.anonymous ? "" : u.avatar);
        j.addProperty("is_anonymous", p.anonymous ? 1 : 0);
        j.addProperty("is_mine", mine ? 1 : 0);
        j.addProperty("is_helper", 0);
        j.addProperty("state", p.closed ? 3 : expired(p) ? 100 : 0);
        j.add("content", o("posts_id", p.id, "title", p.title, "text", p.text, "tag_name", tagName(p.tagId),
                "created_time", p.createdAt / 1000, "expire_time", (p.createdAt + p.expireHour * 3_600_000L) / 1000,
                "expire_hour", p.expireHour, "images", s.images(p.images)));
        return j;
    }

    private String maskName() {
        return MASK_A[Store.RANDOM.nextInt(MASK_A.length)] + MASK_B[Store.RANDOM.nextInt(MASK_B.length)];
    }

    private void postText(Req r, Post p) throws ApiError {
        String title = r.s("title"), text = r.s("text");
        if (title != null) p.title = title.trim();
        if (text != null) p.text = text.trim();
        if (p.title.isEmpty()) throw new ApiError(E_PARAM, "请填写标题");
        if (p.text.isEmpty()) throw new ApiError(E_PARAM, "请填写内容");
    }

    private Object addPost(Req r) throws ApiError {
        Post p = new Post();
        postText(r, p);
        p.tagId = r.needL("tag_id");
        if (tagName(p.tagId).isEmpty()) throw new ApiError(E_PARAM, "请选择标签");
        p.expireHour = r.i("expire_hour", 72);
        boolean ok = false;
        for (int h : EXPIRE_HOURS) ok |= h == p.expireHour;
        if (!ok) throw new ApiError(E_PARAM, "请选择有效期");
        p.anonymous = r.i("is_anonymous", 0) == 1;
        p.anonName = p.anonymous ? (r.s("anonymous_nickname") == null ? maskName() : r.s("anonymous_nickname")) : "";
        p.images = s.saveZipImages(r.files.get("file"));
        p.id = s.id();
        p.user = r.user.id;
        p.createdAt = p.sortAt = s.now();
        s.posts.put(p.id, p);
        return null;
    }

    private Object updatePost(Req r) throws ApiError {
        Post p = post(r, true);
        postText(r, p);
        List<Long> images = new ArrayList<>();
        String attach = r.s("attach_ids");
        if (attach != null)
            for (String id : attach.split(",")) if (p.images.contains(BackendServer.parseLong(id.trim()))) images.add(Long.parseLong(id.trim()));
        images.addAll(s.saveZipImages(r.files.get("file")));
        p.images = images;
        return null;
    }
}

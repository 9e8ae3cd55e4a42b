/* Part of the backend stand-in (see BackendServer): accounts, login, profile, settings and device endpoints. */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.FileRec;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.E_DENIED;
import static backend.BackendServer.E_DISABLED;
import static backend.BackendServer.E_PARAM;
import static backend.BackendServer.E_PASSWORD;
import static backend.BackendServer.E_PHONE;
import static backend.BackendServer.E_SMS;
import static backend.BackendServer.o;

final class UserModule {
    static final int E_SIGN_UP_FULL = 10112;
    static final String SIGN_UP_FULL = "今日注册名额已满，关注公众号，名额开放时第一时间通知你";
    private static final String WEB_SITE = "https://www.app-site.example/website";
    private final BackendServer b;
    private final Store s;

    UserModule(BackendServer b) {
        this.b = b;
        this.s = b.store;
    }

    void register() {
        b.openRoute("/v1/user/sendcode", this::sendCode);
        b.openRoute("/v1/user/captcha", r -> o("captcha_verify", 0, "captcha", newCaptcha(phone(r)), "tips", "请输入图片验证码",
                "count_down", 0, "duration", 0));
        b.openRoute("/v1/user/checkuser", r -> {
            User u = s.byPhone.get(phone(r));
            if (u != null && u.banned) throw new ApiError(E_DISABLED, "账号已被禁用");
            return null;
        });
        b.openRoute("/v1/user/login", this::login);
        b.openRoute("/v1/user/loginexternal", this::loginExternal);
        b.openRoute("/v1/user/verifyexternal", r -> {
            boolean bound = boundUser(r.need("platform"), r.need("openid")) != null;
            return o("bind_status", bound ? 1 : 2, "tips", bound ? "已绑定" : "未绑定");
        });
        b.openRoute("/v1/user/disposableSubscribe", r -> {
            JsonObject content;
            try {
                content = BackendServer.GSON.fromJson(r.need("content"), JsonObject.class);
            } catch (RuntimeException e) {
                throw new ApiError(E_PARAM, "参数错误 content");
            }
            if (content == null || !content.has("templateId")) throw new ApiError(E_PARAM, "缺少参数 templateId");
            s.subscriptions.put(r.need("openid"), content.get("templateId").getAsString() + ":"
                    + (content.has("scene") ? content.get("scene").getAsInt() : 0));
            return null;
        });
        b.openRoute("/v1/device/updateCheck", this::updateCheck);
        b.route("/v1/user/finishsign", this::finishSign);
        b.route("/v1/user/checkavatar", this::checkAvatar);
        b.route("/v1/user/resetpassword", r -> {
            String pw = r.need("password");
            if (!pw.equals(r.s("repassword"))) throw new ApiError(E_PARAM, "两次输入的密码不一致");
            if (pw.length() < 6 || pw.length() > 20) throw new ApiError(E_PARAM, "密码长度为6-20位");
            r.user.password = BackendServer.sha1(pw);
            return null;
        });
        b.route("/v1/user/logout", r -> {
            s.sessions.remove(r.header("YY-SESSID"));
            return null;
        });
        b.route("/v1/user/ispopcomment", r -> {
            boolean pop = !r.user.marketAsked && r.user.friends.size() >= 3;
            if (pop) r.user.marketAsked = true;
            return o("result", pop ? 1 : 0);
        });
        b.route("/v1/profile/getinfo", r -> s.user(r.user, r.user));
        b.route("/v1/profile/update", this::update);
        b.route("/v1/profile/getprivacy", r -> privacy(r.user));
        b.route("/v1/profile/setprivacy", r -> {
            r.user.privAge = flag(r, "age", r.user.privAge);
            r.user.privSex = flag(r, "sex", r.user.privSex);
            r.user.privLoc = flag(r, "location", r.user.privLoc);
            return privacy(r.user);
        });
        b.route("/v1/device/uploadlog", r -> {
            FileRec f = s.saveFile(r.files.get("file_info"));
            if (f == null) throw new ApiError(E_PARAM, "请选择日志文件");
            s.lastLog.put(r.user.id, f);
            System.out.println("[log] user " + r.user.id + " uploaded " + f.name + " (" + f.path.toFile().length()
                    + " bytes, " + r.p.get("cause") + ") -> " + s.url(f.id));
            return null;
        });
        for (String p : new String[]{"/v1/profile/getinfo", "/v1/profile/update", "/v1/user/checkavatar", "/v1/user/logout",
                "/v1/device/uploadlog"})
            b.resetAllowed.add(p);
    }

    // ---------------------------------------------------------------- login

    private String phone(Req r) throws ApiError {
        String phone = r.need("phone").replaceAll("\\s", ""), area = r.s("area_code");
        if (area == null || area.equals("86") ? !phone.matches("1\\d{10}") : !phone.matches("\\d{5,15}"))
            throw new ApiError(E_PHONE, "请输入正确的手机号");
        return phone;
    }

    /** An image captcha for the phone: its answer is kept until the next code request checks it. */
    private String newCaptcha(String phone) {
        String answer = Captcha.answer();
        s.captchas.put(phone, answer);
        return s.url(s.saveFile("captcha.png", Captcha.png(answer)).id);
    }

    private Object sendCode(Req r) throws ApiError {
        String phone = phone(r);
        String answer = s.captchas.get(phone);
        if (answer != null) {
            if (!answer.equals(r.s("captcha")))
                return o("duration", 0, "captcha_verify", 0, "tips", "图片验证码错误，请重新输入", "captcha", newCaptcha(phone), "count_down", 0);
            s.captchas.remove(phone);
        }
        String code = String.format("%06d", Store.RANDOM.nextInt(1_000_000));
        long expiry = System.currentTimeMillis() + 10 * 60_000;
        s.sms.put(phone, new String[]{code, String.valueOf(expiry)});
        s.lastSms.put(phone, code);
        // The code is only printed to the server console and stored in lastSms; no text message
        // goes out, although the reply still tells the app that the code was sent.
        System.out.println("[sms] " + phone + " -> " + code);
        return o("duration", expiry, "captcha_verify", 1, "tips", "验证码已发送", "captcha", "", "count_down", 60);
    }

    private Object login(Req r) throws ApiError {
        String phone = phone(r), password = r.need("password").trim();
        User u = s.byPhone.get(phone);
        if ("password".equals(r.s("login_type"))) {
            if (u == null || u.password == null || !u.password.equals(BackendServer.sha1(password)))
                throw new ApiError(E_PASSWORD, "手机号或密码错误");
        } else {
            String[] sent = s.sms.get(phone);
            if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(password))
                throw new ApiError(E_SMS, "验证码错误或已过期");
            if (u == null && s.signUpClosed) throw new ApiError(E_SIGN_UP_FULL, SIGN_UP_FULL);
            s.sms.remove(phone);
        }
        if (u != null && u.banned) throw new ApiError(E_DISABLED, "账号已被禁用");
        if (u == null) {
            if (s.signUpClosed) throw new ApiError(E_SIGN_UP_FULL, SIGN_UP_FULL);
            u = s.newUser(phone);
            User inviter = s.user(r.l("share_user_id", 0));
            if (inviter != null) u.inviterId = inviter.id;
        }
        r.newSession = session(u);
        return loginData(u, 1);
    }

    private User boundUser(String platform, String openid) {
        for (User u : s.users.values()) if (openid.equals(u.binds.get(platform))) return u;
        return null;
    }

    private Object loginExternal(Req r) throws ApiError {
        r.need("access_token");
        User u = boundUser(r.need("platform"), r.need("openid"));
        if (u == null) return o("bind_status", 2, "bind_info", List.of(), "profile_completed", 0, "novice_guide", 1);
        if (u.banned) throw new ApiError(E_DISABLED, "账号已被禁用");
        r.newSession = session(u);
        return loginData(u, 1);
    }

    private String session(User u) {
        String sid = Store.token(16);
        s.sessions.put(sid, u.id);
        return sid;
    }

    JsonObject loginData(User u, int bindStatus) {
        return o("bind_info", new ArrayList<>(u.binds.keySet()), "profile_completed", u.profileCompleted, "user_id", u.id,
                "nickname", u.nickname, "avatar", u.avatar, "sex", u.sex, "birthday", u.birthday, "cover", u.cover,
                "yunxin_account", o("accid", u.accid, "token", u.imToken), "state", u.state, "state_code", u.stateCode,
                "bind_status", bindStatus, "novice_guide", u.profileCompleted == 1 ? 0 : 1);
    }

    // ---------------------------------------------------------------- profile

    private Object finishSign(Req r) throws ApiError {
        User u = r.user;
        setProfile(r, u);
        setAvatar(r, u, true);
        if (r.s("real_avatar") != null) u.realFace = r.i("real_avatar", 0) == 1 ? 1 : 0;
        String openid = r.s("openid"), app = r.s("app_id");
        if (openid != null && app != null) {
            String platform = app.equals("1") ? "weixin" : app.equals("2") ? "qq" : null;
            if (platform != null) {
                User other = boundUser(platform, openid);
                if (other != null && other != u) throw new ApiError(E_DENIED, "该账号已绑定其他手机号");
                u.binds.put(platform, openid);
            }
        }
        if (u.nickname.isEmpty()) throw new ApiError(E_PARAM, "请填写昵称");
        if (u.sex == 0) throw new ApiError(E_PARAM, "请选择性别");
        if (u.profileCompleted != 1) {
            u.profileCompleted = 1;
            welcome(u);
        }
        r.newSession = r.header("YY-SESSID");
        return loginData(u, 1);
    }

    private void welcome(User u) {
        MessageModule m = new MessageModule(b);
        m.helper(u, "欢迎加入！在这里认识朋友的朋友，先去为好友写一段介绍吧。", WEB_SITE);
        User inviter = s.user(u.inviterId);
        if (inviter == null || inviter.banned) return;
        s.makeFriends(u, inviter);
        m.note(inviter, MessageModule.LIST_SYSTEM, MessageModule.USER_REGISTER, u.id, u,
                "你邀请的" + u.nickname + "已注册，快去为TA写介绍吧",
                m.skipExt(u, "introduce", o("owner_avatar", u.avatar, "is_self_write", 0, "introduce_id", 0)));
        m.redPoint(inviter, MessageModule.RED_FRIEND, u, "成为了你的好友");
    }

    private void setProfile(Req r, User u) throws ApiError {
        String nickname = r.s("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 16) throw new ApiError(E_PARAM, "昵称为1-16个字");
            if (!nickname.equals(u.nickname)) u.needNick = false;
            u.nickname = nickname;
        }
        int sex = r.i("sex", 0);
        if (sex != 0) {
            if (sex != 1 && sex != 2) throw new ApiError(E_PARAM, "性别不正确");
            u.sex = sex;
        }
        String birthday = r.s("birthday");
        if (birthday != null) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) throw new ApiError(E_PARAM, "生日不正确");
            } catch (java.time.format.DateTimeParseException e) {
                throw new ApiError(E_PARAM, "生日不正确");
            }
            u.birthday = birthday;
        }
    }

    /** The avatar as an uploaded image ("file") or, at sign-up, as the URL of one ("file_url"). */
    private void setAvatar(Req r, User u, boolean byUrl) throws ApiError {
        FileRec f = s.saveFile(r.files.get("file"));
        String url = f != null ? s.url(f.id) : byUrl ? r.s("file_url") : null;
        if (f == null && url != null && !url.startsWith("http:") && !url.startsWith("https:")) throw new ApiError(E_PARAM, "请上传图片");
        if (f != null && f.width == 0) throw new ApiError(E_PARAM, "请上传图片");
        if (url != null && !url.equals(u.avatar)) {
            u.avatar = url;
            u.needAvatar = false;
        }
    }

    private Object update(Req r) throws ApiError {
        User u = r.user;
        setProfile(r, u);
        setAvatar(r, u, false);
        FileRec cover = s.saveFile(r.files.get("cover"));
        if (cover != null) {
            if (cover.width == 0) throw new ApiError(E_PARAM, "请上传图片");
            u.cover = s.url(cover.id);
        }
        if (u.state == 3 && !u.needAvatar && !u.needNick) {
            u.state = 0;
            u.stateCode = 0;
        }
        return s.user(u, u);
    }

    private Object checkAvatar(Req r) throws ApiError {
        FileRec f = s.saveFile(r.files.get("file"));
        if (f == null) {
            String url = r.need("file_url"), prefix = BackendServer.HOST + "/files/";
            if (url.startsWith(prefix)) f = s.files.get(BackendServer.parseLong(url.substring(prefix.length()).split("/")[0]));
        }
        // no face detection here: an image that decodes counts as the person's own photo
        int real = f != null && f.width > 0 ? 1 : 0;
        r.user.realFace = real;
        return o("is_me_really_face", real);
    }

    /** An audit rejected the avatar (10105), the nickname (10108) or both (10107): the user must set them again. */
    void reject(User u, int stateCode) {
        u.state = 3;
        u.stateCode = stateCode;
        u.needAvatar = stateCode != 10108;
        u.needNick = stateCode != 10105;
        if (u.needAvatar) u.avatar = "";
        if (u.needNick) u.nickname = "";
        MessageModule m = new MessageModule(b);
        m.note(u, MessageModule.LIST_SYSTEM, u.needAvatar ? MessageModule.AVATAR_AUDIT_ERROR : MessageModule.NICKNAME_AUDIT_ERROR,
                u.id, null, stateMessage(stateCode), o("is_skip", 1, "skip_user_id", u.id));
    }

    static String stateMessage(int stateCode) {
        switch (stateCode) {
            case 10105:
                return "头像未通过审核，请重新上传";
            case 10108:
                return "昵称未通过审核，请重新设置";
            default:
                return "头像和昵称未通过审核，请重新设置";
        }
    }

    private static int flag(Req r, String k, int def) throws ApiError {
        return r.s(k) == null ? def : r.i(k, def) == 0 ? 0 : 1;
    }

    private static JsonObject privacy(User u) {
        return o("age", u.privAge, "sex", u.privSex, "location", u.privLoc);
    }

    // ---------------------------------------------------------------- update check

    private Object updateCheck(Req r) {
        String current = r.header("YY-APP-VERSION");
        int code = versionCode(current);
        boolean newer = s.updateVersion > 0 && s.updateVersion > code;
        String url = s.updateUrl;
        // When no update URL is configured, the offered download is a stored file of just four
        // bytes rather than an installable package, so the app's download succeeds but gets
        // nothing it can install.
        if (newer && url == null) url = s.url(s.saveFile("app-" + s.updateVersion + ".apk", new byte[]{'P', 'K', 3, 4}).id);
        return o("have_new_version", newer, "must_update", newer && s.updateForced,
                "newest_version", newer ? versionName(s.updateVersion) : current == null ? "" : current,
                "desc", newer ? "修复已知问题，提升使用体验" : "", "download_url", newer ? url : "");
    }

    static int versionCode(String name) {
        if (name == null) return 0;
        String digits = name.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static String versionName(int code) {
        return String.join(".", String.valueOf(code).split(""));
    }
}

/* Part of the backend stand-in (see BackendServer): its state in memory, and the JSON shapes shared by the modules. */
package backend;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static backend.BackendServer.o;

final class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    static final String SYSTEM_ACCID = "yy_system";

    static final class User {
        long id, createdAt, inviterId;
        String phone, password, nickname = "", avatar = "", cover = "", birthday = "", city = "", accid, imToken, shareCode;
        int sex, profileCompleted, state, stateCode, realFace, privAge = 1, privSex = 1, privLoc = 1;
        boolean banned, marketAsked, invitePrompted, needAvatar, needNick;
        Long qrFile;
        final Map<String, String> binds = new TreeMap<>(); // platform -> openid
        final Set<Long> friends = new LinkedHashSet<>();
        final List<String[]> contactPhones = new ArrayList<>(); // {phone, name}
    }

    static final class Introduce {
        long id, writer, owner, createdAt, updatedAt;
        String text = "";
        List<Long> images = new ArrayList<>();
        boolean hidden;
        final Set<Long> likes = new LinkedHashSet<>();
    }

    static final class Post {
        long id, user, tagId, createdAt, sortAt;
        String title = "", text = "", anonName = "";
        boolean anonymous, closed;
        int expireHour;
        List<Long> images = new ArrayList<>();
    }

    static final class Tag {
        long id, user, createdAt, updatedAt;
        String name;
        boolean deleted;
    }

    static final class Video {
        long id, user, tag, createdAt, file, cover;
        String vodId;
        boolean deleted;
        final Set<Long> likes = new LinkedHashSet<>();
    }

    static final class Vod {
        String id, token, title, fileName;
        long user, expire, file = -1;
    }

    static final class Note {
        long id, user, from, srcId, createdAt;
        int type, srcType;
        String title;
        boolean read;
        JsonObject ext;
    }

    static final class Chat {
        long id, creator, peer;
        int type;
        String object;
        boolean black;
    }

    static final class Helper {
        long createdAt;
        String text, image, url;
    }

    static final class FileRec {
        long id;
        String name, type;
        Path path;
        int width, height;
    }

    final Path dir;
    long nextId = 1, lastMs;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> byPhone = new HashMap<>(), byAccid = new HashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, expiry ms}
    final Map<String, String> lastSms = new HashMap<>();
    final Map<Long, FileRec> lastLog = new HashMap<>(); // user id -> his last uploaded log archive
    final Set<String> hidden = new HashSet<>(), invisible = new HashSet<>(), shields = new HashSet<>(); // "a:b"
    final Map<Long, LinkedHashMap<Long, Integer>> requests = new HashMap<>(); // target -> requester -> make_friend_type
    final Map<Long, Introduce> introduces = new LinkedHashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Tag> tags = new LinkedHashMap<>();
    final Map<Long, Video> videos = new LinkedHashMap<>();
    final Map<String, Vod> vods = new HashMap<>();
    final Map<Long, Note> notes = new LinkedHashMap<>();
    final Map<Long, List<Helper>> helpers = new HashMap<>();
    final Map<Long, Chat> chats = new LinkedHashMap<>();
    final Map<Long, FileRec> files = new HashMap<>();
    final Map<Long, double[]> gps = new HashMap<>();
    int updateVersion, vodTokenSeconds = 1800;
    final Map<String, String> captchas = new HashMap<>();          // phone -> answer of the image captcha it was shown
    boolean signUpClosed;                                          // new accounts refused (10112): follow the official account
    final Map<String, String> subscriptions = new HashMap<>();     // WeChat openid -> "templateId:scene" (one-time message)
    boolean updateForced;
    String updateUrl;

    Store(Path dir) {
        this.dir = dir;
    }

    long id() {
        return nextId++;
    }

    /** Milliseconds, strictly increasing, so that they order what is made. */
    long now() {
        lastMs = Math.max(lastMs + 1, System.currentTimeMillis());
        return lastMs;
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    User sessionUser(String sid) {
        Long id = sid == null || sid.isEmpty() ? null : sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    /** Keeps the position the client sends (YY-GPS-LNG / YY-GPS-LAT) for distances. */
    void seen(User u, String lng, String lat) {
        try {
            double x = Double.parseDouble(lng), y = Double.parseDouble(lat);
            if (x != 0 || y != 0) gps.put(u.id, new double[]{x, y});
        } catch (RuntimeException ignored) {
        }
    }

    User user(long id) {
        return users.get(id);
    }

    User newUser(String phone) {
        User u = new User();
        u.id = 10000000 + id();
        u.phone = phone;
        u.createdAt = now();
        u.accid = "yy" + u.id;
        u.imToken = token(16);
        String code;
        do code = token(4).toUpperCase(); while (findShareCode(code) != null);
        u.shareCode = code;
        users.put(u.id, u);
        if (phone != null) byPhone.put(phone, u);
        byAccid.put(u.accid, u);
        return u;
    }

    User findShareCode(String text) {
        if (text == null) return null;
        for (User u : users.values()) if (u.shareCode != null && text.toUpperCase().contains(u.shareCode)) return u;
        return null;
    }

    // ---------------------------------------------------------------- relations

    static String key(long a, long b) {
        return a + ":" + b;
    }

    boolean friends(long a, long b) {
        User u = users.get(a);
        return u != null && u.friends.contains(b);
    }

    void makeFriends(User a, User b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
        Map<Long, Integer> r = requests.get(a.id);
        if (r != null) r.remove(b.id);
        r = requests.get(b.id);
        if (r != null) r.remove(a.id);
    }

    void unfriend(User a, User b) {
        a.friends.remove(b.id);
        b.friends.remove(a.id);
        for (String k : new String[]{key(a.id, b.id), key(b.id, a.id)}) {
            hidden.remove(k);
            invisible.remove(k);
        }
    }

    List<User> common(User a, User b) {
        List<User> list = new ArrayList<>();
        for (long id : a.friends) if (id != b.id && b.friends.contains(id)) list.add(users.get(id));
        return list;
    }

    /** 0 self, 1 friend, 2 friend of a friend, -1 none (UserRelationType). */
    int relation(User viewer, User u) {
        if (viewer == null) return -1;
        if (viewer.id == u.id) return 0;
        if (viewer.friends.contains(u.id)) return 1;
        return common(viewer, u).isEmpty() ? -1 : 2;
    }

    /** The friends of u that the viewer may see: a friend who hid himself from u's friends is left out. */
    List<User> friendsSeenBy(User u, User viewer) {
        List<User> list = new ArrayList<>();
        for (long id : u.friends) {
            if (viewer != null && viewer.id != u.id && (invisible.contains(key(id, u.id)) || hidden.contains(key(u.id, id))))
                continue;
            list.add(users.get(id));
        }
        return list;
    }

    Introduce introduceOf(long writer, long owner) {
        for (Introduce in : introduces.values()) if (in.writer == writer && in.owner == owner) return in;
        return null;
    }

    List<Introduce> introducesAbout(long owner) {
        List<Introduce> list = new ArrayList<>();
        for (Introduce in : introduces.values()) if (in.owner == owner) list.add(in);
        list.sort((x, y) -> Long.compare(y.updatedAt, x.updatedAt));
        return list;
    }

    // ---------------------------------------------------------------- files

    FileRec saveFile(String name, byte[] data) {
        FileRec f = new FileRec();
        f.id = id();
        f.name = name == null || name.isEmpty() ? "file" + f.id : name.replaceAll("[\\\\/]", "_");
        f.path = dir.resolve(String.valueOf(f.id));
        f.type = contentType(f.name);
        try {
            Files.write(f.path, data);
            if (f.type.startsWith("image/") || f.type.equals("application/octet-stream")) {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
                if (img != null) {
                    f.width = img.getWidth();
                    f.height = img.getHeight();
                    if (!f.type.startsWith("image/")) f.type = "image/png";
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(f.id, f);
        return f;
    }

    FileRec saveFile(Multipart.Part part) {
        return part == null ? null : saveFile(part.filename, part.data);
    }

    /** An image set sent as one zip archive: each image entry becomes a stored file. */
    List<Long> saveZipImages(Multipart.Part zip) {
        List<Long> ids = new ArrayList<>();
        if (zip == null) return ids;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.data))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                String name = e.getName().substring(e.getName().lastIndexOf('/') + 1);
                if (name.startsWith(".")) continue;
                FileRec f = saveFile(name, in.readAllBytes());
                if (f.width > 0) ids.add(f.id);
            }
        } catch (IOException e) {
            // not a zip: a single image
            FileRec f = saveFile(zip);
            if (f.width > 0) ids.add(f.id);
        }
        return ids;
    }

    String url(Long fileId) {
        FileRec f = fileId == null ? null : files.get(fileId);
        return f == null ? "" : BackendServer.HOST + "/files/" + f.id + "/" + URLEncoder.encode(f.name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".txt") || n.endsWith(".log")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- JSON shapes

    /** Images {url, id, width, height, aspect_ratio}. */
    JsonObject image(long fileId) {
        FileRec f = files.get(fileId);
        if (f == null) return o("url", "", "id", fileId);
        return o("url", url(fileId), "id", fileId, "width", f.width, "height", f.height,
                "aspect_ratio", f.height == 0 ? 1f : (float) f.width / f.height);
    }

    List<JsonObject> images(List<Long> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (long id : ids) list.add(image(id));
        return list;
    }

    /** A cover as both CoverInfo and video.Cover read it. */
    JsonObject cover(long fileId) {
        FileRec f = files.get(fileId);
        return o("url", url(fileId), "width", f == null ? 0 : f.width, "height", f == null ? 0 : f.height,
                "type", 1, "data", "", "name", f == null ? "" : f.name);
    }

    static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The user as the app's user classes read it (friend.User, user.UserInfo, message.User, MessageUser...),
     * with what the privacy settings hide from others left out.
     */
    JsonObject user(User u, User viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        return o("user_id", u.id, "nickname", u.nickname, "avatar", u.avatar, "cover", u.cover,
                "sex", self || u.privSex == 1 ? u.sex : 0,
                "age", self || u.privAge == 1 ? age(u.birthday) : null,
                "city", self || u.privLoc == 1 ? u.city : "",
                "birthday", self ? u.birthday : null, "photonum", self ? u.phone : null,
                "is_me_really_face", u.realFace, "state", u.state, "is_helper", 0,
                "has_invisiblied", viewer == null ? 0 : invisible.contains(key(viewer.id, u.id)) ? 1 : 0,
                "has_shielded", viewer == null ? 0 : shields.contains(key(viewer.id, u.id)) ? 1 : 0,
                "yunxin_account", o("accid", u.accid, "user_id", u.id, "token", self ? u.imToken : null));
    }

    String distance(User a, User b) {
        double[] p = gps.get(a.id), q = gps.get(b.id);
        if (p == null || q == null || a.id == b.id) return "";
        double r = Math.toRadians(1), dLat = (q[1] - p[1]) * r, dLng = (q[0] - p[0]) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(p[1] * r) * Math.cos(q[1] * r) * Math.pow(Math.sin(dLng / 2), 2);
        double km = 12742 * Math.asin(Math.sqrt(h));
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }
}

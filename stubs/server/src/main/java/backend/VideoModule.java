/*
 * Part of the backend stand-in (see BackendServer): highlight videos under tags, likes, music and pasters,
 * and the video upload protocol (the stand-in for the cloud VOD service).
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.Tag;
import backend.Store.User;
import backend.Store.Video;
import backend.Store.Vod;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.E_DENIED;
import static backend.BackendServer.E_NOT_FOUND;
import static backend.BackendServer.E_PARAM;
import static backend.BackendServer.o;
import static backend.BackendServer.page;

final class VideoModule {
    private final BackendServer b;
    private final Store s;
    private final Map<Integer, List<JsonObject>> pasters = new HashMap<>();
    private final List<JsonObject> music = new ArrayList<>();

    VideoModule(BackendServer b) {
        this.b = b;
        this.s = b.store;
    }

    void register() {
        b.route("/v1/video/getvideotoken", r -> {
            Vod v = new Vod();
            v.id = Store.token(16);
            v.user = r.user.id;
            v.title = r.s("title");
            v.fileName = r.s("file_name");
            s.vods.put(v.id, v);
            return auth(v);
        });
        b.route("/v1/video/refreshvideotoken", r -> auth(vod(r, r.need("videoId"))));
        b.route("/v1/video/savevideo", this::save);
        b.route("/v1/video/checktagname", r -> {
            String name = r.s("tag_name");
            checkTagName(r.user, name == null ? "" : name.trim());
            return null;
        });
        b.route("/v1/video/getvideotags", r -> {
            User u = owner(r, "user_id");
            List<JsonObject> list = new ArrayList<>();
            for (Tag t : tagsWithVideos(s, u.id)) list.add(videoTag(t));
            return page(list, r.i("page", 1), 20, "user_id", u.id);
        });
        b.route("/v1/video/getvideotag", r -> {
            User u = owner(r, "user_id");
            List<JsonObject> list = new ArrayList<>();
            for (Tag t : tagsWithVideos(s, u.id)) {
                List<JsonObject> videos = new ArrayList<>();
                for (Video v : videos(t))
                    videos.add(o("id", v.id, "cover", s.cover(v.cover), "likes_total", v.likes.size(), "is_like", v.likes.contains(r.user.id)));
                list.add(o("tag_id", t.id, "tag_name", t.name, "video_total", videos.size(), "video_list", videos));
            }
            return page(list, r.i("page", 1), 20, "total", list.size());
        });
        b.route("/v1/video/isdeltag", r -> {
            Tag t = s.tags.get(r.needL("tag_id"));
            return o("is_del", t == null || t.deleted ? 1 : 0, "tag", t == null ? null : videoTag(t));
        });
        b.route("/v1/video/getvideoids", r -> {
            Tag t = tag(r);
            List<Long> ids = new ArrayList<>();
            for (Video v : videos(t)) ids.add(v.id);
            return o("has_more", false, "ids", ids, "tag", fullTag(t), "user_id", t.user);
        });
        b.route("/v1/video/getvideos", r -> {
            Tag t = tag(r);
            List<JsonObject> list = new ArrayList<>();
            for (Video v : videos(t))
                list.add(o("id", v.id, "created_at", String.valueOf(v.createdAt / 1000), "updated_at", String.valueOf(v.createdAt / 1000),
                        "likes_total", v.likes.size(), "status", "1", "tag_id", t.id, "user_id", v.user, "video", video(v)));
            return page(list, r.i("page", 1), 20, "tag", fullTag(t), "user_id", t.user);
        });
        b.route("/v1/video/getone", r -> {
            Video v = s.videos.get(r.needL("id"));
            if (v == null || v.deleted) throw new ApiError(E_NOT_FOUND, "视频已删除");
            User u = s.user(v.user);
            JsonObject user = s.user(u, r.user);
            user.addProperty("accid", u.accid);
            return o("is_like", v.likes.contains(r.user.id), "like_total", v.likes.size(), "user", user, "video", video(v));
        });
        b.route("/v1/video/likevideo", this::like);
        b.route("/v1/video/delvideo", r -> {
            Video v = s.videos.get(r.needL("id"));
            if (v == null || v.deleted) throw new ApiError(E_NOT_FOUND, "视频已删除");
            if (v.user != r.user.id) throw new ApiError(E_DENIED, "只能删除自己的视频");
            v.deleted = true;
            Tag t = s.tags.get(v.tag);
            if (videos(t).isEmpty()) t.deleted = true;
            return o("status", true, "video", o("id", v.id, "tag_id", v.tag, "cover", s.cover(v.cover)));
        });
        b.route("/v1/Introduce/getvideourl", r -> {
            Video v = s.videos.get(r.needL("id"));
            if (v == null || v.deleted) throw new ApiError(E_NOT_FOUND, "视频已删除");
            return o("url", s.url(v.file));
        });
        b.route("/v1/video/getmusiclist", r -> page(music(), r.i("page", 1), 20));
        b.route("/v1/video/getpasterlist", r -> page(pasters(r.i("type", 0)), r.i("page", 1), 20));
    }

    // ---------------------------------------------------------------- upload (VOD-UPLOAD.md)

    private JsonObject auth(Vod v) {
        v.token = Store.token(16);
        v.expire = System.currentTimeMillis() + s.vodTokenSeconds * 1000L;
        Base64.Encoder enc = Base64.getEncoder();
        String address = o("url", BackendServer.HOST + "/vod/upload/" + v.id).toString();
        String auth = o("token", v.token, "expire", v.expire / 1000).toString();
        return o("video_id", v.id, "upload_address", enc.encodeToString(address.getBytes(StandardCharsets.UTF_8)),
                "upload_auth", enc.encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
    }

    private Vod vod(Req r, String id) throws ApiError {
        Vod v = s.vods.get(id);
        if (v == null || v.user != r.user.id) throw new ApiError(E_NOT_FOUND, "视频不存在");
        return v;
    }

    /** POST <upload_address url>, multipart part "file", header X-Upload-Token. */
    static void upload(BackendServer b, Http.Exchange ex, String path) throws IOException {
        String id = path.substring("/vod/upload/".length()), token = ex.header("X-Upload-Token");
        Req r = BackendServer.parse(ex);
        int status;
        JsonObject res;
        synchronized (b.store) {
            Vod v = b.store.vods.get(id);
            Multipart.Part part = r.files.get("file");
            if (!"POST".equals(ex.method) || v == null) {
                status = 404;
                res = o("code", 404);
            } else if (token == null || !token.equals(v.token) || v.expire < System.currentTimeMillis()) {
                status = 403;
                res = o("code", 403);
            } else if (part == null || part.data.length == 0) {
                status = 400;
                res = o("code", 400);
            } else {
                if (part.filename == null || part.filename.isEmpty()) part.filename = v.fileName == null ? id + ".mp4" : v.fileName;
                v.file = b.store.saveFile(part).id;
                status = 200;
                res = o("code", 200, "url", b.store.url(v.file));
                System.out.println("[vod] " + id + " stored " + part.data.length + " bytes -> " + b.store.url(v.file));
            }
        }
        BackendServer.send(ex, status, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- videos and tags

    private void checkTagName(User u, String name) throws ApiError {
        if (name.isEmpty()) throw new ApiError(E_PARAM, "请输入标签名");
        if (name.length() > 10) throw new ApiError(E_PARAM, "标签名最多10个字");
        for (Tag t : s.tags.values())
            if (t.user == u.id && !t.deleted && t.name.equals(name)) throw new ApiError(E_PARAM, "标签已存在");
    }

    private Object save(Req r) throws ApiError {
        User me = r.user;
        Vod vod = vod(r, r.need("video_id"));
        if (vod.file < 0) throw new ApiError(E_PARAM, "视频尚未上传完成");
        for (Video v : s.videos.values()) if (vod.id.equals(v.vodId) && !v.deleted) return null; // already saved
        Store.FileRec cover = s.saveFile(r.files.get("file"));
        if (cover == null || cover.width == 0) throw new ApiError(E_PARAM, "请上传视频封面");
        Tag tag;
        long tagId = r.l("tag_id", 0);
        if (tagId > 0) {
            tag = s.tags.get(tagId);
            if (tag == null || tag.deleted || tag.user != me.id) throw new ApiError(E_NOT_FOUND, "标签不存在或已删除");
        } else {
            String name = r.s("tag_name") == null ? "" : r.s("tag_name").trim();
            checkTagName(me, name);
            tag = new Tag();
            tag.id = s.id();
            tag.user = me.id;
            tag.name = name;
            tag.createdAt = s.now();
            s.tags.put(tag.id, tag);
        }
        Video v = new Video();
        v.id = s.id();
        v.user = me.id;
        v.tag = tag.id;
        v.vodId = vod.id;
        v.file = vod.file;
        v.cover = cover.id;
        v.createdAt = tag.updatedAt = s.now();
        s.videos.put(v.id, v);
        return null;
    }

    private User owner(Req r, String k) throws ApiError {
        long id = r.l(k, 0);
        User u = id > 0 ? s.user(id) : r.user;
        if (u == null) throw new ApiError(E_NOT_FOUND, "用户不存在");
        return u;
    }

    private Tag tag(Req r) throws ApiError {
        Tag t = s.tags.get(r.needL("tag_id"));
        if (t == null || t.deleted) throw new ApiError(E_NOT_FOUND, "标签不存在或已删除");
        return t;
    }

    static List<Tag> tagsWithVideos(Store s, long userId) {
        List<Tag> list = new ArrayList<>();
        for (Tag t : s.tags.values()) if (t.user == userId && !t.deleted) list.add(t);
        list.sort((x, y) -> Long.compare(y.updatedAt, x.updatedAt));
        return list;
    }

    private List<Video> videos(Tag t) {
        List<Video> list = new ArrayList<>();
        for (Video v : s.videos.values()) if (v.tag == t.id && !v.deleted) list.add(v);
        list.sort((x, y) -> Long.compare(y.createdAt, x.createdAt));
        return list;
    }

    private int likes(Tag t) {
        int n = 0;
        for (Video v : videos(t)) n += v.likes.size();
        return n;
    }

    private JsonObject video(Video v) {
        return o("id", v.id, "url", s.url(v.file), "cover", s.cover(v.cover));
    }

    /** friend.VideoTag. */
    private JsonObject videoTag(Tag t) {
        List<Video> videos = videos(t);
        return o("id", t.id, "name", t.name, "likes_total", likes(t), "video_total", videos.size(),
                "cover", videos.isEmpty() ? null : s.cover(videos.get(0).cover));
    }

    /** video.Tag (its counts and times are strings). */
    private JsonObject fullTag(Tag t) {
        List<Video> videos = videos(t);
        return o("id", t.id, "tag_name", t.name, "user_id", String.valueOf(t.user), "status", t.deleted ? "0" : "1",
                "likes_total", String.valueOf(likes(t)), "video_total", String.valueOf(videos.size()),
                "video_id", videos.isEmpty() ? "" : String.valueOf(videos.get(0).id),
                "created_at", String.valueOf(t.createdAt / 1000), "updated_at", String.valueOf(t.updatedAt / 1000),
                "cover", videos.isEmpty() ? o("url", "", "data", "", "name", "", "type", 1, "width", 0, "height", 0) : s.cover(videos.get(0).cover));
    }

    private Object like(Req r) throws ApiError {
        Video v = s.videos.get(r.needL("id"));
        if (v == null || v.deleted) throw new ApiError(E_NOT_FOUND, "视频已删除");
        User me = r.user, owner = s.user(v.user);
        if (r.i("is_like", 1) == 1) {
            if (v.likes.add(me.id) && owner.id != me.id) {
                MessageModule m = new MessageModule(b);
                Tag t = s.tags.get(v.tag);
                m.note(owner, MessageModule.LIST_PRAISE, MessageModule.ADD_PRAISE, v.id, me, "赞了你的视频",
                        o("is_skip", 1, "skip_user_id", owner.id, "introduce", o("introduce_id", 0, "owner_avatar", owner.avatar,
                                "tag", o("id", t.id, "name", t.name), "images", List.of(),
                                "video", o("id", v.id, "covers", s.image(v.cover), "file", s.url(v.file)))));
                m.like(owner, me, "赞了你的视频");
            }
        } else v.likes.remove(me.id);
        return o("status", true);
    }

    // ---------------------------------------------------------------- pasters and music

    /**
     * Plain static pasters (paster_type 0) of the asked type (0 normal, 1 emoji, 2 image), each with its own id,
     * as the app keeps them in one table by id; their images this server stores and serves.
     */
    private List<JsonObject> pasters(int type) {
        return pasters.computeIfAbsent(type, t -> {
            Object[][] kinds = t == 1 ? new Object[][]{{"笑脸", new Color(0xFDD835)}}
                    : new Object[][]{{"红色贴纸", new Color(0xE53935)}, {"蓝色贴纸", new Color(0x1E88E5)}};
            List<JsonObject> list = new ArrayList<>();
            for (Object[] k : kinds) {
                Store.FileRec f = s.saveFile("paster" + t + "_" + (list.size() + 1) + ".png", png((Color) k[1]));
                list.add(o("id", f.id, "type", t, "data", s.url(f.id), "cover", s.url(f.id),
                        "file_name", "paster" + f.id, "paster_type", 0, "title", k[0]));
            }
            return list;
        });
    }

    /** One background track: a second of silence (WAV) this server stores and serves, with a cover. */
    private List<JsonObject> music() {
        if (music.isEmpty()) {
            // Sixteen thousand zero bytes at 8000 samples per second, 16-bit mono, give 8000
            // frames, which is one second of silence. Every request then gets this same single
            // track, unlike a real music catalogue.
            byte[] silence = new byte[16000];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000, 16, 1, true, false),
                        silence.length / 2), AudioFileFormat.Type.WAVE, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Store.FileRec f = s.saveFile("music1.wav", out.toByteArray());
            Store.FileRec cover = s.saveFile("music1.png", png(new Color(0x43A047)));
            music.add(o("id", f.id, "cover", s.url(cover.id), "name", "轻快", "data", s.url(f.id)));
        }
        return music;
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillOval(8, 8, 112, 112);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

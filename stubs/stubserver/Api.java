// Stand-in of the app's backend logic: the /api/<name> calls, WeChat OAuth and VOD upload, with state kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {
    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class User {
        int id, sex;
        String phone = "", password = "", nickname = "", headimg = "", signature = "", birthday = "", province = "", city = "";
        String createTime = "", wxName = "", wxOpenid = "", wxUnionid = "";
        boolean hasMessage;
    }

    static class Video {
        int id, member, playCount, shareNum;
        long createTime;
        String title = "", cover = "", link = "", realId = "", challengeId = "", categoryId = "", musicId = "0", address = "";
        String isConfirm = "1", confirmReason = "", risk = "0";
        JsonArray labels = new JsonArray();
    }

    static class Comment {
        int id, target, parent, member, replyTo;
        long time;
        String content = "";
        Set<Integer> votes = new HashSet<>();
    }

    private static final String[] ZODIAC = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] ZODIAC_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final Set<String> MEDIA = new HashSet<>(Arrays.asList(
            "about", "cover_img", "and_play_link", "headimg", "leadimg", "lead_video", "image", "singer_image", "url", "play_link", "icon"));

    final String base;
    private final Path seedFiles, uploads;
    private final Random random = new Random();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final List<int[]> follows = new ArrayList<>(), likes = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>(), vod = new HashMap<>(), wxTokens = new HashMap<>();
    private final JsonObject seed;
    private int nextUser, nextVideo, nextComment, nextUpload;

    Api(String base, JsonObject seed, Path seedFiles) throws IOException {
        this.base = base;
        this.seed = seed;
        this.seedFiles = seedFiles;
        uploads = Files.createTempDirectory("stubserver-files");
        expand(seed);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("member_id").getAsInt();
            u.phone = str(o, "phone");
            u.password = str(o, "password");
            u.nickname = str(o, "nickname");
            u.headimg = str(o, "headimg");
            u.sex = o.get("sex").getAsInt();
            u.signature = str(o, "signature");
            u.birthday = str(o, "birthday");
            u.province = str(o, "province");
            u.city = str(o, "city");
            u.createTime = str(o, "create_time");
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            follows.add(new int[]{e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsInt()});
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.id = o.get("video_id").getAsInt();
            v.member = o.get("member_id").getAsInt();
            v.title = str(o, "title");
            v.cover = str(o, "cover_img");
            v.link = str(o, "and_play_link");
            v.challengeId = str(o, "challenge_id");
            v.categoryId = str(o, "category_id");
            v.musicId = o.has("music_id") ? str(o, "music_id") : "0";
            v.address = str(o, "address");
            if (o.has("labels")) v.labels = o.getAsJsonArray("labels");
            if (o.has("is_confirm")) v.isConfirm = str(o, "is_confirm");
            v.confirmReason = str(o, "confirm_reason");
            if (o.has("risk")) v.risk = str(o, "risk");
            v.playCount = o.has("play_count") ? o.get("play_count").getAsInt() : 0;
            v.shareNum = o.has("share_num") ? o.get("share_num").getAsInt() : 0;
            v.createTime = o.get("create_time").getAsLong();
            videos.put(v.id, v);
            nextVideo = Math.max(nextVideo, v.id);
            if (o.has("likes")) for (JsonElement m : o.getAsJsonArray("likes")) likes.add(new int[]{m.getAsInt(), v.id});
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsInt();
            c.target = o.get("target_id").getAsInt();
            c.member = o.get("member_id").getAsInt();
            c.parent = o.has("parent") ? o.get("parent").getAsInt() : 0;
            c.replyTo = o.has("reply_to") ? o.get("reply_to").getAsInt() : 0;
            c.content = str(o, "content");
            c.time = o.get("post_time").getAsLong();
            if (o.has("votes")) for (JsonElement m : o.getAsJsonArray("votes")) c.votes.add(m.getAsInt());
            comments.put(c.id, c);
            nextComment = Math.max(nextComment, c.id);
        }
    }

    /** Turns the seed's bare file names into URLs of this server's /files/. */
    private void expand(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) expand(x);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (MEDIA.contains(en.getKey()) && v.isJsonPrimitive() && !v.getAsString().isEmpty() && !v.getAsString().contains("://")) {
                    en.setValue(new JsonPrimitive(base + "/files/" + v.getAsString()));
                } else {
                    expand(v);
                }
            }
        }
    }

    synchronized String lastSms(String phone) {
        return sms.get(phone);
    }

    synchronized byte[] file(String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        if (Files.isRegularFile(uploads.resolve(name))) return Files.readAllBytes(uploads.resolve(name));
        if (seedFiles != null && Files.isRegularFile(seedFiles.resolve(name))) return Files.readAllBytes(seedFiles.resolve(name));
        try (InputStream in = Api.class.getResourceAsStream("/stubdata/files/" + name)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private String save(Part part) throws IOException {
        String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase() : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".bin";
        String name = "up" + (++nextUpload) + ext;
        Files.write(uploads.resolve(name), part.data);
        return base + "/files/" + name;
    }

    // ---- replies and params

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static JsonArray slice(List<? extends JsonElement> all, Map<String, String> p, String sizeKey, int defSize) {
        int page = Math.max(1, num(s(p, "page"), 1)), size = Math.max(1, num(s(p, sizeKey), defSize));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        return list;
    }

    private static JsonObject paged(List<? extends JsonElement> all, Map<String, String> p, String sizeKey, int defSize) {
        return obj("count", String.valueOf(all.size()), "list", slice(all, p, sizeKey, defSize));
    }

    private static String token(Map<String, String> p) {
        return p.containsKey("access_token") ? s(p, "access_token") : s(p, "token");
    }

    /** The caller from access_token/token; a login is needed when required, and an unknown token then fails as expired. */
    private User me(Map<String, String> p, boolean required) {
        String t = token(p);
        Integer id = tokens.get(t);
        if (id != null) return users.get(id);
        if (required) throw new Fail(5, t.isEmpty() ? "请先登录" : "登录已过期，请重新登录");
        return null;
    }

    private User user(String id) {
        User u = users.get(num(id, -1));
        if (u == null) throw new Fail(1, "用户不存在");
        return u;
    }

    private Video video(String id) {
        Video v = videos.get(num(id, -1));
        if (v == null) throw new Fail(1, "视频不存在");
        return v;
    }

    private Comment comment(String id) {
        Comment c = comments.get(num(id, -1));
        if (c == null) throw new Fail(1, "评论不存在");
        return c;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    private static void phoneFormat(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
    }

    private void code(String phone, String verify, boolean consume) {
        if (verify.isEmpty() || !verify.equals(sms.get(phone))) throw new Fail(1, "验证码错误");
        if (consume) sms.remove(phone);
    }

    // ---- users

    private boolean follows(int a, int b) {
        for (int[] f : follows) if (f[0] == a && f[1] == b) return true;
        return false;
    }

    /** 0 none, 1 following, 3 mutual, 2 self. */
    private String isFollow(User viewer, int other) {
        if (viewer == null) return "0";
        if (viewer.id == other) return "2";
        if (!follows(viewer.id, other)) return "0";
        return follows(other, viewer.id) ? "3" : "1";
    }

    private int upCount(User u) {
        int n = 0;
        for (int[] l : likes) if (videos.containsKey(l[1]) && videos.get(l[1]).member == u.id) n++;
        return n;
    }

    private JsonObject profile(User u) {
        String age = "", zodiac = "";
        String[] b = u.birthday.split("-");
        if (b.length == 3) {
            try {
                LocalDate d = LocalDate.of(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]));
                age = String.valueOf(Period.between(d, LocalDate.now()).getYears());
                zodiac = ZODIAC[d.getDayOfMonth() < ZODIAC_DAY[d.getMonthValue() - 1] ? d.getMonthValue() - 1 : d.getMonthValue()];
            } catch (RuntimeException ignored) {
            }
        }
        int fans = 0, following = 0;
        for (int[] f : follows) {
            if (f[1] == u.id) fans++;
            if (f[0] == u.id) following++;
        }
        return obj("member_id", u.id, "nickname", u.nickname, "headimg", u.headimg, "phone", u.phone, "sex", u.sex,
                "sex_text", u.sex == 1 ? "男" : u.sex == 2 ? "女" : "", "signature", u.signature, "birthday", u.birthday,
                "age", age, "zodiac", zodiac, "province", u.province, "city", u.city, "douyou_num", String.valueOf(100000 + u.id),
                "create_time", u.createTime, "fans_count", String.valueOf(fans), "follow_count", String.valueOf(following),
                "up_count", String.valueOf(upCount(u)), "wx_name", u.wxName);
    }

    private JsonObject login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        JsonObject o = profile(u);
        o.addProperty("token", t);
        o.addProperty("access_token", t);
        return ok(o);
    }

    private User newUser(String nickname, String headimg) {
        User u = new User();
        u.id = ++nextUser;
        u.nickname = nickname;
        u.headimg = headimg.isEmpty() ? base + "/files/avatar0.png" : headimg;
        u.createTime = LocalDate.now().toString();
        users.put(u.id, u);
        return u;
    }

    // ---- videos

    private int upNum(Video v) {
        int n = 0;
        for (int[] l : likes) if (l[1] == v.id) n++;
        return n;
    }

    private boolean liked(User viewer, Video v) {
        if (viewer == null) return false;
        for (int[] l : likes) if (l[0] == viewer.id && l[1] == v.id) return true;
        return false;
    }

    private JsonObject homeVideo(Video v, User viewer) {
        User a = users.get(v.member);
        return obj("video_id", String.valueOf(v.id), "member_id", String.valueOf(v.member), "title", v.title, "cover_img", v.cover,
                "and_play_link", v.link, "real_id", v.realId, "width", "", "height", "", "play_count", String.valueOf(v.playCount),
                "up_num", String.valueOf(upNum(v)), "up_status", liked(viewer, v) ? "1" : "0", "nickname", a.nickname,
                "headimg", a.headimg, "is_confirm", v.isConfirm, "challenge_id", v.challengeId, "category_id", v.categoryId,
                "music_id", v.musicId, "create_time", String.valueOf(v.createTime));
    }

    private static final Comparator<Video> NEWEST = (a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : b.id - a.id;

    /** Videos matching f; type "1" sorts the most liked first, anything else the newest first. */
    private List<JsonObject> videoList(Predicate<Video> f, String type, User viewer) {
        Comparator<Video> order = "1".equals(type) ? Comparator.comparingInt((Video v) -> -upNum(v)).thenComparing(NEWEST) : NEWEST;
        return videos.values().stream().filter(f).sorted(order).map(v -> homeVideo(v, viewer)).collect(Collectors.toList());
    }

    private JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject challenge(JsonObject c) {
        JsonObject o = c.deepCopy();
        User u = users.get(c.get("member_id").getAsInt());
        o.addProperty("member_id", String.valueOf(u.id));
        o.addProperty("headimg", u.headimg);
        o.addProperty("nickname", u.nickname);
        o.addProperty("douyou_num", String.valueOf(100000 + u.id));
        return o;
    }

    private long challengeVideos(JsonObject c) {
        return videos.values().stream().filter(v -> v.challengeId.equals(str(c, "challenge_id")) && v.isConfirm.equals("1")).count();
    }

    // ---- comments

    private List<Comment> replies(Comment c) {
        return comments.values().stream().filter(r -> r.parent == c.id).collect(Collectors.toList());
    }

    private JsonObject commentItem(Comment c, User viewer) {
        User a = users.get(c.member);
        String replyAuthor = c.replyTo == 0 ? "" : users.get(c.replyTo).nickname;
        JsonObject o = obj("id", String.valueOf(c.id), "uid", String.valueOf(c.member),
                "author", a.nickname, "avatar_url", a.headimg, "content", c.content, "post_time", String.valueOf(c.time),
                "vote_up", String.valueOf(c.votes.size()), "voted", viewer != null && c.votes.contains(viewer.id) ? "1" : "0",
                "reply_count", String.valueOf(replies(c).size()), "reply_uid", String.valueOf(c.replyTo),
                "reply_author", replyAuthor, "replyAuthor", replyAuthor);
        JsonArray preview = new JsonArray();
        if (c.parent == 0) {
            for (Comment r : replies(c)) {
                if (preview.size() == 2) break;
                String to = r.replyTo == 0 ? "" : users.get(r.replyTo).nickname;
                preview.add(obj("id", String.valueOf(r.id), "author", users.get(r.member).nickname, "content", r.content,
                        "reply_uid", r.replyTo, "replyAuthor", to, "reply_author", to));
            }
        }
        o.add("reply_preview_list", preview);
        return o;
    }

    private Comment newComment(User me, int target, int parent, int replyTo, String content) {
        if (content.isEmpty()) throw new Fail(1, "请输入评论内容");
        Comment c = new Comment();
        c.id = ++nextComment;
        c.target = target;
        c.parent = parent;
        c.replyTo = replyTo;
        c.member = me.id;
        c.content = content;
        c.time = System.currentTimeMillis() / 1000;
        comments.put(c.id, c);
        return c;
    }

    private void notify(int member, User me) {
        if (users.containsKey(member) && member != me.id) users.get(member).hasMessage = true;
    }

    // ---- calls

    synchronized JsonObject call(String name, Map<String, String> p, Map<String, Part> files) throws IOException {
        try {
            return dispatch(name, p, files);
        } catch (Fail f) {
            return obj("code", f.code, "message", f.getMessage());
        }
    }

    private JsonObject dispatch(String name, Map<String, String> p, Map<String, Part> files) throws IOException {
        User me;
        switch (name) {
            case "StartPage":
                return ok(obj("list", seed.get("start_page")));
            case "about":
                return ok(seed.get("about"));
            case "Update":
                return ok(seed.get("update"));
            case "DETERMINE":
                return ok(new JsonPrimitive(byPhone(s(p, "phone")) != null ? 1 : 0));
            case "Sms": {
                String phone = s(p, "phone");
                phoneFormat(phone);
                String c = String.format("%06d", random.nextInt(1000000));
                sms.put(phone, c);
                System.out.println("[SMS] " + phone + " 验证码 " + c);
                return ok(new JsonObject());
            }
            case "checkSms":
                code(s(p, "phone"), s(p, "verify"), false);
                return ok(new JsonObject());
            case "Register": {
                String phone = s(p, "phone");
                phoneFormat(phone);
                if (byPhone(phone) != null) throw new Fail(1, "该手机号已注册");
                if (s(p, "password").isEmpty()) throw new Fail(1, "请输入密码");
                code(phone, s(p, "verify"), true);
                User u = newUser("抖友" + phone.substring(7), "");
                u.phone = phone;
                u.password = s(p, "password");
                return login(u);
            }
            case "Login": {
                User u = byPhone(s(p, "phone"));
                if (u == null) throw new Fail(1, "该手机号未注册");
                if (u.password.isEmpty() || !u.password.equals(s(p, "password"))) throw new Fail(1, "密码错误");
                return login(u);
            }
            case "GetEditPassWord": {
                User u = byPhone(s(p, "phone"));
                if (u == null) throw new Fail(1, "该手机号未注册");
                if (s(p, "newPassword").isEmpty()) throw new Fail(1, "请输入新密码");
                code(u.phone, s(p, "verify"), true);
                u.password = s(p, "newPassword");
                return login(u);
            }
            case "EditPassword":
                me = me(p, true);
                if (s(p, "password").isEmpty()) throw new Fail(1, "请输入密码");
                if (!s(p, "password").equals(s(p, "repassword"))) throw new Fail(1, "两次输入的密码不一致");
                code(me.phone, s(p, "verify"), true);
                me.password = s(p, "password");
                return ok(new JsonObject());
            case "EditBandPhone": {
                me = me(p, true);
                String phone = s(p, "phone");
                phoneFormat(phone);
                User other = byPhone(phone);
                if (other != null && other != me) throw new Fail(1, "该手机号已被其他账号绑定");
                code(phone, s(p, "verify"), true);
                me.phone = phone;
                return ok(new JsonObject());
            }
            case "WX_Login": {
                String openid = s(p, "wx_openid"), unionid = s(p, "wx_unionid");
                if (openid.isEmpty() && unionid.isEmpty()) throw new Fail(1, "微信授权失败");
                User u = null;
                for (User x : users.values()) {
                    if (!unionid.isEmpty() ? unionid.equals(x.wxUnionid) : openid.equals(x.wxOpenid)) u = x;
                }
                if (u == null) {
                    u = newUser(s(p, "nickname").isEmpty() ? "微信用户" : s(p, "nickname"), s(p, "headimg"));
                    u.sex = num(s(p, "sex"), 0);
                    u.wxOpenid = openid;
                    u.wxUnionid = unionid;
                    u.wxName = u.nickname;
                }
                return login(u);
            }
            case "Bundling": {
                me = me(p, true);
                String openid = s(p, "wx_openid"), unionid = s(p, "wx_unionid");
                if (openid.isEmpty() && unionid.isEmpty()) throw new Fail(1, "微信授权失败");
                for (User x : users.values()) {
                    if (x != me && (!unionid.isEmpty() ? unionid.equals(x.wxUnionid) : openid.equals(x.wxOpenid))) {
                        throw new Fail(1, "该微信已绑定其他账号");
                    }
                }
                me.wxOpenid = openid;
                me.wxUnionid = unionid;
                me.wxName = s(p, "nickname").isEmpty() ? "微信用户" : s(p, "nickname");
                return ok(new JsonObject());
            }
            case "RemoveBandPhone":
                me = me(p, true);
                if (me.wxName.isEmpty()) throw new Fail(1, "尚未绑定微信");
                me.wxOpenid = me.wxUnionid = me.wxName = "";
                return ok(new JsonObject());
            case "GetUserInfo": {
                me = me(p, s(p, "member_id").isEmpty());
                User u = s(p, "member_id").isEmpty() ? me : user(s(p, "member_id"));
                JsonObject o = profile(u);
                o.addProperty("is_follow", isFollow(me, u.id));
                return ok(o);
            }
            case "UserEdit":
                me = me(p, true);
                if (!s(p, "nickname").isEmpty()) me.nickname = s(p, "nickname");
                if (!s(p, "headimg").isEmpty()) me.headimg = s(p, "headimg");
                if (!s(p, "province").isEmpty()) me.province = s(p, "province");
                if (!s(p, "city").isEmpty()) me.city = s(p, "city");
                if (!s(p, "sex").isEmpty()) me.sex = num(s(p, "sex"), me.sex);
                if (p.containsKey("signature")) me.signature = s(p, "signature");
                if (p.containsKey("birthday")) me.birthday = s(p, "birthday");
                return ok(new JsonObject());
            case "UploadImage": {
                Part f = files.get("file");
                if (f == null) throw new Fail(1, "请选择图片");
                JsonArray pic = new JsonArray();
                pic.add(save(f));
                return ok(obj("pic", pic));
            }
            case "hasMessage": {
                me = me(p, true);
                JsonObject flag = obj("has_message", me.hasMessage ? "1" : "0");
                me.hasMessage = false;
                return ok(flag);
            }
            case "Follow": {
                me = me(p, true);
                User other = user(s(p, "other"));
                int from = me.id;
                if (other == me) throw new Fail(1, "不能关注自己");
                if (!follows.removeIf(f -> f[0] == from && f[1] == other.id)) {
                    follows.add(new int[]{from, other.id});
                    other.hasMessage = true;
                }
                return ok(obj("is_follow", isFollow(me, other.id)));
            }
            case "follow_list":
            case "fans_list": {
                me = me(p, false);
                int member = s(p, "member_id").isEmpty() ? me(p, true).id : user(s(p, "member_id")).id;
                boolean fans = name.equals("fans_list");
                List<JsonObject> rows = new ArrayList<>();
                for (int i = follows.size() - 1; i >= 0; i--) {
                    int[] f = follows.get(i);
                    if (f[fans ? 1 : 0] != member) continue;
                    User shown = users.get(f[fans ? 0 : 1]);
                    rows.add(obj("member_id", String.valueOf(f[0]), "other", String.valueOf(f[1]), "headimg", shown.headimg,
                            "nickname", shown.nickname, "signature", shown.signature, "is_follow", isFollow(me, shown.id)));
                }
                return ok(paged(rows, p, "page_size", 20));
            }
            case "HomeListVideo": {
                String confirm = s(p, "is_confirm");
                if ("2".equals(s(p, "type"))) {
                    User viewer = me(p, true);
                    return ok(paged(videoList(v -> follows(viewer.id, v.member) && (confirm.isEmpty() || v.isConfirm.equals(confirm)), "", viewer), p, "page_size", 10));
                }
                return ok(paged(videoList(v -> confirm.isEmpty() || v.isConfirm.equals(confirm), "", me(p, false)), p, "page_size", 10));
            }
            case "GetVideoById": {
                User viewer = me(p, s(p, "member_id").isEmpty());
                int member = s(p, "member_id").isEmpty() ? viewer.id : user(s(p, "member_id")).id;
                boolean own = viewer != null && viewer.id == member;
                return ok(paged(videoList(v -> v.member == member && (own || v.isConfirm.equals("1")), "", viewer), p, "page_size", 10));
            }
            case "Collection": {
                User viewer = me(p, s(p, "member_id").isEmpty());
                int member = s(p, "member_id").isEmpty() ? viewer.id : user(s(p, "member_id")).id;
                List<JsonObject> rows = new ArrayList<>();
                for (int i = likes.size() - 1; i >= 0; i--) {
                    if (likes.get(i)[0] == member) rows.add(homeVideo(videos.get(likes.get(i)[1]), viewer));
                }
                return ok(paged(rows, p, "page_size", 10));
            }
            case "CenterDelete": {
                me = me(p, true);
                Video v = video(s(p, "video_id"));
                if (v.member != me.id) throw new Fail(1, "只能删除自己的作品");
                videos.remove(v.id);
                likes.removeIf(l -> l[1] == v.id);
                comments.values().removeIf(c -> c.target == v.id);
                return ok(new JsonObject());
            }
            case "GetVideoInfo": {
                me = me(p, false);
                Video v = video(s(p, "video_id"));
                v.playCount++;
                User a = users.get(v.member);
                JsonObject music = find(seed.getAsJsonArray("music"), "music_id", v.musicId);
                JsonObject ch = find(seed.getAsJsonArray("challenges"), "challenge_id", v.challengeId);
                String follow = isFollow(me, v.member);
                JsonObject o = homeVideo(v, me);
                o.add("labels", v.labels);
                o.add("is_follow", new JsonPrimitive(follow.equals("3") ? "1" : follow));
                return ok(merge(o, obj("headimg", a.headimg, "share_num", String.valueOf(v.shareNum), "address", v.address,
                        "challenge_title", ch == null ? "" : str(ch, "title"), "music_id", music == null ? "0" : v.musicId,
                        "music_name", music == null ? "" : str(music, "name"), "singer_image", music == null ? "" : str(music, "singer_image"),
                        "music_member", "", "confirm_reason", v.confirmReason, "risk", v.risk)));
            }
            case "collectionVideo": {
                me = me(p, true);
                Video v = video(s(p, "video_id"));
                int id = me.id;
                if (!likes.removeIf(l -> l[0] == id && l[1] == v.id)) {
                    likes.add(new int[]{me.id, v.id});
                    notify(v.member, me);
                }
                return ok(obj("up_status", liked(me, v) ? "1" : "0", "up_num", String.valueOf(upNum(v))));
            }
            case "VideoShare": {
                Video v = video(s(p, "video_id"));
                v.shareNum++;
                return ok(obj("share_num", String.valueOf(v.shareNum)));
            }
            case "GetUploadToke":
                me(p, false);
                return ok(obj("Credentials", obj("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""),
                        "AccessKeySecret", UUID.randomUUID().toString().replace("-", ""),
                        "SecurityToken", UUID.randomUUID().toString().replace("-", ""),
                        "Expiration", Instant.now().plusSeconds(3600).toString())));
            case "ddVideo": {
                me = me(p, true);
                String url = vod.get(s(p, "videoId"));
                if (url == null) throw new Fail(1, "视频不存在，请重新上传");
                Video v = new Video();
                v.id = ++nextVideo;
                v.member = me.id;
                v.title = s(p, "title");
                v.cover = s(p, "cover_img");
                v.link = url;
                v.realId = s(p, "videoId");
                v.challengeId = s(p, "challenge_id");
                v.categoryId = s(p, "category_id");
                v.musicId = s(p, "music_id").isEmpty() ? "0" : s(p, "music_id");
                v.address = s(p, "address");
                v.isConfirm = "0";
                v.createTime = System.currentTimeMillis() / 1000;
                videos.put(v.id, v);
                return ok(obj("video_id", String.valueOf(v.id)));
            }
            case "challengeList": {
                String title = s(p, "title");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("challenges")) {
                    if (str(e.getAsJsonObject(), "title").contains(title)) rows.add(challenge(e.getAsJsonObject()));
                }
                return ok(paged(rows, p, "page_size", 20));
            }
            case "ChallengeHost": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("challenges")) rows.add(e.getAsJsonObject());
                rows.sort(Comparator.comparingLong(c -> -challengeVideos(c)));
                JsonArray list = new JsonArray();
                rows.stream().limit(10).map(this::challenge).forEach(list::add);
                return ok(obj("count", String.valueOf(list.size()), "list", list));
            }
            case "challengeDetail": {
                me = me(p, false);
                JsonObject c = find(seed.getAsJsonArray("challenges"), "challenge_id", s(p, "challenge_id"));
                if (c == null) throw new Fail(1, "挑战不存在");
                List<JsonObject> all = videoList(v -> v.challengeId.equals(str(c, "challenge_id")) && v.isConfirm.equals("1"), s(p, "type"), me);
                JsonArray page = slice(all, p, "page_size", 10);
                String follow = isFollow(me, c.get("member_id").getAsInt());
                return ok(merge(challenge(c), obj("count", String.valueOf(all.size()), "videos", page, "list", page,
                        "is_follow", follow.equals("3") ? "1" : follow)));
            }
            case "ClassList":
                return ok(seed.get("classes"));
            case "ClassDetail": {
                String category = s(p, "category_id");
                return ok(paged(videoList(v -> v.categoryId.equals(category) && v.isConfirm.equals("1"), s(p, "type"), me(p, false)), p, "page_size", 10));
            }
            case "MusicCategory":
                return ok(seed.get("music_categories"));
            case "MusicList": {
                String category = s(p, "category_id");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("music")) {
                    if (category.isEmpty() || str(e.getAsJsonObject(), "category_id").equals(category)) rows.add(e.getAsJsonObject());
                }
                return ok(paged(rows, p, "page_size", 20));
            }
            case "MusicDetail": {
                JsonObject m = find(seed.getAsJsonArray("music"), "music_id", s(p, "music_id"));
                if (m == null) throw new Fail(1, "音乐不存在");
                return ok(m);
            }
            case "VideoByMusic": {
                String music = s(p, "music_id"), confirm = s(p, "is_confirm");
                return ok(paged(videoList(v -> v.musicId.equals(music) && (confirm.isEmpty() || v.isConfirm.equals(confirm)), s(p, "type"), me(p, false)), p, "page_size", 10));
            }
            case "PasterList":
                return ok(seed.get("pasters"));
            case "LongVideoClass":
                return ok(seed.get("long_categories"));
            case "LongVideoList": {
                String category = s(p, "category_id"), title = s(p, "title");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("long_videos")) {
                    JsonObject o = e.getAsJsonObject();
                    if ((category.isEmpty() || str(o, "category_id").equals(category)) && str(o, "title").contains(title)) rows.add(o);
                }
                return ok(paged(rows, p, "page_size", 10));
            }
            case "COMMENT_LIST": {
                me = me(p, !token(p).isEmpty());
                int target = num(s(p, "target_id"), -1);
                List<JsonObject> rows = new ArrayList<>();
                Comment mine = null;
                for (Comment c : comments.values()) {
                    if (c.target != target || c.parent != 0) continue;
                    rows.add(0, commentItem(c, me));
                    if (me != null && c.member == me.id) mine = c;
                }
                JsonObject data = obj("comments", obj("list", slice(rows, p, "page_size", 10), "total", String.valueOf(rows.size())));
                if (mine != null) {
                    JsonObject m = commentItem(mine, me);
                    data.add("my", obj("id", m.get("id"), "content", m.get("content"), "avatar_url", m.get("avatar_url"), "author", m.get("author"),
                            "vote_up", m.get("vote_up"), "voted", m.get("voted"), "post_time", m.get("post_time"), "reply_count", m.get("reply_count")));
                }
                return ok(data);
            }
            case "COMMENT_COMMIT": {
                me = me(p, true);
                Video v = video(s(p, "target_id"));
                Comment c = newComment(me, v.id, 0, 0, s(p, "content"));
                notify(v.member, me);
                JsonObject r = ok(obj("id", String.valueOf(c.id)));
                r.addProperty("message", "发表成功");
                return r;
            }
            case "COMMENT_edit": {
                me = me(p, true);
                Comment c = comment(s(p, "comment_id"));
                if (c.member != me.id) throw new Fail(1, "只能修改自己的评论");
                if (s(p, "content").isEmpty()) throw new Fail(1, "请输入评论内容");
                c.content = s(p, "content");
                return ok(new JsonObject());
            }
            case "COMMENT_REPLY": {
                me = me(p, true);
                Comment c = comment(s(p, "comment_id"));
                if (c.parent != 0) c = comments.get(c.parent);
                int replyTo = 0;
                if (!s(p, "reply_id").isEmpty()) {
                    replyTo = comment(s(p, "reply_id")).member;
                    notify(replyTo, me);
                }
                Comment reply = newComment(me, c.target, c.id, replyTo, s(p, "content"));
                notify(c.member, me);
                return ok(obj("id", String.valueOf(reply.id)));
            }
            case "COMMENT_Vote":
            case "COMMENT_REPLY_VOTE": {
                me = me(p, true);
                Comment c = comment(s(p, "comment_id"));
                if (!c.votes.add(me.id)) throw new Fail(1, "您已经点过赞了");
                return ok(obj("vote_up", String.valueOf(c.votes.size())));
            }
            case "COMMENT_Delete": {
                me = me(p, true);
                Comment c = comment(s(p, "comment_id"));
                if (c.member != me.id) throw new Fail(1, "只能删除自己的评论");
                comments.values().removeIf(x -> x == c || x.parent == c.id);
                return ok(new JsonObject());
            }
            case "reply_list": {
                me = me(p, !token(p).isEmpty());
                Comment c = comment(s(p, "comment_id"));
                List<JsonObject> rows = new ArrayList<>();
                for (Comment r : replies(c)) rows.add(commentItem(r, me));
                return ok(obj("list", slice(rows, p, "size", 10), "total", String.valueOf(rows.size())));
            }
            default:
                return null;
        }
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    // ---- VOD upload and WeChat OAuth stand-ins

    synchronized JsonObject vodUpload(Map<String, Part> files) throws IOException {
        Part f = files.get("file");
        if (f == null) return obj("code", 1, "message", "请选择文件");
        String id = UUID.randomUUID().toString().replace("-", ""), url = save(f);
        vod.put(id, url);
        return ok(obj("id", id, "url", url));
    }

    synchronized JsonObject wxAccessToken(Map<String, String> p) {
        String code = s(p, "code");
        if (code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
        // WeChat's OAuth access_token call also needs the app's appid and secret, and accepts each
        // code only once; here only code is read, any non-empty code works, and the same code
        // always maps to the same openid and unionid.
        String id = UUID.nameUUIDFromBytes(("wx" + code).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String t = UUID.randomUUID().toString().replace("-", "");
        // Tokens are stored with no expiry, so the expires_in of 7200 is never enforced, unlike
        // WeChat, where the token stops working after that many seconds.
        wxTokens.put(t, id);
        return obj("access_token", t, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                "openid", "o" + id, "scope", "snsapi_userinfo", "unionid", "u" + id);
    }

    synchronized JsonObject wxUserInfo(Map<String, String> p) {
        String id = wxTokens.get(s(p, "access_token"));
        if (id == null || !s(p, "openid").equals("o" + id)) return obj("errcode", 40001, "errmsg", "invalid credential");
        // WeChat fills these from the real account; here the nickname and sex come from the id,
        // the avatar is always the same file, and sex is only ever 1 or 2, never the 0 that WeChat
        // uses for unknown.
        return obj("openid", "o" + id, "nickname", "微信用户" + id.substring(0, 4), "sex", id.charAt(0) % 2 + 1, "province", "",
                "city", "", "country", "", "headimgurl", base + "/files/avatar0.png", "privilege", new JsonArray(), "unionid", "u" + id);
    }
}

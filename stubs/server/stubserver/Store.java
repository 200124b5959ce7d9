// Part of the server replacement for the app's unavailable server: in-memory state, seed loading, users, tokens and codes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * All server state, in memory, loaded from seed.json (next to this source file). Callers hold the
 * store's monitor ({@code synchronized (store)}) while reading or changing it; StubServer does
 * that around every API call.
 */
public final class Store {

    public static final String NEED_LOGIN = "请先登录";
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    /** Wrong guesses after which a code stops working. */
    static final int CODE_MAX_TRIES = 5;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /** Last SMS code issued per phone (by any store), for tests. */
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<String, String>();

    private final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- entities

    public static final class User {
        public int id;
        public String tel = "";
        String salt = "";
        String passwordHash = "";
        public String username = "";
        public String sex = "";
        /** "1" ordinary user, "2" designer / merchant. */
        public String type = "1";
        public String merchantName = "";
        /** "city|district" */
        public String address = "";
        /** Shop address shown on goods (merchants only). */
        public String shopAddress = "";
        /** Server path of the avatar, e.g. /img/u1.png or /files/f3.png */
        public String head = "";
        public String token = "";

        public String city() {
            int bar = address.indexOf('|');
            return bar < 0 ? address : address.substring(0, bar);
        }
    }

    public static final class Mark {
        public int goods;
        public double x;
        public double y;
    }

    public static final class Photo {
        public int id;
        public int author;
        public String image = "";
        public int width;
        public int height;
        public String city = "";
        public List<String> tags = new ArrayList<String>();
        public String intro = "";
        public long time;
        /** Favourites from people outside this store; the shown count adds the real collectors. */
        public int favBase;
        public List<Mark> marks = new ArrayList<Mark>();
    }

    public static final class Comment {
        public int id;
        public int photo;
        public int user;
        public String content = "";
        public long time;
        /** Id of the comment this one answers, 0 for none. */
        public int replyTo;
    }

    public static final class Goods {
        public int id;
        public String name = "";
        public String brand = "";
        public String category = "";
        public String price = "";
        public String description = "";
        public int merchant;
        public String city = "";
        public String image = "";
        public int width;
        public int height;
    }

    public static final class Answer {
        public int merchant;
        public String content = "";
        public long time;
        public boolean read;
    }

    /** A question (type "1") or a consultation about goods (type "2"). */
    public static final class Ask {
        public int id;
        public int user;
        public String type = "1";
        public int goods;
        public String content = "";
        public long time;
        public List<String> images = new ArrayList<String>();
        public List<Answer> answers = new ArrayList<Answer>();

        public int unread() {
            int n = 0;
            for (Answer a : answers) {
                if (!a.read) {
                    n++;
                }
            }
            return n;
        }
    }

    public static final class Feedback {
        /** 0 when sent without a login. */
        public final int user;
        public final String content;
        public final String connect;
        public final long time;

        Feedback(int user, String content, String connect, long time) {
            this.user = user;
            this.content = content;
            this.connect = connect;
            this.time = time;
        }
    }

    public static final class FileEntry {
        public final String contentType;
        public final byte[] data;

        FileEntry(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    static final class Code {
        final String code;
        final long issued;
        int wrongTries;

        Code(String code, long issued) {
            this.code = code;
            this.issued = issued;
        }
    }

    static final class ImgSpec {
        final int rgb;
        final int width;
        final int height;

        ImgSpec(int rgb, int width, int height) {
            this.rgb = rgb;
            this.width = width;
            this.height = height;
        }
    }

    // ---------------------------------------------------------------- state

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<Integer, Photo> photos = new LinkedHashMap<Integer, Photo>();
    final Map<Integer, Comment> comments = new LinkedHashMap<Integer, Comment>();
    final Map<Integer, Goods> goods = new LinkedHashMap<Integer, Goods>();
    final Map<Integer, Ask> asks = new LinkedHashMap<Integer, Ask>();
    /** user id -> (photo id -> time collected) */
    final Map<Integer, Map<Integer, Long>> collections = new LinkedHashMap<Integer, Map<Integer, Long>>();
    /** user id -> (followed user id -> time) */
    final Map<Integer, Map<Integer, Long>> follows = new LinkedHashMap<Integer, Map<Integer, Long>>();
    final List<Feedback> feedbacks = new ArrayList<Feedback>();
    final Map<String, Code> codes = new LinkedHashMap<String, Code>();
    final Map<String, FileEntry> files = new LinkedHashMap<String, FileEntry>();
    final Map<String, ImgSpec> images = new LinkedHashMap<String, ImgSpec>();
    private final Map<String, byte[]> pngCache = new LinkedHashMap<String, byte[]>();
    /** tag name -> {group id, tag id} */
    final Map<String, String[]> tagIds = new LinkedHashMap<String, String[]>();

    JsonArray tagsInfo = new JsonArray();
    JsonArray citiesInfo = new JsonArray();
    String tagsVersion = "1";
    String cityVersion = "1";
    String remind = "";
    String welcomeImage = "";
    String versionInfo = "";

    private int nextUser;
    private int nextPhoto;
    private int nextComment;
    private int nextAsk;
    private int nextFile;

    public Store() {
        reset();
    }

    // ---------------------------------------------------------------- seed

    /** Drops all state and loads seed.json again. */
    public synchronized void reset() {
        users.clear();
        photos.clear();
        comments.clear();
        goods.clear();
        asks.clear();
        collections.clear();
        follows.clear();
        feedbacks.clear();
        codes.clear();
        files.clear();
        images.clear();
        pngCache.clear();
        tagIds.clear();
        LAST_CODES.clear();
        nextFile = 1;
        load(JsonParser.parseString(readSeed()).getAsJsonObject());
        files.put("app.apk", new FileEntry("application/vnd.android.package-archive", buildApk()));
    }

    private void load(JsonObject seed) {
        JsonObject ver = seed.getAsJsonObject("versions");
        tagsVersion = str(ver, "tags");
        cityVersion = str(ver, "city");
        remind = str(seed, "remind");
        versionInfo = str(seed, "versionInfo");
        JsonObject welcome = seed.getAsJsonObject("welcome");
        welcomeImage = registerImage("welcome", str(welcome, "color"), num(welcome, "width"), num(welcome, "height"));

        tagsInfo = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            JsonObject g = e.getAsJsonObject();
            String gid = str(g, "id");
            JsonArray sub = new JsonArray();
            int i = 1;
            for (JsonElement s : g.getAsJsonArray("sub")) {
                String name = s.getAsString();
                sub.add(Json.obj("name", name));
                tagIds.put(name, new String[] {gid, String.valueOf(Integer.parseInt(gid) * 100 + i++)});
            }
            tagsInfo.add(Json.obj("id", gid, "tag_name", str(g, "tag_name"), "sub", sub));
        }
        citiesInfo = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray sub = new JsonArray();
            for (JsonElement s : c.getAsJsonArray("sub")) {
                sub.add(Json.obj("name", s.getAsString()));
            }
            citiesInfo.add(Json.obj("firstname", str(c, "firstname"), "sub", sub));
        }

        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = num(o, "id");
            u.tel = str(o, "tel");
            setPassword(u, str(o, "password"));
            u.username = str(o, "username");
            u.sex = str(o, "sex");
            u.type = str(o, "type");
            u.merchantName = str(o, "merchant_name");
            u.address = str(o, "address");
            u.shopAddress = str(o, "shop_address");
            u.head = registerImage("u" + u.id, str(o, "color"), 160, 160);
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.id = num(o, "id");
            g.name = str(o, "name");
            g.brand = str(o, "brand");
            g.category = str(o, "category");
            g.price = str(o, "price");
            g.description = str(o, "description");
            g.merchant = num(o, "merchant");
            g.city = str(o, "city");
            g.width = num(o, "width");
            g.height = num(o, "height");
            g.image = registerImage("g" + g.id, str(o, "color"), g.width, g.height);
            goods.put(g.id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("photos")) {
            JsonObject o = e.getAsJsonObject();
            Photo p = new Photo();
            p.id = num(o, "id");
            p.author = num(o, "author");
            p.width = num(o, "width");
            p.height = num(o, "height");
            p.image = registerImage("p" + p.id, str(o, "color"), p.width, p.height);
            p.city = str(o, "city");
            for (JsonElement t : o.getAsJsonArray("tags")) {
                p.tags.add(t.getAsString());
            }
            p.intro = str(o, "intro");
            p.time = parseTime(str(o, "time"));
            p.favBase = num(o, "fav");
            if (o.has("marks")) {
                for (JsonElement m : o.getAsJsonArray("marks")) {
                    JsonObject mo = m.getAsJsonObject();
                    Mark mark = new Mark();
                    mark.goods = num(mo, "goods");
                    mark.x = mo.get("x").getAsDouble();
                    mark.y = mo.get("y").getAsDouble();
                    p.marks.add(mark);
                }
            }
            photos.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = num(o, "id");
            c.photo = num(o, "photo");
            c.user = num(o, "user");
            c.content = str(o, "content");
            c.time = parseTime(str(o, "time"));
            c.replyTo = o.has("reply") ? num(o, "reply") : 0;
            comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("collections")) {
            JsonObject o = e.getAsJsonObject();
            collectionsOf(num(o, "user")).put(num(o, "photo"), parseTime(str(o, "time")));
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject o = e.getAsJsonObject();
            followsOf(num(o, "user")).put(num(o, "target"), parseTime(str(o, "time")));
        }
        for (JsonElement e : seed.getAsJsonArray("asks")) {
            JsonObject o = e.getAsJsonObject();
            Ask a = new Ask();
            a.id = num(o, "id");
            a.user = num(o, "user");
            a.type = str(o, "type");
            a.goods = o.has("goods") ? num(o, "goods") : 0;
            a.content = str(o, "content");
            a.time = parseTime(str(o, "time"));
            int n = 1;
            if (o.has("images")) {
                for (JsonElement c : o.getAsJsonArray("images")) {
                    a.images.add(registerImage("a" + a.id + "_" + n++, c.getAsString(), 480, 480));
                }
            }
            if (o.has("answers")) {
                for (JsonElement x : o.getAsJsonArray("answers")) {
                    JsonObject ao = x.getAsJsonObject();
                    Answer an = new Answer();
                    an.merchant = num(ao, "merchant");
                    an.content = str(ao, "content");
                    an.time = parseTime(str(ao, "time"));
                    an.read = ao.has("read") && ao.get("read").getAsBoolean();
                    a.answers.add(an);
                }
            }
            asks.put(a.id, a);
        }
        nextUser = maxKey(users) + 1;
        nextPhoto = maxKey(photos) + 1;
        nextComment = maxKey(comments) + 1;
        nextAsk = maxKey(asks) + 1;
    }

    private static int maxKey(Map<Integer, ?> m) {
        int max = 0;
        for (Integer k : m.keySet()) {
            max = Math.max(max, k);
        }
        return max;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** seed.json: -Dlanromex.seed, ./stubs/server/seed.json, or found upwards from the classes dir. */
    private static String readSeed() {
        List<File> candidates = new ArrayList<File>();
        String prop = System.getProperty("lanromex.seed");
        if (prop != null && !prop.isEmpty()) {
            candidates.add(new File(prop));
        }
        candidates.add(new File("stubs/server/seed.json"));
        try {
            URL loc = Store.class.getProtectionDomain().getCodeSource().getLocation();
            File dir = new File(loc.toURI());
            for (int i = 0; dir != null && i < 6; i++, dir = dir.getParentFile()) {
                candidates.add(new File(dir, "seed.json"));
                candidates.add(new File(dir, "stubs/server/seed.json"));
            }
        } catch (Exception ignored) {
            // no code source: rely on the other places
        }
        try {
            for (File f : candidates) {
                if (f.isFile()) {
                    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            }
            InputStream in = Store.class.getResourceAsStream("/seed.json");
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        throw new IllegalStateException("seed.json not found; run from the project dir or set -Dlanromex.seed=<path>");
    }

    // ---------------------------------------------------------------- users, tokens, passwords

    public User user(int id) {
        return users.get(id);
    }

    /** The user for an id given as text, or null. */
    public User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public User userByTel(String tel) {
        for (User u : users.values()) {
            if (u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    /** The logged-in user when user_id and token match, else null. */
    public User auth(String userId, String token) {
        User u = user(userId);
        if (u == null || token == null || token.isEmpty() || !token.equals(u.token)) {
            return null;
        }
        return u;
    }

    /** True if some user currently holds this token. */
    public boolean liveToken(String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return true;
            }
        }
        return false;
    }

    /** New token for the user; the previous one stops working. */
    public String login(User u) {
        u.token = hex(16);
        return u.token;
    }

    void setPassword(User u, String password) {
        u.salt = hex(8);
        u.passwordHash = sha256(u.salt + password);
    }

    boolean checkPassword(User u, String password) {
        return u.passwordHash.equals(sha256(u.salt + password));
    }

    User addUser(String tel, String username, String password) {
        User u = new User();
        u.id = nextUser++;
        u.tel = tel;
        u.username = username;
        setPassword(u, password);
        u.head = registerImage("u" + u.id, String.format("#%06X", (tel.hashCode() & 0x7F7F7F) + 0x404040), 160, 160);
        users.put(u.id, u);
        return u;
    }

    static boolean isPhone(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    // ---------------------------------------------------------------- SMS codes

    /** Makes a random 6-digit code for the phone and prints it (stands in for the SMS gateway). */
    String issueCode(String tel, String purpose) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(random.nextInt(10));
        }
        String code = sb.toString();
        codes.put(tel, new Code(code, System.currentTimeMillis()));
        LAST_CODES.put(tel, code);
        System.out.println("[SMS] " + tel + " " + purpose + " 验证码: " + code);
        return code;
    }

    /** True for the phone's current code within 10 minutes; 5 wrong tries void the code. */
    boolean checkCode(String tel, String code) {
        Code c = codes.get(tel);
        if (c == null || System.currentTimeMillis() - c.issued > CODE_TTL_MS) {
            return false;
        }
        if (code != null && c.code.equals(code.trim())) {
            return true;
        }
        if (++c.wrongTries >= CODE_MAX_TRIES) {
            codes.remove(tel);
        }
        return false;
    }

    void consumeCode(String tel) {
        codes.remove(tel);
    }

    /** The last code printed for this phone, or null. */
    public static String lastCode(String tel) {
        return LAST_CODES.get(tel);
    }

    // ---------------------------------------------------------------- feedback

    void addFeedback(int user, String content, String connect) {
        feedbacks.add(new Feedback(user, content, connect, System.currentTimeMillis()));
    }

    /** Feedback received so far (oldest first). */
    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<Feedback>(feedbacks);
    }

    // ---------------------------------------------------------------- photos, collections, follows

    /** All photos, newest first. */
    public synchronized List<Photo> photosNewestFirst() {
        List<Photo> list = new ArrayList<Photo>(photos.values());
        Collections.sort(list, new Comparator<Photo>() {
            @Override
            public int compare(Photo a, Photo b) {
                if (a.time != b.time) {
                    return a.time > b.time ? -1 : 1;
                }
                return b.id - a.id;
            }
        });
        return list;
    }

    Photo photo(String id) {
        try {
            return photos.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    Photo addPhoto(User author, String image, int w, int h, List<String> tags, String intro) {
        Photo p = new Photo();
        p.id = nextPhoto++;
        p.author = author.id;
        p.image = image;
        p.width = w;
        p.height = h;
        String city = author.city();
        p.city = city.isEmpty() ? "上海" : city;
        p.tags.addAll(tags);
        p.intro = intro;
        p.time = System.currentTimeMillis();
        photos.put(p.id, p);
        return p;
    }

    /** Deletes the photo with its comments and removes it from every collection. */
    void deletePhoto(Photo p) {
        photos.remove(p.id);
        List<Integer> gone = new ArrayList<Integer>();
        for (Comment c : comments.values()) {
            if (c.photo == p.id) {
                gone.add(c.id);
            }
        }
        for (Integer id : gone) {
            comments.remove(id);
        }
        for (Map<Integer, Long> m : collections.values()) {
            m.remove(p.id);
        }
    }

    public Map<Integer, Long> collectionsOf(int user) {
        Map<Integer, Long> m = collections.get(user);
        if (m == null) {
            m = new LinkedHashMap<Integer, Long>();
            collections.put(user, m);
        }
        return m;
    }

    public Map<Integer, Long> followsOf(int user) {
        Map<Integer, Long> m = follows.get(user);
        if (m == null) {
            m = new LinkedHashMap<Integer, Long>();
            follows.put(user, m);
        }
        return m;
    }

    boolean collected(User viewer, Photo p) {
        return viewer != null && collectionsOf(viewer.id).containsKey(p.id);
    }

    /** Shown favourite count: seeded outside favourites plus the users who collected it here. */
    int favCount(Photo p) {
        int n = p.favBase;
        for (Map<Integer, Long> m : collections.values()) {
            if (m.containsKey(p.id)) {
                n++;
            }
        }
        return n;
    }

    List<Comment> commentsOf(int photoId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            if (c.photo == photoId) {
                list.add(c);
            }
        }
        Collections.sort(list, NEWEST_COMMENT_FIRST);
        return list;
    }

    /** Comments newest first; of two at the same time, the later one first. */
    static final Comparator<Comment> NEWEST_COMMENT_FIRST = new Comparator<Comment>() {
        @Override
        public int compare(Comment a, Comment b) {
            if (a.time != b.time) {
                return a.time > b.time ? -1 : 1;
            }
            return b.id - a.id;
        }
    };

    Comment addComment(int photo, int user, String content, int replyTo) {
        Comment c = new Comment();
        c.id = nextComment++;
        c.photo = photo;
        c.user = user;
        c.content = content;
        c.replyTo = replyTo;
        c.time = System.currentTimeMillis();
        comments.put(c.id, c);
        return c;
    }

    // ---------------------------------------------------------------- goods and asks

    Goods goods(String id) {
        try {
            return goods.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    Ask ask(String id) {
        try {
            return asks.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** Questions and consultations in the order they were added (for tests). */
    public synchronized List<Ask> askList() {
        return new ArrayList<Ask>(asks.values());
    }

    Ask addAsk(int user, String type, int goodsId, String content, List<String> images) {
        Ask a = new Ask();
        a.id = nextAsk++;
        a.user = user;
        a.type = type;
        a.goods = goodsId;
        a.content = content;
        a.time = System.currentTimeMillis();
        a.images.addAll(images);
        asks.put(a.id, a);
        return a;
    }

    // ---------------------------------------------------------------- tags

    boolean isTag(String name) {
        return tagIds.containsKey(name);
    }

    /** {group id, tag id} for a tag name, or {"0","0"} for a name not in the tag list. */
    String[] tagId(String name) {
        String[] ids = tagIds.get(name);
        return ids == null ? new String[] {"0", "0"} : ids;
    }

    /** Splits "a|b|" into [a, b] (trimmed, empties dropped). */
    static List<String> splitBar(String s) {
        List<String> out = new ArrayList<String>();
        if (s == null) {
            return out;
        }
        for (String part : s.split("\\|")) {
            String t = part.trim();
            if (!t.isEmpty() && !out.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** "上海市" and "上海" are the same city. */
    static String normCity(String c) {
        String t = c == null ? "" : c.trim();
        return t.endsWith("市") ? t.substring(0, t.length() - 1) : t;
    }

    // ---------------------------------------------------------------- files and images

    /** Stores an upload and answers its server path (/files/<name>). */
    String saveUpload(StubServer.Upload up, String prefix) {
        String ext = ".bin";
        String type = "application/octet-stream";
        String fmt = imageFormat(up.data);
        if ("png".equals(fmt)) {
            ext = ".png";
            type = "image/png";
        } else if ("jpeg".equals(fmt)) {
            ext = ".jpg";
            type = "image/jpeg";
        } else if ("gif".equals(fmt)) {
            ext = ".gif";
            type = "image/gif";
        } else if ("bmp".equals(fmt)) {
            ext = ".bmp";
            type = "image/bmp";
        }
        String name = prefix + (nextFile++) + "_" + hex(4) + ext;
        files.put(name, new FileEntry(type, up.data));
        return "/files/" + name;
    }

    public synchronized FileEntry file(String name) {
        return files.get(name);
    }

    /** Decoded size {w, h} of image bytes, or null if they are not an image ImageIO can read. */
    static int[] imageSize(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            return img == null ? null : new int[] {img.getWidth(), img.getHeight()};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String imageFormat(byte[] d) {
        if (d.length > 8 && (d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "png";
        }
        if (d.length > 3 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8) {
            return "jpeg";
        }
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "gif";
        }
        if (d.length > 2 && d[0] == 'B' && d[1] == 'M') {
            return "bmp";
        }
        return null;
    }

    /** Registers a generated solid-colour image and answers its path (/img/<name>.png). */
    String registerImage(String name, String color, int w, int h) {
        int rgb;
        try {
            rgb = Integer.parseInt(color.replace("#", "").trim(), 16);
        } catch (NumberFormatException e) {
            rgb = 0x999999;
        }
        images.put(name, new ImgSpec(rgb, Math.max(1, w), Math.max(1, h)));
        pngCache.remove(name);
        return "/img/" + name + ".png";
    }

    /** PNG bytes of a registered image, or null. */
    public synchronized byte[] png(String name) {
        byte[] cached = pngCache.get(name);
        if (cached != null) {
            return cached;
        }
        ImgSpec spec = images.get(name);
        if (spec == null) {
            return null;
        }
        BufferedImage img = new BufferedImage(spec.width, spec.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(spec.rgb));
        g.fillRect(0, 0, spec.width, spec.height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] png = out.toByteArray();
        pngCache.put(name, png);
        return png;
    }

    /** A tiny zip standing in for the update package. */
    private byte[] buildApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("update package placeholder, server version "
                    + serverVersion() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String serverVersion() {
        return System.getProperty("lanromex.server.version", "1.0");
    }

    // ---------------------------------------------------------------- misc

    static String fmt(long time) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(time));
    }

    static long parseTime(String s) {
        if (s == null || s.isEmpty()) {
            return System.currentTimeMillis();
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time in seed: " + s);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

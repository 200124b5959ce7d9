// Part of the server replacement for the app's unavailable server: home feed, update check, tag and city lists, notice, favourites.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** IndexUrl, UpdateUrl, URL_GetTagUrl, URL_city, URL_Remind, URL_collect, URL_cancle, and the tool calls photo, update. */
final class FeedApi {
    /**
     * Serves the feed and favourite routes from the shared Store. index filters
     * store.photosNewestFirst by city and tags, slices the hits with Json.page, and turns each
     * photo into a card with author, marks, comment count and favourite count. collect and cancel
     * change the map from store.collectionsOf and both return favCount afterwards, the same figure
     * the cards show as browse_real_cnt. update compares dotted versions with compareVersions, and
     * toolPhoto adds a photo straight to the store.
     */
    static final int PAGE_SIZE = 10;

    private final Store store;

    FeedApi(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("IndexUrl", this::index);
        routes.put("UpdateUrl", this::update);
        routes.put("update", this::update);
        // deepCopy gives each response its own tree, so changes to the reply never reach the
        // store's tag or city lists; these two replies are built directly, with status as the
        // string "1".
        routes.put("URL_GetTagUrl", r -> Json.obj("status", "1", "data", Json.obj("info", store.tagsInfo.deepCopy())));
        routes.put("URL_city", r -> Json.obj("status", "1", "data", Json.obj("info", store.citiesInfo.deepCopy())));
        routes.put("URL_Remind", this::remind);
        routes.put("URL_collect", this::collect);
        routes.put("URL_cancle", this::cancel);
        routes.put("photo", this::toolPhoto);
    }

    /**
     * Feed: photos having all refer_tag values ("a|b") in the address city, newest first, 10 a
     * page. Without user_id the feed is anonymous (follow "0"); with user_id the token must match.
     */
    private JsonElement index(StubServer.Req r) {
        Store.User viewer = null;
        // A user_id with a wrong token fails rather than falling back to the anonymous feed.
        if (!r.param("user_id").trim().isEmpty()) {
            viewer = store.auth(r.param("user_id"), r.param("token"));
            if (viewer == null) {
                return Json.fail(Store.NEED_LOGIN);
            }
        }
        // Every requested tag must be on the photo; an empty tag list matches every photo, since
        // containsAll of an empty list is true.
        List<String> tags = Store.splitBar(r.param("refer_tag"));
        // The request city and each photo city both pass through normCity before equals, and an
        // empty city means no city filter.
        String city = Store.normCity(r.param("address"));
        int pageNow = Math.max(0, r.intParam("pageNow", 0));
        List<Store.Photo> hits = new ArrayList<Store.Photo>();
        // hits keeps the newest-first order, so each page is newest-first, and the page info
        // counts all hits, not just one page.
        for (Store.Photo p : store.photosNewestFirst()) {
            if ((city.isEmpty() || Store.normCity(p.city).equals(city)) && p.tags.containsAll(tags)) {
                hits.add(p);
            }
        }
        JsonArray info = new JsonArray();
        for (Store.Photo p : Json.page(hits, pageNow, PAGE_SIZE)) {
            info.add(card(r, p, viewer));
        }
        return Json.ok("获取成功", Json.obj("page", Json.pageInfo(hits.size(), pageNow, PAGE_SIZE), "info", info));
    }

    private JsonObject card(StubServer.Req r, Store.Photo p, Store.User viewer) {
        Store.User author = store.user(p.author);
        JsonArray position = new JsonArray();
        // A mark whose goods is missing still appears, with an empty cate_name and its goods id.
        for (Store.Mark m : p.marks) {
            Store.Goods g = store.goods.get(m.goods);
            position.add(Json.obj("pos_x", m.x, "pos_y", m.y,
                    "cate_name", g == null ? "" : g.category, "id", String.valueOf(m.goods)));
        }
        // A missing author gives an empty name and head; browse_real_cnt carries favCount, and
        // follow tells whether this viewer collected the photo.
        return Json.obj(
                "id", String.valueOf(p.id),
                "name", author == null ? "" : author.username,
                "image_url", r.url(p.image),
                "head", author == null ? "" : r.url(author.head),
                "add_time", Store.fmt(p.time),
                "comnum", String.valueOf(store.commentsOf(p.id).size()),
                "add_author", String.valueOf(p.author),
                "browse_real_cnt", String.valueOf(store.favCount(p)),
                "follow", store.collected(viewer, p) ? "1" : "0",
                "ismark", p.marks.isEmpty() ? "0" : "1",
                "width", p.width,
                "height", p.height,
                "position", position);
    }

    /** Update check against -Dlanromex.server.version (default 1.0), plus tag/city list versions. */
    private JsonElement update(StubServer.Req r) {
        String server = Store.serverVersion();
        String client = r.param("version").trim();
        // Trace: with server "1.0" and an empty client version, "" splits into one empty part that
        // reads as 0, so 1 > 0 and isUpdate is "1"; an equal or older server version gives "0".
        boolean newer = compareVersions(server, client) > 0;
        String tv = r.param("tagsversion").trim();
        String cv = r.param("cityversion").trim();
        // tagsversion and cityversion come back "1" for any mismatch with the store's version,
        // whether older, newer or missing.
        JsonObject data = Json.obj(
                "isUpdate", newer ? "1" : "0",
                "version", server,
                "versionInfo", newer ? "新版本 " + server + "：" + store.versionInfo : "已是最新版本",
                "downloadUrl", r.url("/files/app.apk"),
                "forceUpdate", "0",
                "tagsversion", tv.equals(store.tagsVersion) ? "0" : "1",
                "cityversion", cv.equals(store.cityVersion) ? "0" : "1");
        return Json.ok("获取成功", data);
    }

    /** Dotted numeric compare: "1.0" == "1.0.0" < "1.1"; non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingInt(x[i]) : 0;
            int q = i < y.length ? leadingInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingInt(String s) {
        int n = 0;
        int i = 0;
        String t = s.trim();
        // At most nine digits are read, so n stays below 10^9 and fits an int; "2beta" gives 2 and
        // "v2" gives 0.
        while (i < t.length() && Character.isDigit(t.charAt(i)) && i < 9) {
            n = n * 10 + (t.charAt(i++) - '0');
        }
        return n;
    }

    private JsonElement remind(StubServer.Req r) {
        if (store.remind.isEmpty()) {
            return Json.fail("暂无提示");
        }
        return Json.ok("获取成功", Json.obj("content", store.remind));
    }

    private JsonElement collect(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        Store.Photo p = store.photo(r.param("id"));
        if (p == null) {
            return Json.fail("图片不存在");
        }
        // Own photos cannot be collected; the map key is the photo id, so a user holds at most one
        // entry per photo, which is why the next check refuses a repeat.
        if (p.author == u.id) {
            return Json.fail("不能收藏自己发布的图片");
        }
        Map<Integer, Long> mine = store.collectionsOf(u.id);
        if (mine.containsKey(p.id)) {
            return Json.fail("已经收藏过了");
        }
        mine.put(p.id, System.currentTimeMillis());
        return Json.ok("收藏成功", Json.obj("browse_real_cnt", String.valueOf(store.favCount(p))));
    }

    private JsonElement cancel(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        Store.Photo p = store.photo(r.param("id"));
        if (p == null) {
            return Json.fail("图片不存在");
        }
        // remove returns null when the photo was not in the map, which is reported as not
        // collected; unlike collect, there is no own-photo check.
        if (store.collectionsOf(u.id).remove(p.id) == null) {
            return Json.fail("还没有收藏这张图片");
        }
        return Json.ok("取消收藏成功", Json.obj("browse_real_cnt", String.valueOf(store.favCount(p))));
    }

    /**
     * The tool screen's test upload (ccontent, refer_tag, user_id, file image; no token). The
     * user must exist (and the token must match when one is sent); the tags are taken as given.
     */
    private JsonElement toolPhoto(StubServer.Req r) {
        Store.User u = r.param("token").isEmpty() ? store.user(r.param("user_id"))
                : store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        StubServer.Upload image = r.file("image");
        if (image == null) {
            return Json.fail("请选择图片");
        }
        int[] size = Store.imageSize(image.data);
        if (size == null) {
            return Json.fail("图片格式不正确");
        }
        // The file is saved only after imageSize accepts it, and its width and height go into the
        // photo; the tags are stored as split, without checking them against the tag list.
        Store.Photo p = store.addPhoto(u, store.saveUpload(image, "photo"), size[0], size[1],
                Store.splitBar(r.param("refer_tag")), r.param("ccontent").trim());
        return Json.ok("上传成功", Json.obj("id", String.valueOf(p.id), "image_url", r.url(p.image)));
    }
}

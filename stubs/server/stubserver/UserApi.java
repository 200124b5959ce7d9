// Part of the server replacement for the app's unavailable server: user centre lists, delete, follows.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** MyissueUrl, MycollectUrl, MycommentUrl, MyDeleteUrl, UserFocusoN, URL_AttentionAdd, URL_AttentionRemove. */
final class UserApi {
    static final int PAGE_SIZE = 10;

    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("MyissueUrl", this::myIssue);
        routes.put("MycollectUrl", this::myCollect);
        routes.put("MycommentUrl", this::myComment);
        routes.put("MyDeleteUrl", this::delete);
        routes.put("UserFocusoN", this::follows);
        routes.put("URL_AttentionAdd", this::follow);
        routes.put("URL_AttentionRemove", this::unfollow);
    }

    /** Common fields of the three user-centre lists. */
    private JsonObject item(StubServer.Req r, Store.Photo p, long date) {
        return Json.obj(
                "id", String.valueOf(p.id),
                "image_url", r.url(p.image),
                "add_author", String.valueOf(p.author),
                "ismark", p.marks.isEmpty() ? "0" : "1",
                "date", Store.fmt(date),
                "browse_real_cnt", String.valueOf(store.favCount(p)),
                "comnum", String.valueOf(store.commentsOf(p.id).size()),
                "width", p.width,
                "height", p.height);
    }

    /** The user's posts, newest first. The app sends user_id and pageNow only (no token). */
    private JsonElement myIssue(StubServer.Req r) {
        Store.User u = store.user(r.param("user_id"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        int pageNow = Math.max(0, r.intParam("pageNow", 0));
        List<Store.Photo> mine = new ArrayList<Store.Photo>();
        for (Store.Photo p : store.photosNewestFirst()) {
            if (p.author == u.id) {
                mine.add(p);
            }
        }
        JsonArray list = new JsonArray();
        for (Store.Photo p : Json.page(mine, pageNow, PAGE_SIZE)) {
            JsonObject o = item(r, p, p.time);
            JsonArray tags = new JsonArray();
            for (String t : p.tags) {
                String[] ids = store.tagId(t);
                tags.add(Json.obj("name", t, "tid", ids[1], "parentId", ids[0]));
            }
            o.add("tags", tags);
            o.addProperty("image_introduce", p.intro);
            list.add(o);
        }
        return Json.ok("获取成功", Json.obj("page", Json.pageInfo(mine.size(), pageNow, PAGE_SIZE), "publish", list));
    }

    /** The user's favourites, most recently collected first. */
    private JsonElement myCollect(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        int pageNow = Math.max(0, r.intParam("pageNow", 0));
        final Map<Integer, Long> mine = store.collectionsOf(u.id);
        List<Store.Photo> photos = new ArrayList<Store.Photo>();
        for (Integer id : mine.keySet()) {
            Store.Photo p = store.photos.get(id);
            if (p != null) {
                photos.add(p);
            }
        }
        Collections.sort(photos, new Comparator<Store.Photo>() {
            @Override
            public int compare(Store.Photo a, Store.Photo b) {
                return Long.compare(mine.get(b.id), mine.get(a.id));
            }
        });
        JsonArray list = new JsonArray();
        for (Store.Photo p : Json.page(photos, pageNow, PAGE_SIZE)) {
            list.add(item(r, p, p.time));
        }
        return Json.ok("获取成功", Json.obj("page", Json.pageInfo(photos.size(), pageNow, PAGE_SIZE), "favor", list));
    }

    /** Photos the user commented on, by their latest comment, newest first. */
    private JsonElement myComment(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        int pageNow = Math.max(0, r.intParam("pageNow", 0));
        final Map<Integer, Store.Comment> latest = new LinkedHashMap<Integer, Store.Comment>();
        for (Store.Comment c : store.comments.values()) {
            if (c.user != u.id || !store.photos.containsKey(c.photo)) {
                continue;
            }
            Store.Comment prev = latest.get(c.photo);
            if (prev == null || Store.NEWEST_COMMENT_FIRST.compare(c, prev) < 0) {
                latest.put(c.photo, c);
            }
        }
        List<Store.Comment> rows = new ArrayList<Store.Comment>(latest.values());
        Collections.sort(rows, Store.NEWEST_COMMENT_FIRST);
        JsonArray list = new JsonArray();
        for (Store.Comment c : Json.page(rows, pageNow, PAGE_SIZE)) {
            JsonObject o = item(r, store.photos.get(c.photo), c.time);
            o.addProperty("rcomment", c.content);
            list.add(o);
        }
        return Json.ok("获取成功", Json.obj("page", Json.pageInfo(rows.size(), pageNow, PAGE_SIZE), "comments", list));
    }

    /** Deletes one of the user's own posts (with its comments and favourites). */
    private JsonElement delete(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        Store.Photo p = store.photo(r.param("id"));
        if (p == null) {
            return Json.fail("图片不存在");
        }
        if (p.author != u.id) {
            return Json.fail("只能删除自己发布的图片");
        }
        store.deletePhoto(p);
        return Json.ok("删除成功", null);
    }

    /** Users followed by user_id, most recent first; status is a number (FocusOn reads an int). */
    private JsonElement follows(StubServer.Req r) {
        Store.User u = store.user(r.param("user_id"));
        if (u == null) {
            return Json.failNum(Store.NEED_LOGIN);
        }
        List<Map.Entry<Integer, Long>> entries = new ArrayList<Map.Entry<Integer, Long>>(store.followsOf(u.id).entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<Integer, Long>>() {
            @Override
            public int compare(Map.Entry<Integer, Long> a, Map.Entry<Integer, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Long> e : entries) {
            Store.User f = store.user(e.getKey());
            if (f != null) {
                list.add(Json.obj("uid", String.valueOf(f.id), "username", f.username, "head", r.url(f.head)));
            }
        }
        return Json.okNum(list.size() == 0 ? "还没有关注任何人" : "获取成功", list);
    }

    /** status is a number: the app reads it with JSONObject.getInt. */
    private JsonElement follow(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.failNum(Store.NEED_LOGIN);
        }
        Store.User target = store.user(r.param("id"));
        if (target == null) {
            return Json.failNum("用户不存在");
        }
        if (target.id == u.id) {
            return Json.failNum("不能关注自己");
        }
        Map<Integer, Long> mine = store.followsOf(u.id);
        if (mine.containsKey(target.id)) {
            return Json.failNum("已经关注过了");
        }
        mine.put(target.id, System.currentTimeMillis());
        return Json.okNum("关注成功", null);
    }

    private JsonElement unfollow(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.failNum(Store.NEED_LOGIN);
        }
        Store.User target = store.user(r.param("id"));
        if (target == null) {
            return Json.failNum("用户不存在");
        }
        if (store.followsOf(u.id).remove(target.id) == null) {
            return Json.failNum("还没有关注该用户");
        }
        return Json.okNum("取消关注成功", null);
    }
}

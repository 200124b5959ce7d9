// Part of the server replacement for the app's unavailable server: photo detail, comments, goods on a photo, author page, publish, edit, share page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** URL_ImgDetail, URL_Comments, URL_Comments_Submit, URL_ImgInfo, URL_ImgAuthor, URL_edit, TestSubmitTagUrl; /share pages. */
final class PhotoApi {
    static final int AUTHOR_PAGE_SIZE = 10;

    private final Store store;

    PhotoApi(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("URL_ImgDetail", this::detail);
        routes.put("URL_Comments", this::comments);
        routes.put("URL_Comments_Submit", this::submitComment);
        routes.put("URL_ImgInfo", this::goodsOnPhoto);
        routes.put("URL_ImgAuthor", this::author);
        routes.put("URL_edit", this::edit);
        routes.put("TestSubmitTagUrl", this::publish);
    }

    /** status is a number (ImgDetailBean reads an int); whether = "1" if user_id collected it. */
    private JsonElement detail(StubServer.Req r) {
        Store.Photo p = store.photo(r.param("id"));
        if (p == null) {
            return Json.failNum("图片不存在或已被删除");
        }
        Store.User author = store.user(p.author);
        Store.User viewer = store.user(r.param("user_id"));
        JsonObject info = Json.obj(
                "id", String.valueOf(p.id),
                "image_url", r.url(p.image),
                "width", p.width,
                "height", p.height,
                "ismark", p.marks.isEmpty() ? "0" : "1",
                "tags", String.join("|", p.tags),
                "image_introduce", p.intro,
                "add_author", String.valueOf(p.author),
                "name", author == null ? "" : author.username,
                "head", author == null ? "" : r.url(author.head),
                "add_time", Store.fmt(p.time),
                "city", p.city,
                "comnum", String.valueOf(store.commentsOf(p.id).size()),
                "browse_real_cnt", String.valueOf(store.favCount(p)),
                "whether", store.collected(viewer, p) ? "1" : "0");
        return Json.okNum("图片存在", Json.obj("info", info));
    }

    /** Comments newest first; a reply names the commenter it answers in rname. */
    private JsonElement comments(StubServer.Req r) {
        Store.Photo p = store.photo(r.param("id"));
        if (p == null) {
            return Json.failNum("图片不存在或已被删除");
        }
        JsonArray list = new JsonArray();
        for (Store.Comment c : store.commentsOf(p.id)) {
            Store.User who = store.user(c.user);
            Store.Comment to = c.replyTo == 0 ? null : store.comments.get(c.replyTo);
            Store.User toUser = to == null ? null : store.user(to.user);
            list.add(Json.obj(
                    "rid", String.valueOf(c.id),
                    "uid", String.valueOf(c.user),
                    "author_name", who == null ? "" : who.username,
                    "imagehead", who == null ? "" : r.url(who.head),
                    "rcomment", c.content,
                    "rtime", Store.fmt(c.time),
                    "rname", toUser == null ? "" : toUser.username,
                    "reply_rid", to == null ? "" : String.valueOf(to.id)));
        }
        return Json.okNum(list.size() == 0 ? "暂无评论" : "获取成功", Json.obj("comments", list));
    }

    /** status is a number (read with JSONObject.getInt). rid = the comment answered, "" for none. */
    private JsonElement submitComment(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.failNum(Store.NEED_LOGIN);
        }
        Store.Photo p = store.photo(r.param("id"));
        if (p == null) {
            return Json.failNum("图片不存在或已被删除");
        }
        String text = r.param("rcomment");
        if (text.trim().isEmpty()) {
            return Json.failNum("输入评论内容不能为空");
        }
        if (text.length() > 500) {
            return Json.failNum("评论内容不能超过500字");
        }
        int replyTo = 0;
        if (!r.param("rid").trim().isEmpty()) {
            Store.Comment to;
            try {
                to = store.comments.get(Integer.parseInt(r.param("rid").trim()));
            } catch (NumberFormatException e) {
                to = null;
            }
            if (to == null || to.photo != p.id) {
                return Json.failNum("回复的评论不存在");
            }
            replyTo = to.id;
        }
        Store.Comment c = store.addComment(p.id, u.id, text, replyTo);
        return Json.okNum("评论成功", Json.obj("rid", String.valueOf(c.id)));
    }

    /** Goods marked on the photo; goods_count counts similar goods in the given city. status is a number. */
    private JsonElement goodsOnPhoto(StubServer.Req r) {
        Store.Photo p = store.photo(r.param("id"));
        if (p == null) {
            return Json.failNum("图片不存在或已被删除");
        }
        String city = r.param("city");
        JsonArray list = new JsonArray();
        for (Store.Mark m : p.marks) {
            Store.Goods g = store.goods.get(m.goods);
            if (g == null) {
                continue;
            }
            list.add(Json.obj(
                    "id", String.valueOf(g.id),
                    "marksname", g.category,
                    "name", g.name,
                    "brand_name", g.brand,
                    "pos_x", m.x,
                    "pos_y", m.y,
                    "image_url", r.url(g.image),
                    "price", g.price.isEmpty() ? "~" : g.price,
                    "goods_count", String.valueOf(GoodsApi.similar(store, g, city).size())));
        }
        JsonObject info = Json.obj("id", String.valueOf(p.id), "width", p.width, "height", p.height);
        return Json.okNum(list.size() == 0 ? "暂无商品信息" : "获取成功", Json.obj("info", info, "goods", list));
    }

    /** Author header (follow, head) and the author's photos, newest first, paged. status is a number. */
    private JsonElement author(StubServer.Req r) {
        Store.User a = store.user(r.param("uid"));
        if (a == null) {
            return Json.failNum("用户不存在");
        }
        Store.User viewer = store.user(r.param("user_id"));
        int pageNow = Math.max(0, r.intParam("pageNow", 0));
        List<Store.Photo> mine = new ArrayList<Store.Photo>();
        for (Store.Photo p : store.photosNewestFirst()) {
            if (p.author == a.id) {
                mine.add(p);
            }
        }
        JsonArray list = new JsonArray();
        for (Store.Photo p : Json.page(mine, pageNow, AUTHOR_PAGE_SIZE)) {
            list.add(Json.obj(
                    "id", String.valueOf(p.id),
                    "image_url", r.url(p.image),
                    "ismark", p.marks.isEmpty() ? "0" : "1",
                    "add_author", String.valueOf(p.author),
                    "width", p.width,
                    "height", p.height,
                    "date", Store.fmt(p.time)));
        }
        boolean follows = viewer != null && store.followsOf(viewer.id).containsKey(a.id);
        JsonObject info = Json.obj(
                "uid", String.valueOf(a.id),
                "username", a.username,
                "head", r.url(a.head),
                "type", a.type,
                "follow", follows ? "1" : "0");
        return Json.okNum("获取成功", Json.obj(
                "info", info,
                "page", Json.pageInfo(mine.size(), pageNow, AUTHOR_PAGE_SIZE),
                "comments", list));
    }

    /** Changes the tags ("a|b") and description of one of the user's posts (rid = photo id). */
    private JsonElement edit(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        Store.Photo p = store.photo(r.param("rid"));
        if (p == null) {
            return Json.fail("图片不存在或已被删除");
        }
        if (p.author != u.id) {
            return Json.fail("只能修改自己发布的图片");
        }
        List<String> tags = Store.splitBar(r.param("tags"));
        String bad = checkTags(tags);
        if (bad != null) {
            return Json.fail(bad);
        }
        p.tags.clear();
        p.tags.addAll(tags);
        p.intro = r.param("image_introduce").trim();
        return Json.ok("修改成功", null);
    }

    /** Publish: multipart image + ccontent + refer_tag ("a|b"). The photo joins the feed in the author's city. */
    private JsonElement publish(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        StubServer.Upload image = r.file("image");
        if (image == null || image.data.length == 0) {
            return Json.fail("请选择图片");
        }
        int[] size = Store.imageSize(image.data);
        if (size == null) {
            return Json.fail("图片格式不正确");
        }
        List<String> tags = Store.splitBar(r.param("refer_tag"));
        String bad = checkTags(tags);
        if (bad != null) {
            return Json.fail(bad);
        }
        String intro = r.param("ccontent").trim();
        if (intro.length() > 500) {
            return Json.fail("描述不能超过500字");
        }
        Store.Photo p = store.addPhoto(u, store.saveUpload(image, "photo"), size[0], size[1], tags, intro);
        return Json.ok("发布成功", Json.obj("id", String.valueOf(p.id), "image_url", r.url(p.image)));
    }

    /** null when the tags are usable, else the message. */
    private String checkTags(List<String> tags) {
        if (tags.isEmpty()) {
            return "至少选择一个标签";
        }
        for (String t : tags) {
            if (!store.isTag(t)) {
                return "标签不存在：" + t;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- share page (GET /share?id=N)

    /** The HTML page for a shared photo, or null if there is no such photo. */
    static String sharePage(Store store, String id, String base) {
        Store.Photo p = id == null ? null : store.photo(id);
        if (p == null) {
            return null;
        }
        Store.User a = store.user(p.author);
        StringBuilder tags = new StringBuilder();
        for (String t : p.tags) {
            tags.append('#').append(esc(t)).append(' ');
        }
        String title = p.intro.isEmpty() ? "图片分享" : p.intro;
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head>\n<body>\n"
                + "<img src=\"" + esc(base + p.image) + "\" width=\"" + p.width + "\" height=\"" + p.height
                + "\" style=\"max-width:100%;height:auto\" alt=\"\">\n"
                + "<p class=\"intro\">" + esc(p.intro) + "</p>\n"
                + "<p class=\"tags\">" + tags.toString().trim() + "</p>\n"
                + "<p class=\"author\">" + esc(a == null ? "" : a.username) + " · " + esc(p.city)
                + " · " + Store.fmt(p.time) + "</p>\n"
                + "<p class=\"stats\">收藏 " + store.favCount(p) + " · 评论 " + store.commentsOf(p.id).size() + "</p>\n"
                + "</body></html>\n";
    }

    static String notFoundPage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>图片不存在</title></head>"
                + "<body><p>图片不存在或已被删除</p></body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

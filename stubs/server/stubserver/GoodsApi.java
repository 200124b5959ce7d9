// Part of the server replacement for the app's unavailable server: goods lists and detail, consultations, questions and answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** GoodsSimilar, URL_GoodsDeatil, QuestionHistoryUrl, ConsultSubmitUrl, AskDetails, AskAnswer, AskAnswerDetails, AddAsk. */
final class GoodsApi {
    static final int PAGE_SIZE = 5;
    static final String[] ASK_IMAGE_PARTS = {"image", "image1", "image2", "image3"};

    private final Store store;

    GoodsApi(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("GoodsSimilar", this::similarList);
        routes.put("URL_GoodsDeatil", this::detail);
        routes.put("QuestionHistoryUrl", this::consultations);
        routes.put("ConsultSubmitUrl", this::consult);
        routes.put("AskDetails", this::askDetails);
        routes.put("AskAnswer", this::myAsks);
        routes.put("AskAnswerDetails", this::questionDetails);
        routes.put("AddAsk", this::addAsk);
    }

    /** The goods itself first, then other goods of its category in the city (any city when blank), by id. */
    static List<Store.Goods> similar(Store store, Store.Goods g, String city) {
        List<Store.Goods> out = new ArrayList<Store.Goods>();
        if (g != null) {
            out.add(g);
        }
        String category = g == null ? "" : g.category;
        return addCategory(store, out, category, city);
    }

    private static List<Store.Goods> addCategory(Store store, List<Store.Goods> out, String category, String city) {
        String c = Store.normCity(city);
        for (Store.Goods x : store.goods.values()) {
            if (!out.contains(x) && x.category.equals(category)
                    && (c.isEmpty() || Store.normCity(x.city).equals(c))) {
                out.add(x);
            }
        }
        return out;
    }

    private JsonObject goodsJson(StubServer.Req r, Store.Goods g) {
        Store.User m = store.user(g.merchant);
        return Json.obj(
                "id", String.valueOf(g.id),
                "name", g.name,
                "brand_name", g.brand,
                "category", g.category,
                "price", g.price,
                "merchant_name", m == null ? "" : m.merchantName,
                "mobile", m == null ? "" : m.tel,
                "address", m == null ? "" : m.shopAddress,
                "city", g.city,
                "image_url", r.url(g.image));
    }

    /**
     * Similar goods of the marked goods (id) or, for an unknown id, of the category markname,
     * 5 a page. page.pageNum (total pages) is a String because the app parses it.
     */
    private JsonElement similarList(StubServer.Req r) {
        Store.Goods g = store.goods(r.param("id"));
        String city = r.param("city");
        List<Store.Goods> all;
        if (g != null) {
            all = similar(store, g, city);
        } else if (!r.param("markname").trim().isEmpty()) {
            all = addCategory(store, new ArrayList<Store.Goods>(), r.param("markname").trim(), city);
        } else {
            JsonObject empty = Json.fail("商品不存在");
            empty.add("data", Json.obj("page", pageInfo(0, 0), "info", new JsonArray()));
            return empty;
        }
        int pageNow = Math.max(0, r.intParam("pageNow", 0));
        JsonArray info = new JsonArray();
        for (Store.Goods x : Json.page(all, pageNow, PAGE_SIZE)) {
            info.add(goodsJson(r, x));
        }
        return Json.ok("获取成功", Json.obj("page", pageInfo(all.size(), pageNow), "info", info));
    }

    private static JsonObject pageInfo(int total, int pageNow) {
        return Json.obj("pageNum", String.valueOf(Json.pageCount(total, PAGE_SIZE)),
                "pageSize", String.valueOf(PAGE_SIZE), "pageNow", String.valueOf(pageNow),
                "total", String.valueOf(total));
    }

    /** Goods detail with merchant phone; width/height are numbers. */
    private JsonElement detail(StubServer.Req r) {
        Store.Goods g = store.goods(r.param("id"));
        if (g == null) {
            return Json.fail("商品不存在");
        }
        JsonObject o = goodsJson(r, g);
        o.addProperty("description", g.description);
        o.addProperty("width", g.width);
        o.addProperty("height", g.height);
        return Json.ok("获取成功", o);
    }

    /** The user's consultations about the goods, newest first. data is always a list. */
    private JsonElement consultations(StubServer.Req r) {
        Store.Goods g = store.goods(r.param("id"));
        Store.User me = store.user(r.param("user_id"));
        if (g == null || me == null) {
            JsonObject o = Json.fail(g == null ? "商品不存在" : Store.NEED_LOGIN);
            o.add("data", new JsonArray());
            return o;
        }
        List<Store.Ask> list = new ArrayList<Store.Ask>();
        for (Store.Ask a : store.asks.values()) {
            if ("2".equals(a.type) && a.goods == g.id && a.user == me.id) {
                list.add(a);
            }
        }
        sortNewest(list);
        JsonArray data = new JsonArray();
        for (Store.Ask a : list) {
            Store.User u = store.user(a.user);
            data.add(Json.obj(
                    "rid", String.valueOf(a.id),
                    "username", u == null ? "" : u.username,
                    "head", u == null ? "" : r.url(u.head),
                    "rdate", Store.fmt(a.time),
                    "rcomment", a.content,
                    "answerNum", String.valueOf(a.answers.size())));
        }
        return Json.ok("获取成功", data);
    }

    private JsonElement consult(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        Store.Goods g = store.goods(r.param("id"));
        if (g == null) {
            return Json.fail("商品不存在");
        }
        String text = r.param("rcomment");
        if (text.trim().isEmpty()) {
            return Json.fail("请输入咨询内容");
        }
        if (text.length() > 500) {
            return Json.fail("咨询内容不能超过500字");
        }
        Store.Ask a = store.addAsk(u.id, "2", g.id, text, new ArrayList<String>());
        return Json.ok("提交成功", Json.obj("rid", String.valueOf(a.id)));
    }

    /**
     * One consultation (any logged-in user may read it) or one of the user's own questions, with
     * the merchant replies; the owner's unread replies become read.
     */
    private JsonElement askDetails(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        Store.Ask a = store.ask(r.param("rid"));
        if (a == null || ("1".equals(a.type) && a.user != u.id)) {
            return Json.fail("咨询不存在");
        }
        JsonArray replys = new JsonArray();
        for (Store.Answer an : a.answers) {
            Store.User m = store.user(an.merchant);
            replys.add(Json.obj(
                    "merchant_name", merchantName(m),
                    "answer_content", an.content,
                    "answer_time", Store.fmt(an.time)));
        }
        if (a.user == u.id) {
            markRead(a);
        }
        Store.User owner = store.user(a.user);
        Store.Goods g = store.goods.get(a.goods);
        JsonObject info = Json.obj(
                "rid", String.valueOf(a.id),
                "rcomment", a.content,
                "rtime", Store.fmt(a.time),
                "username", owner == null ? "" : owner.username,
                "goods_id", g == null ? "" : String.valueOf(g.id),
                "goods_name", g == null ? "" : g.name);
        return Json.ok("获取成功", Json.obj("info", info, "replys", replys));
    }

    /** The user's questions (type "1") and consultations (type "2"), newest first, under "datas". */
    private JsonElement myAsks(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            JsonObject o = Json.fail(Store.NEED_LOGIN);
            o.add("datas", new JsonArray());
            return o;
        }
        List<Store.Ask> list = new ArrayList<Store.Ask>();
        for (Store.Ask a : store.asks.values()) {
            if (a.user == u.id) {
                list.add(a);
            }
        }
        sortNewest(list);
        JsonArray datas = new JsonArray();
        for (Store.Ask a : list) {
            datas.add(Json.obj(
                    "rid", String.valueOf(a.id),
                    "type", a.type,
                    "rcomment", a.content,
                    "rdate", Store.fmt(a.time),
                    "answerNum", String.valueOf(a.answers.size()),
                    "unread", String.valueOf(a.unread())));
        }
        JsonObject o = Json.obj("status", "1", "message", "获取成功");
        o.add("datas", datas);
        return o;
    }

    /** One of the user's own questions with its images and answers; answers become read. */
    private JsonElement questionDetails(StubServer.Req r) {
        Store.User u = store.user(r.param("user_id"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        Store.Ask a = store.ask(r.param("rid"));
        if (a == null || a.user != u.id) {
            return Json.fail("问题不存在");
        }
        JsonArray images = new JsonArray();
        for (String img : a.images) {
            images.add(Json.obj("image_url", r.url(img)));
        }
        JsonArray users = new JsonArray();
        for (Store.Answer an : a.answers) {
            Store.User m = store.user(an.merchant);
            users.add(Json.obj(
                    "merchant_name", merchantName(m),
                    "answer_content", an.content,
                    "rdate", Store.fmt(an.time)));
        }
        markRead(a);
        JsonObject info = Json.obj(
                "rid", String.valueOf(a.id),
                "rcomment", a.content,
                "rdate", Store.fmt(a.time),
                "answerNum", String.valueOf(a.answers.size()));
        return Json.ok("获取成功", Json.obj("info", info, "images", images, "users", users));
    }

    /** New question: rcomment plus up to four image files (image, image1..image3). */
    private JsonElement addAsk(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        String text = r.param("rcomment").trim();
        if (text.isEmpty()) {
            return Json.fail("请输入问题内容");
        }
        if (text.length() > 500) {
            return Json.fail("问题内容不能超过500字");
        }
        if (r.files.size() > ASK_IMAGE_PARTS.length) {
            return Json.fail("最多上传4张图片");
        }
        List<StubServer.Upload> uploads = new ArrayList<StubServer.Upload>();
        for (StubServer.Upload up : r.files.values()) {
            if (Store.imageSize(up.data) == null) {
                return Json.fail("图片格式不正确");
            }
            uploads.add(up);
        }
        // keep the app's order image, image1.. first, then any other part names
        List<StubServer.Upload> ordered = new ArrayList<StubServer.Upload>();
        for (String name : ASK_IMAGE_PARTS) {
            if (r.file(name) != null) {
                ordered.add(r.file(name));
            }
        }
        for (StubServer.Upload up : uploads) {
            if (!ordered.contains(up)) {
                ordered.add(up);
            }
        }
        List<String> paths = new ArrayList<String>();
        for (StubServer.Upload up : ordered) {
            paths.add(store.saveUpload(up, "ask"));
        }
        Store.Ask a = store.addAsk(u.id, "1", 0, text, paths);
        return Json.ok("提问成功", Json.obj("rid", String.valueOf(a.id)));
    }

    private static String merchantName(Store.User m) {
        if (m == null) {
            return "";
        }
        return m.merchantName.isEmpty() ? m.username : m.merchantName;
    }

    private static void markRead(Store.Ask a) {
        for (Store.Answer an : a.answers) {
            an.read = true;
        }
    }

    private static void sortNewest(List<Store.Ask> list) {
        Collections.sort(list, new Comparator<Store.Ask>() {
            @Override
            public int compare(Store.Ask x, Store.Ask y) {
                return x.time != y.time ? Long.compare(y.time, x.time) : y.id - x.id;
            }
        });
    }
}

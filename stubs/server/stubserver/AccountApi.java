// Part of the server replacement for the app's unavailable server: launch image, login, register, passwords, feedback, profile.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.Map;

/** WelcomeImgUrl, UserLoging, MyGetCode, AddNewUser, ForgetPassword, URL_Upword, ChangePassword, FeedbackUrl, EditUserInfo, UserInfoUrl. */
final class AccountApi {
    /**
     * Handles the account routes over the shared Store: each handler reads and trims request
     * parameters, checks them in a fixed order, and returns Json.fail with the first failing
     * message or Json.ok with its data. Codes follow a set order: getCode or forgetPassword issues
     * one for a phone, then addUser, or checkForgetCode followed by changePassword, checks it, and
     * only a successful addUser or changePassword consumes it. login creates the token that
     * store.auth checks, together with user_id, in feedback, editUserInfo and userInfo.
     */
    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    /**
     * Adds ten route names to the given map; put replaces any handler already stored under the
     * same name.
     */
    void register(Map<String, StubServer.Handler> routes) {
        routes.put("WelcomeImgUrl", this::welcome);
        routes.put("UserLoging", this::login);
        routes.put("MyGetCode", this::getCode);
        routes.put("AddNewUser", this::addUser);
        routes.put("ForgetPassword", this::forgetPassword);
        routes.put("URL_Upword", this::checkForgetCode);
        routes.put("ChangePassword", this::changePassword);
        routes.put("FeedbackUrl", this::feedback);
        routes.put("EditUserInfo", this::editUserInfo);
        routes.put("UserInfoUrl", this::userInfo);
    }

    /** {"status":1,"message","data":{"image_url"}} — status is a number (WelcomeBean reads an int). */
    private JsonElement welcome(StubServer.Req r) {
        return Json.okNum("获取成功", Json.obj("image_url", r.url(store.welcomeImage)));
    }

    private JsonElement login(StubServer.Req r) {
        String tel = r.param("tel").trim();
        String password = r.param("password").trim();
        // Checks run after trim, so a tel or password of only spaces counts as missing; the user
        // lookup and password check come only after both are present.
        if (tel.isEmpty()) {
            return Json.fail("请输入手机号");
        }
        if (password.isEmpty()) {
            return Json.fail("请输入密码");
        }
        Store.User u = store.userByTel(tel);
        if (u == null) {
            return Json.fail("用户不存在");
        }
        if (!store.checkPassword(u, password)) {
            return Json.fail("密码错误");
        }
        // The token is issued only after the password matches, and the id goes out as a string
        // beside it.
        String token = store.login(u);
        return Json.ok("登录成功", Json.obj("id", String.valueOf(u.id), "token", token));
    }

    private JsonElement getCode(StubServer.Req r) {
        String tel = r.param("tel").trim();
        // Only the phone format is checked here, not whether the number is already registered;
        // addUser rejects a taken number later.
        if (!Store.isPhone(tel)) {
            return Json.fail("手机号码格式不正确");
        }
        store.issueCode(tel, "注册");
        return Json.ok("验证码已发送，请注意查收", null);
    }

    /**
     * The code is checked last and consumed only once every other field passes, so a request
     * rejected for its nickname or password can be retried with the same code.
     */
    private JsonElement addUser(StubServer.Req r) {
        String tel = r.param("tel").trim();
        String username = r.param("username").trim();
        String password = r.param("password").trim();
        String code = r.param("code").trim();
        if (!Store.isPhone(tel)) {
            return Json.fail("手机号码格式不正确");
        }
        if (store.userByTel(tel) != null) {
            return Json.fail("该手机号已注册");
        }
        if (username.isEmpty()) {
            return Json.fail("请输入昵称");
        }
        // The nickname limit is 24 GB2312 bytes: 12 Chinese characters give 24 and pass, 13 give
        // 26 and fail, while plain ASCII allows 24 characters.
        if (gbLength(username) > 24) {
            return Json.fail("昵称过长");
        }
        // The length is counted in chars after trim, so "  ab123 " becomes "ab123", which is 5
        // long and is rejected.
        if (password.length() < 6) {
            return Json.fail("密码长度不能少于6位");
        }
        if (!store.checkCode(tel, code)) {
            return Json.fail("验证码错误");
        }
        store.consumeCode(tel);
        Store.User u = store.addUser(tel, username, password);
        return Json.ok("注册成功", Json.obj("id", String.valueOf(u.id)));
    }

    private JsonElement forgetPassword(StubServer.Req r) {
        String tel = r.param("tel").trim();
        if (!Store.isPhone(tel)) {
            return Json.fail("手机号码格式不正确");
        }
        if (store.userByTel(tel) == null) {
            return Json.fail("用户不存在");
        }
        store.issueCode(tel, "找回密码");
        return Json.ok("验证码已发送，请注意查收", null);
    }

    /**
     * Checks the code without consuming it, so the same code is still valid when changePassword
     * runs next; unlike tel, the code parameter is not trimmed.
     */
    private JsonElement checkForgetCode(StubServer.Req r) {
        String tel = r.param("tel").trim();
        if (store.userByTel(tel) == null) {
            return Json.fail("用户不存在");
        }
        if (!store.checkCode(tel, r.param("code"))) {
            return Json.fail("验证码错误");
        }
        return Json.ok("验证成功", null);
    }

    private JsonElement changePassword(StubServer.Req r) {
        String tel = r.param("tel").trim();
        String password = r.param("password").trim();
        String again = r.param("cpassword").trim();
        Store.User u = store.userByTel(tel);
        if (u == null) {
            return Json.fail("用户不存在");
        }
        // This route checks the code itself rather than relying on checkForgetCode having run, and
        // consumes it only after the new password passes both checks below.
        if (!store.checkCode(tel, r.param("code"))) {
            return Json.fail("验证码错误");
        }
        if (password.length() < 6) {
            return Json.fail("密码长度不能少于6位");
        }
        if (!password.equals(again)) {
            return Json.fail("两次输入的密码不一致");
        }
        store.consumeCode(tel);
        store.setPassword(u, password);
        return Json.ok("密码修改成功", null);
    }

    /** Anonymous feedback is accepted; a user_id needs its token. */
    private JsonElement feedback(StubServer.Req r) {
        String content = r.param("content").trim();
        int userId = 0;
        // A non-empty user_id triggers the token check before the content checks, so a bad token
        // reports NEED_LOGIN even for empty content; anonymous feedback is stored with user id 0.
        if (!r.param("user_id").trim().isEmpty()) {
            Store.User u = store.auth(r.param("user_id"), r.param("token"));
            if (u == null) {
                return Json.fail(Store.NEED_LOGIN);
            }
            userId = u.id;
        }
        if (content.isEmpty()) {
            return Json.fail("请输入反馈内容");
        }
        // The limit counts chars, not GB2312 bytes, so 200 Chinese characters are accepted.
        if (content.length() > 200) {
            return Json.fail("反馈内容不能超过200字");
        }
        store.addFeedback(userId, content, r.param("connect").trim());
        return Json.ok("提交成功", null);
    }

    private JsonElement editUserInfo(StubServer.Req r) {
        Store.User u = store.auth(r.param("user_id"), r.param("token"));
        if (u == null) {
            return Json.fail(Store.NEED_LOGIN);
        }
        String username = r.param("username").trim();
        String sex = r.param("sex").trim();
        String type = r.param("status").trim();
        String address = r.param("address").trim();
        // Every text check runs before the upload is saved and before any field is assigned, so a
        // rejected request leaves the profile unchanged.
        if (username.isEmpty()) {
            return Json.fail("昵称不能为空");
        }
        if (gbLength(username) > 24) {
            return Json.fail("昵称过长");
        }
        // An empty sex or status passes these checks; below, an empty sex or address overwrites
        // the stored value, while an empty status keeps the old type.
        if (!sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) {
            return Json.fail("性别不正确");
        }
        if (!type.isEmpty() && !type.equals("1") && !type.equals("2")) {
            return Json.fail("用户类型不正确");
        }
        StubServer.Upload head = r.file("head");
        String headPath = null;
        if (head != null) {
            // A null from imageSize is taken as an unreadable image; the size itself is not used
            // here.
            if (Store.imageSize(head.data) == null) {
                return Json.fail("头像图片格式不正确");
            }
            headPath = store.saveUpload(head, "head");
        }
        u.username = username;
        u.sex = sex;
        if (!type.isEmpty()) {
            u.type = type;
        }
        u.address = address;
        if (headPath != null) {
            u.head = headPath;
        }
        return Json.ok("修改成功", Json.obj("head", r.url(u.head)));
    }

    /**
     * With the user's own token: the full profile. With another live token or none (the author
     * tab sends the author's id with the viewer's token): the public profile, where the phone
     * is given only for designers/merchants. A token that is no longer live: "请先登录".
     */
    private JsonElement userInfo(StubServer.Req r) {
        Store.User u = store.user(r.param("user_id"));
        if (u == null) {
            return Json.fail("用户不存在");
        }
        String token = r.param("token").trim();
        // own is true only when the token belongs to this user_id; an empty token yields the
        // public profile, while a non-empty one must still be live.
        boolean own = store.auth(r.param("user_id"), token) != null;
        if (!own && !token.isEmpty() && !store.liveToken(token)) {
            return Json.fail(Store.NEED_LOGIN);
        }
        int questions = 0;
        for (Store.Ask a : store.asks.values()) {
            if (a.user == u.id) {
                questions++;
            }
        }
        // The phone goes out to the owner, or when type is not "1": another user viewing a type
        // "1" profile gets an empty tel, and for type "2" gets the number.
        JsonObject data = Json.obj(
                "id", String.valueOf(u.id),
                "username", u.username,
                "sex", u.sex,
                "type", u.type,
                "merchant_name", u.merchantName,
                "address", u.address,
                "head", r.url(u.head),
                "tel", own || !"1".equals(u.type) ? u.tel : "",
                "questionnum", String.valueOf(questions),
                "follow", String.valueOf(store.followsOf(u.id).size()));
        return Json.ok("获取成功", data);
    }

    /** Length in GB2312 bytes (a Chinese character counts 2), as the app measures nicknames. */
    static int gbLength(String s) {
        // For "ab中" both paths give 4; the loop runs only if the charset lookup or the encoding
        // throws.
        try {
            return s.getBytes(Charset.forName("GB2312")).length;
        } catch (Exception e) {
            int n = 0;
            for (char c : s.toCharArray()) {
                n += c < 128 ? 1 : 2;
            }
            return n;
        }
    }
}

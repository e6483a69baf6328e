package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in: what a signed-in user changes on the passport host — name and
 * number, password (verify, set, edit, and the forgotten one reset through a code), binding and
 * unbinding a phone and binding an email through a code, the social bindings (none here), and
 * deleting the account.
 */
public class ProfileRoutes implements Route {

    private static final String USERS = "/api/android/1.0/users/";

    private final StandInServer server;

    public ProfileRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(Exchange call) {
        if (call.path().startsWith(USERS + "password/forgot/")) {
            return forgotPassword(call, call.field("account"));
        }
        User user = call.user();
        switch (call.path()) {
            case "/api/android/1.0/auth/oauth_status":
                // No social account is ever bound here, so none stands in the way of deleting the account either.
                return user == null ? Reply.expired() : Reply.ok(Map.of("status_wechat", 0, "status_qq", 0, "status_alipay", 0));
            case USERS + "check_delete_account":
                return user == null ? Reply.expired() : Reply.ok();
            case USERS + "rename":
            case USERS + "wmid/info":
            case USERS + "wmid/rename":
            case USERS + "password/verify":
            case USERS + "password/set":
            case USERS + "password/edit":
            case USERS + "mobile/bind":
            case USERS + "mobile/unbind":
            case USERS + "email/bind/send_code":
            case USERS + "email/bind/set":
            case USERS + "delete_account":
                return user == null ? Reply.expired() : change(user, call);
            default:
                return null;
        }
    }

    private MockResponse change(User user, Exchange call) {
        String path = call.path().substring(USERS.length());
        switch (path) {
            case "rename":
                user.name = call.field("user_name");
                return Reply.ok();
            case "wmid/info":
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("wm_id", user.wmId());
                // The number shown masked; the app checks the one typed against its MD5.
                info.put("mobile", user.mobile == null ? null : user.mobile.replaceFirst("^(\\d{3})\\d{4}", "$1****"));
                info.put("mobile_md5", user.mobile == null ? null : md5(user.mobile));
                info.put("editable", 1);
                return Reply.ok(info);
            case "wmid/rename":
                for (User other : server.users.all()) {
                    if (other != user && other.wmId().equals(call.field("wm_id"))) {
                        return Reply.fail("该微秘号已被使用");
                    }
                }
                user.wmId = call.field("wm_id");
                return Reply.ok();
            case "password/verify":
                return call.field("password").equals(user.password) ? Reply.ok() : Reply.fail("密码错误");
            case "password/set":
                user.password = call.field("password");
                return Reply.ok();
            case "password/edit":
                if (!call.field("old_password").equals(user.password)) {
                    return Reply.fail("原密码错误");
                }
                user.password = call.field("new_password");
                return Reply.ok();
            case "mobile/bind":
                if (server.users.find(call.field("mobile")) != null) {
                    return Reply.fail("该手机号已被绑定");
                }
                if (!server.codes.check(call.field("mobile"), call.field("code"))) {
                    return Reply.fail("验证码错误");
                }
                user.mobile = call.field("mobile");
                return Reply.ok();
            case "mobile/unbind":
                if (!call.field("mobile").equals(user.mobile) || !server.codes.check(user.mobile, call.field("code"))) {
                    return Reply.fail("手机号或验证码错误");
                }
                if (user.email == null) {
                    return Reply.fail("请先绑定邮箱，解绑后可用邮箱登录");
                }
                user.mobile = null;
                return Reply.ok();
            case "email/bind/send_code":
                if (server.users.find(call.field("email")) != null) {
                    return Reply.fail("该邮箱已被绑定");
                }
                server.codes.issue(call.field("email"), 6);
                return Reply.ok();
            case "email/bind/set":
                if (!server.codes.check(call.field("email"), call.field("code"))) {
                    return Reply.fail("验证码错误");
                }
                user.email = call.field("email");
                return Reply.ok();
            default:
                // delete_account
                if (!call.field("password").equals(user.password)) {
                    return Reply.fail("密码错误");
                }
                server.users.remove(user);
                return Reply.ok();
        }
    }

    /**
     * The three steps of a forgotten password: send_code (a phone number passes the captcha first,
     * as in sign-up), verify_code, and set, which takes the code again with the new password.
     */
    private MockResponse forgotPassword(Exchange call, String account) {
        User user = server.users.find(account);
        if (user == null) {
            return Reply.fail("账号不存在");
        }
        if (call.path().contains("/send_code")) {
            if (!account.contains("@") && !AccountRoutes.captchaPassed(server, call, account)) {
                return Reply.fail("图形验证码错误");
            }
            server.codes.issue(account, 6);
            return Reply.ok();
        }
        if (!server.codes.check(account, call.field("code"))) {
            return Reply.fail("验证码错误");
        }
        if (call.path().contains("/set")) {
            user.password = call.field("password");
        }
        return Reply.ok();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

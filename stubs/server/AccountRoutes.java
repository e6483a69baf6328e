package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in, a plain sign-in service: the passport hosts' accounts (sign-up by
 * phone or email with a code, password login with its device limit, the logged-in devices,
 * logout), the captcha host, and the user info of the sapi host.
 */
public class AccountRoutes implements Route {

    private static final String PASSPORT = "/api/android/1.0/";
    /** The seven segments of a digit (top, upper right, lower right, bottom, lower left, upper left, middle) as x, y, width, height. */
    private static final int[][] SEGMENT = {{0, 0, 14, 3}, {11, 0, 3, 17}, {11, 15, 3, 17}, {0, 29, 14, 3}, {0, 15, 3, 17}, {0, 0, 3, 17}, {0, 14, 14, 3}};
    /** The segments each digit lights, one bit a segment in the order above. */
    private static final int[] DIGIT = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    /** Devices an account may have logged in at once, and removals of devices it may make. */
    private static final int DEVICE_LIMIT = 2;
    private static final int DEVICE_REMOVALS = 5;

    private final StandInServer server;
    private int captchas;
    private int devices;

    public AccountRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(Exchange call) {
        if (call.host().startsWith("captcha.") && call.path().equals("/register")) {
            String id = "captcha" + ++captchas;
            server.codes.issue(id, 4);
            return Reply.ok(Map.of("captcha_id", id, "captcha_url", server.url("/captcha/" + id + ".png")));
        }
        if (call.path().matches("/captcha/captcha\\d+\\.png")) {
            String code = server.codes.get(call.path().replaceAll("^/captcha/|\\.png$", ""));
            return code == null ? null : Reply.file("image/png", picture(code));
        }
        switch (call.path()) {
            case PASSPORT + "users/mobile/send_code":
                return sendMobileCode(call);
            case PASSPORT + "users/mobile/register":
                return register(call, call.field("mobile"), "该手机号已注册");
            case PASSPORT + "users/email/send_code":
                if (server.users.find(call.field("email")) != null) {
                    return Reply.fail("该邮箱已注册");
                }
                server.codes.issue(call.field("email"), 6);
                return Reply.ok();
            case PASSPORT + "users/email/verify_code":
                return server.codes.check(call.field("email"), call.field("code")) ? Reply.ok() : Reply.fail("验证码错误");
            case PASSPORT + "users/email/register":
                return register(call, call.field("email"), "该邮箱已注册");
            case PASSPORT + "auth/login":
                return logIn(call);
            case PASSPORT + "auth/logout":
                User user = call.user();
                if (user != null) {
                    user.token = null;
                    user.devices.removeIf(device -> device.get("di").equals(deviceId(call)));
                }
                return Reply.ok();
            case PASSPORT + "auth/device/":
                return call.user() == null ? Reply.expired() : Reply.ok(Map.of("list", call.user().devices,
                        "remain_number", DEVICE_LIMIT - call.user().devices.size(), "remain_times", DEVICE_REMOVALS - call.user().devicesRemoved));
            case PASSPORT + "auth/device/kick":
                return kick(call);
            case "/api/v2/user/getUserinfo":
                return userInfo(call.user());
            default:
                return null;
        }
    }

    /**
     * Sends the code by text message (type 0 signs up, 1 binds, 2 unbinds). The first send passes
     * the captcha; a resend without one goes to a number that already has a code.
     */
    private MockResponse sendMobileCode(Exchange call) {
        String mobile = call.field("mobile");
        if (!captchaPassed(server, call, mobile)) {
            return Reply.fail("图形验证码错误");
        }
        User owner = server.users.find(mobile);
        if ("0".equals(call.field("type")) && owner != null) {
            return Reply.fail("该手机号已注册");
        }
        if ("1".equals(call.field("type")) && owner != null) {
            return Reply.fail("该手机号已被绑定");
        }
        if ("2".equals(call.field("type")) && (owner == null || owner != call.user())) {
            return Reply.fail("手机号与绑定的不一致");
        }
        server.codes.issue(mobile, 6);
        return Reply.ok();
    }

    /** Whether the request passes the captcha, or resends to a number that already has a code. */
    static boolean captchaPassed(StandInServer server, Exchange call, String mobile) {
        String captcha = call.field("captcha_id");
        return captcha == null || captcha.isEmpty() ? server.codes.get(mobile) != null : server.codes.check(captcha, call.field("captcha_code"));
    }

    private MockResponse register(Exchange call, String account, String taken) {
        if (server.users.find(account) != null) {
            return Reply.fail(taken);
        }
        if (!server.codes.check(account, call.field("code"))) {
            return Reply.fail("验证码错误");
        }
        User user = server.users.add();
        if (account.contains("@")) {
            user.email = account;
        } else {
            user.mobile = account;
        }
        user.password = call.field("password");
        PointRoutes.add(user, 100, "注册奖励");
        return Reply.ok();
    }

    private MockResponse logIn(Exchange call) {
        User user = server.users.find(call.field("account"));
        if (user == null) {
            return Reply.fail("账号不存在");
        }
        if (!user.password.equals(call.field("password"))) {
            return Reply.fail("密码错误");
        }
        server.users.logIn(user);
        return Reply.ok(loggedIn(user, call));
    }

    /** The login reply: the user, the token, and whether the device waits for a place among the account's devices. */
    private Map<String, Object> loggedIn(User user, Exchange call) {
        Map<String, Object> data = user.info();
        data.put("token", user.token);
        data.put("group_auth", Map.of("device_number_limit", DEVICE_LIMIT));
        data.put("device_limit", admit(user, call) ? 0 : 1);
        return data;
    }

    /** Adds the device to the account's devices unless DEVICE_LIMIT others are in; whether it is in. */
    private boolean admit(User user, Exchange call) {
        for (Map<String, Object> device : user.devices) {
            if (device.get("di").equals(deviceId(call))) {
                return true;
            }
        }
        if (user.devices.size() >= DEVICE_LIMIT) {
            return false;
        }
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("id", "d" + ++devices);
        device.put("di", deviceId(call));
        device.put("dn", call.field("device_name") != null ? call.field("device_name") : call.request.getHeader("X-Client-Device-Name"));
        device.put("dm", call.field("device_model"));
        device.put("st", System.currentTimeMillis() / 1000);
        user.devices.add(device);
        return true;
    }

    /** The login's device_id, else the device id every request carries. */
    private static String deviceId(Exchange call) {
        String id = call.field("device_id");
        return id != null ? id : call.request.getHeader("X-Client-Device-Id");
    }

    /** Logs the chosen devices out (ids, comma-separated); a device that waited for a place then logs in. */
    private MockResponse kick(Exchange call) {
        User user = call.user();
        if (user == null) {
            return Reply.expired();
        }
        List<String> ids = Arrays.asList(call.field("ids").split(","));
        int removed = (int) user.devices.stream().filter(device -> ids.contains(device.get("id"))).count();
        if (user.devicesRemoved + removed > DEVICE_REMOVALS) {
            return Reply.fail("本月移除设备次数已用完");
        }
        user.devices.removeIf(device -> ids.contains(device.get("id")));
        user.devicesRemoved += removed;
        return admit(user, call) ? Reply.ok(loggedIn(user, call)) : Reply.fail("登录设备数量已达上限");
    }

    private MockResponse userInfo(User user) {
        if (user == null) {
            return Reply.expired();
        }
        return Reply.ok(Map.of("userinfo", user.info()));
    }

    /** The captcha's picture: its digits, drawn in segments. */
    private static byte[] picture(String code) {
        BufferedImage image = new BufferedImage(24 * code.length() + 10, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            for (int segment = 0; segment < SEGMENT.length; segment++) {
                if ((DIGIT[code.charAt(i) - '0'] >> segment & 1) != 0) {
                    int[] box = SEGMENT[segment];
                    graphics.fillRect(10 + 24 * i + box[0], 6 + box[1], box[2], box[3]);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }
}

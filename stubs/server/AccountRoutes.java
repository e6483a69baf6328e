package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in, a plain sign-in service: the passport hosts' accounts (sign-up by
 * phone or email with a code, password login, logout), the captcha host, and the user info of the
 * sapi host.
 */
public class AccountRoutes implements Route {

    private static final String PASSPORT = "/api/android/1.0/";
    /** The seven segments of a digit (top, upper right, lower right, bottom, lower left, upper left, middle) as x, y, width, height. */
    private static final int[][] SEGMENT = {{0, 0, 14, 3}, {11, 0, 3, 17}, {11, 15, 3, 17}, {0, 29, 14, 3}, {0, 15, 3, 17}, {0, 0, 3, 17}, {0, 14, 14, 3}};
    /** The segments each digit lights, one bit a segment in the order above. */
    private static final int[] DIGIT = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final StandInServer server;
    private int captchas;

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
                }
                return Reply.ok();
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
        String captcha = call.field("captcha_id");
        if (captcha == null || captcha.isEmpty() ? server.codes.get(mobile) == null : !server.codes.check(captcha, call.field("captcha_code"))) {
            return Reply.fail("图形验证码错误");
        }
        if ("0".equals(call.field("type")) && server.users.find(mobile) != null) {
            return Reply.fail("该手机号已注册");
        }
        server.codes.issue(mobile, 6);
        return Reply.ok();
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
        Map<String, Object> data = user.info();
        data.put("token", server.users.logIn(user));
        return Reply.ok(data);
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

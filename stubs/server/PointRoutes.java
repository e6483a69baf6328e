package server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in: the user's points on the sapi host — the balance and its records,
 * the plans that points buy (AI chat uses), the exchange, and binding the inviter's code, which
 * earns the inviter points. Sign-up gives the first points.
 */
public class PointRoutes implements Route {

    /** Points the inviter earns when a user binds their code. */
    private static final int INVITE_REWARD = 50;
    /** The plans: AI chat uses for points. */
    private static final List<Map<String, Object>> PLANS = Arrays.asList(plan(1, 50, 50), plan(2, 200, 180));

    private final StandInServer server;

    public PointRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(Exchange call) {
        if (!call.path().startsWith("/api/v1/point/")) {
            return null;
        }
        User user = call.user();
        if (user == null) {
            return Reply.expired();
        }
        switch (call.path()) {
            case "/api/v1/point/getDetail":
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("user_id", user.id);
                point.put("inviter_code", user.inviterCode);
                point.put("invited_count", user.invitedCount);
                point.put("point_balance", user.points);
                return Reply.ok(Map.of("invite_code", user.inviteCode(), "point", point,
                        "records", Map.of("items", user.pointRecords, "total", user.pointRecords.size())));
            case "/api/v1/point/getPlans":
                return Reply.ok(PLANS);
            case "/api/v1/point/exchange":
                return exchange(user, call.field("plan_id"));
            case "/api/v1/point/setInviterCode":
                return bindInviter(user, call.field("inviter_code"));
            default:
                return null;
        }
    }

    private static MockResponse exchange(User user, String planId) {
        for (Map<String, Object> plan : PLANS) {
            if (plan.get("plan_id").toString().equals(planId)) {
                int cost = (int) plan.get("point");
                if (user.points < cost) {
                    return Reply.fail("积分不足");
                }
                add(user, -cost, "兑换" + plan.get("primary") + plan.get("name"));
                user.aiQuota += (int) plan.get("duration");
                return Reply.ok();
            }
        }
        return Reply.fail("兑换项目不存在");
    }

    private MockResponse bindInviter(User user, String code) {
        if (user.inviterCode != null) {
            return Reply.fail("已绑定邀请人");
        }
        for (User inviter : server.users.all()) {
            if (inviter != user && inviter.inviteCode().equalsIgnoreCase(code)) {
                user.inviterCode = inviter.inviteCode();
                inviter.invitedCount++;
                add(inviter, INVITE_REWARD, "邀请好友");
                return Reply.ok(Map.of("user_id", user.id, "inviter_code", user.inviterCode, "point_balance", user.points));
            }
        }
        return Reply.fail("邀请码不存在");
    }

    /** Adds points to the balance (negative ones spend), with a record of what for. */
    static void add(User user, int points, String method) {
        user.points += points;
        long now = System.currentTimeMillis();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("record_id", user.pointRecords.size() + 1);
        record.put("user_id", user.id);
        record.put("method_name", method);
        record.put("type", points < 0 ? -1 : 1);
        record.put("point", Math.abs(points));
        record.put("point_balance", user.points);
        record.put("created_on", now);
        record.put("updated_on", now);
        user.pointRecords.add(record);
    }

    /** A plan: so many AI chat uses for so many points. */
    private static Map<String, Object> plan(int id, int uses, int point) {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("plan_id", id);
        plan.put("name", "AI对话额度");
        plan.put("description", "AI对话" + uses + "次");
        plan.put("point", point);
        plan.put("primary", uses + "次");
        plan.put("secondary", point + "积分");
        plan.put("duration", uses);
        return plan;
    }
}

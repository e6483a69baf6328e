package server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in, a plain billing stand-in: the VIP products and their prices, and
 * orders, which are made and never paid — no payment provider stands behind them. A payment that
 * the app reports as made is refused as unpaid, so no purchase makes a user VIP; only a test sets
 * User.vip.
 */
public class VipRoutes implements Route {

    /** The VIP product group (2, the one the purchase page reads) and its one product. */
    private static final Map<String, Object> PRODUCT = Map.of("product_id", 201, "name", "专业版年度会员", "price", 98.0, "original_price", 168);
    private static final List<Map<String, Object>> GROUPS = List.of(Map.of("product_group_id", 2, "name", "个人专业版", "products", List.of(PRODUCT)));

    /** Orders by number: the user's id, the product and the payment method. */
    private final Map<String, Map<String, Object>> orders = new HashMap<>();

    @Override
    public MockResponse answer(Exchange call) {
        switch (call.path()) {
            case "/api/v2/getProductList":
                return Reply.ok(Map.of("items", GROUPS));
            case "/api/v2/createOrder":
                return createOrder(call);
            case "/notification/wechat":
                return notified(call.field("outTradeNo"), "0".equals(call.field("errorCode")));
            case "/notification/alipay":
                // The Alipay result names no order of this server's; a payment reported made is refused all the same.
                return "9000".equals(call.field("resultStatus")) ? Reply.fail("订单未支付") : Reply.ok();
            default:
                return null;
        }
    }

    private MockResponse createOrder(Exchange call) {
        User user = call.user();
        if (user == null) {
            return Reply.expired();
        }
        if (!PRODUCT.get("product_id").toString().equals(call.field("product_id"))) {
            return Reply.fail("商品不存在");
        }
        String number = "WM" + System.currentTimeMillis() + orders.size();
        String method = call.field("payment_method");
        orders.put(number, Map.of("user_id", user.id, "product_id", PRODUCT.get("product_id"), "payment_method", method));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_no", number);
        if ("wechat_app".equals(method)) {
            order.put("payment_params", Reply.GSON.toJson(Map.of("appid", "stand-in", "partnerid", "stand-in", "prepayid", "prepay" + number,
                    "noncestr", number, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "stand-in")));
        } else {
            order.put("order_amount", PRODUCT.get("price").toString());
            order.put("payment_method", method);
            order.put("payment_amount", PRODUCT.get("price").toString());
            order.put("payment_currency", "CNY");
            order.put("payment_params", "out_trade_no=" + number + "&total_amount=" + PRODUCT.get("price") + "&subject=" + PRODUCT.get("name"));
        }
        return Reply.ok(order);
    }

    /** The app's report of a WeChat payment: the order is unpaid, so one reported made is refused. */
    private MockResponse notified(String number, boolean reportedPaid) {
        if (!orders.containsKey(number)) {
            return Reply.fail("订单不存在");
        }
        return reportedPaid ? Reply.fail("订单未支付") : Reply.ok();
    }
}

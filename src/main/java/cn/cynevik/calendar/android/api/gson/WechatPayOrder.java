/*
 * Decodes in two steps: Gson first fills DataBean with the order number and with the payment
 * parameters still held as text, and decodePaymentParams() parses that text into PaymentParams
 * only when it is called.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果。The "data" object carries the order number and, in payment_params, the JSON
 * text of the parameters that the WeChat pay request needs.
 */
public class WechatPayOrder extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Parses payment_params; a reply without data gives null.
     */
    public PaymentParams decodePaymentParams() {
        if (data == null) {
            return null;
        }
        // A new Gson parses on each call; null text makes fromJson return null, and text that is
        // not valid JSON makes it throw JsonSyntaxException.
        return new Gson().fromJson(data.paymentParams, PaymentParams.class);
    }

    public static class DataBean {

        @SerializedName("order_no")
        private String orderNo;
        /**
         * Has no getter, so decodePaymentParams() is the only way to read it.
         */
        @SerializedName("payment_params")
        private String paymentParams;

        public String getOrderNo() {
            return orderNo;
        }
    }

    public static class PaymentParams {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * package is a Java keyword, so the field is named packageX and the annotation maps it
         * back to the "package" key.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}

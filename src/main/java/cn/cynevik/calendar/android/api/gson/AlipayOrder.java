/*
 * Gson model of an order reply. The JSON data object maps to the public orderInfo field, and every
 * order field, amounts included, is kept as a string exactly as received.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

public class AlipayOrder extends ApiResult {

    /**
     * Read directly, with no getter; null when the reply has no data object.
     */
    @SerializedName(value = "data")
    public OrderInfo orderInfo;

    public static class OrderInfo {

        @SerializedName(value = "order_no")
        public String orderNo;
        /**
         * Amounts and currency stay strings, and no numeric parsing happens in this class.
         */
        @SerializedName(value = "order_amount")
        public String orderAmount;
        @SerializedName(value = "payment_type")
        public String paymentType;
        @SerializedName(value = "payment_method")
        public String paymentMethod;
        @SerializedName(value = "payment_amount")
        public String paymentAmount;
        @SerializedName(value = "payment_currency")
        public String paymentCurrency;
        @SerializedName(value = "payment_params")
        public String paymentParams;
        @SerializedName(value = "payment_url")
        public String paymentUrl;
        @SerializedName(value = "payment_qrcode")
        public String paymentQrcode;
    }
}

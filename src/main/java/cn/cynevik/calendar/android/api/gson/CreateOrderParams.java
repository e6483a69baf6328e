/*
 * Builds the request body for an order-creation call from a product id, a channel string and a
 * payment method string. Gson writes them under the keys product_id, channel and payment_method.
 */
package cn.cynevik.calendar.android.api.gson;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CreateOrderParams {

    @SerializedName("product_id")
    private int productId;

    @SerializedName("channel")
    private String channel;

    @SerializedName("payment_method")
    private String paymentMethod;

    /**
     * Takes no defaults and does no checks, so null strings are passed into the request body as
     * given.
     */
    public CreateOrderParams(int productId, String channel, String paymentMethod) {
        this.productId = productId;
        this.channel = channel;
        this.paymentMethod = paymentMethod;
    }

    public String getChannel() {
        return channel;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public int getProductId() {
        return productId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}

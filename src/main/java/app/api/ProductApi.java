package app.api;

import okhttp3.d0_2;

import us.b_2;

import xs.f_2;
import xs.t_2;

/**
 * Declares the product list endpoint; the channel argument is bound under the name "channel".
 */
public interface ProductApi {

    @f_2("https://sapi.vendor.example/api/v2/getProductList")
    b_2<d0_2> getProductList(@t_2("channel") String channel);

}

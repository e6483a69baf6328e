/*
 * Declares one Retrofit GET call that sends a channel query and returns the product list as a raw,
 * unparsed body.
 */
package app.api;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProductApi {

    @GET("https://sapi.vendor.example/api/v2/getProductList")
    Call<ResponseBody> getProductList(@Query("channel") String channel);

}

/*
 * Loads the product list each time fetchPrice is called and exposes one product's price, original
 * price and id. The blocking Retrofit call runs on the io scheduler and its result arrives on the
 * Android main thread. parseResponse then writes the LiveData with setValue, which must run on
 * that main thread. The callback gets true only when parsing fills all three values, and false on
 * an HTTP failure, a thrown error or any missing piece. onCleared disposes the most recent
 * subscription.
 */
package app.promo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.api.ProductApi;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.network.ApiClient;

import okhttp3.ResponseBody;

import io.reactivex.Single;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public final class PromoViewModel extends ViewModel {
    /**
     * Both values start at 0, so observers see a number before any fetch succeeds.
     */
    private final MutableLiveData<Double> price = new MutableLiveData<>(0D);
    private final MutableLiveData<Integer> originalPrice = new MutableLiveData<>(0);
    private Disposable disposable;
    private int productId;

    public void fetchPrice(Function1<? super Boolean, Unit> callback) {
        // execute() throws on a network failure, and Single.create routes that exception to the
        // error handler, which reports false.
        Single<Response<ResponseBody>> observable = Single.create(it -> {
            Response<ResponseBody> response = ApiClient.getInstance()
                    .createService(ProductApi.class)
                    .getProductList("android")
                    .execute();

            it.onSuccess(response);
        });
        observable = observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        disposable = observable.subscribe(response -> {
            if (response.isSuccessful()) {
                parseResponse(response, callback);
            } else {
                callback.invoke(false);
            }
        }, throwable -> callback.invoke(false));
    }

    /**
     * The status field must be 1. The code then reads data.items, picks the first item whose
     * product_group_id is 2, and takes the values from the first entry of that item's products.
     * Example: items
     * [{product_group_id:1},{product_group_id:2,products:[{price:9.9,original_price:30,product_id:7}]}]
     * sets price 9.9, originalPrice 30 and productId 7, then reports true.
     */
    private void parseResponse(Response<ResponseBody> response, Function1<? super Boolean, Unit> callback) {
        ResponseBody body = response.body();
        if (body == null) {
            callback.invoke(false);
            return;
        }
        try {
            // string() consumes the body. Any JSON error from getInt, getJSONObject, getJSONArray
            // or getDouble falls into the catch and reports false.
            JSONObject object = new JSONObject(body.string());
            int status = object.getInt("status");
            if (status != 1) {
                callback.invoke(false);
                return;
            }
            JSONObject data = object.getJSONObject("data");
            JSONArray items = data.getJSONArray("items");
            if (items.length() < 1) {
                callback.invoke(false);
                return;
            }
            JSONObject item = null;
            for (int i = 0, len = items.length(); i < len; i++) {
                JSONObject obj = items.getJSONObject(i);
                if (obj.getInt("product_group_id") == 2) {
                    item = obj;
                    break;
                }
            }
            if (item == null) {
                callback.invoke(false);
                return;
            }
            JSONArray products = item.optJSONArray("products");
            if (products == null || products.length() < 1) {
                callback.invoke(false);
                return;
            }
            JSONObject product = products.optJSONObject(0);
            if (product == null) {
                callback.invoke(false);
                return;
            }

            double price = product.getDouble("price");
            int originalPrice = product.getInt("original_price");
            this.price.setValue(price);
            this.originalPrice.setValue(originalPrice);
            // A missing product_id gives 0 instead of failing the parse.
            productId = product.optInt("product_id", 0);
            callback.invoke(true);
        } catch (Exception e) {
            callback.invoke(false);
        }

    }

    public LiveData<Double> getPrice() {
        return price;
    }

    public LiveData<Integer> getOriginalPrice() {
        return originalPrice;
    }

    public int getProductId() {
        return productId;
    }

    @Override
    protected void onCleared() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}

/*
 * A Function0 singleton whose invoke builds a Retrofit from the shared ApiClient builder and
 * creates a MainApi. Each NlpEventParser wraps it in its own Lazy, so invoke runs at most once per
 * parser.
 */
package nlp.calendar;

import app.api2.MainApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.network.ApiClient;

/* Lazily creates the API service used for NLP event parsing. */
final class ServiceHolder extends Lambda<MainApi> implements Function0<MainApi> {
    public static final ServiceHolder INSTANCE = new ServiceHolder();

    ServiceHolder() {
        super(0);
    }

    @Override
    public final MainApi invoke() {
        return ApiClient.getInstance().newRetrofitBuilder(false, true).build().create(MainApi.class);
    }
}

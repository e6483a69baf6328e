/*
 * Posts a LoginExpiredEvent whenever a response comes back with HTTP 401, and passes the response
 * through unchanged.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import login.LoginExpiredEvent;

import app.util.EventBusHelper;

public class UnauthorizedInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.code() == 401) {
            EventBusHelper.postEvent(new LoginExpiredEvent());
        }
        return response;
    }
}

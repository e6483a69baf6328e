package app.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.prefs.AppSettings;

/**
 * Points requests for the fixed hosts the code names (the app's .example hosts, the chat socket's
 * host and iCloud's CalDAV server) at the server address setting, keeping their path, query and host
 * name (in the Host header);
 * with the setting unset every request passes unchanged.
 */
public class ServerAddressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String address = AppSettings.getInstance().getServerAddress();
        HttpUrl server = address == null ? null : HttpUrl.parse(address);
        if (server == null || !isFixedHost(request.url().host())) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
        // The Host header keeps the host named, as behind a reverse proxy, so that one server can
        // tell the app's hosts apart (OkHttp sets Host from the URL only when it is absent).
        return chain.proceed(request.newBuilder().url(url).header("Host", request.url().host()).build());
    }

    private static boolean isFixedHost(String host) {
        return host.endsWith(".example") || host.equals("imapi.cynevik.cn")
                || host.startsWith("caldav.icloud.com");
    }
}

package server;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's own servers (its .example hosts, the sync and the chat socket), which
 * can't be had: one okhttp MockWebServer on this machine, whose dispatcher hands each request to the
 * routes of each area in turn, with all state in memory. The app reaches it through the
 * server_address setting (app/network/ServerAddressInterceptor), which keeps the host it named in
 * the Host header.
 */
public class StandInServer {

    /** The users signed up, shared by every area. */
    public final Users users = new Users();
    /** The verification and captcha codes issued, shared by every area. */
    public final Codes codes = new Codes();

    /** The areas, one Route class each, registered here and asked in this order. */
    private final List<Route> routes = Arrays.asList(
            new AppRoutes(this),
            new AccountRoutes(this),
            new ProfileRoutes(this),
            new AvatarRoutes(this),
            new PointRoutes(this),
            new VipRoutes(),
            new PageRoutes(),
            new MessageRoutes(this),
            new ShareRoutes(this),
            new AiRoutes(this),
            new SubscriptionRoutes(this),
            new WeatherRoutes(this),
            new SyncRoutes(this),
            new FileRoutes(),
            new BackupRoutes(),
            new QrLoginRoutes());

    private final MockWebServer server = new MockWebServer();

    public StandInServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The area of this type, for areas that act on another's state. */
    public <T extends Route> T route(Class<T> type) {
        for (Route route : routes) {
            if (type.isInstance(route)) {
                return type.cast(route);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    /** This server's own address for path, for addresses the app loads directly (images, files). */
    public String url(String path) {
        return server.url(path).newBuilder().host("127.0.0.1").build().toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        Exchange exchange = new Exchange(request, users);
        for (Route route : routes) {
            MockResponse reply = route.answer(exchange);
            if (reply != null) {
                return reply;
            }
        }
        System.out.println("stand-in server: no route for " + request.getMethod() + " " + exchange.host() + exchange.path());
        return Reply.fail("未知请求").setResponseCode(404);
    }
}

package server;

import okhttp3.mockwebserver.MockResponse;

/**
 * One area of the server stand-in (accounts, app settings, ...): answers the requests that are its
 * own and null to the others. Areas are registered in StandInServer.
 */
public interface Route {

    MockResponse answer(Exchange exchange);
}

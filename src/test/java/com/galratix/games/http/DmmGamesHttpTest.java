package com.galratix.games.http;

import static org.junit.Assert.*;

import com.galratix.games.api.mobile.ConfigGetApi;
import com.galratix.games.oauth.DmmGamesOAuthConsumer;
import com.galratix.games.sdk.setting.Environment;
import com.galratix.games.testing.StoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Executors;

import standin.server.PlatformStandInServer;

/** DmmGamesHttp and the OAuth consumer against the stand-in server. */
public class DmmGamesHttpTest {

    private PlatformStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static ConfigGetApi.Response config(String baseUrl, DmmGamesOAuthConsumer consumer) throws Exception {
        DmmGamesEndpoint.setCurrent(new DmmGamesEndpoint(Environment.STAGING, baseUrl));
        return new ConfigGetApi.Request(consumer, "android").execute(Executors.newSingleThreadExecutor()).get();
    }

    @Test
    public void responseGivesStatusBodyOrNetworkError() throws Exception {
        final ConfigGetApi.Response ok = config(server.getBaseUrl(), new DmmGamesOAuthConsumer("key", "secret"));
        assertEquals(200, ok.getHttpStatus());
        assertTrue(ok.getRawBody().startsWith("{\"code\":\"OK\""));
        assertEquals("https://games.portal.example/app/1/point", ok.get().getResult().getWebView().getPoint());

        final ConfigGetApi.Response unknown = config(server.getBaseUrl(), new DmmGamesOAuthConsumer("other", "secret"));
        assertEquals(401, unknown.getHttpStatus());
        assertNull(unknown.getNetworkError());
        assertNull(unknown.get());

        final ServerSocket closed = new ServerSocket(0);
        closed.close();
        final ConfigGetApi.Response none = config("http://127.0.0.1:" + closed.getLocalPort(), new DmmGamesOAuthConsumer("key", "secret"));
        assertEquals(0, none.getHttpStatus());
        assertNotNull(none.getNetworkError());
        assertNull(none.get());
    }

    @Test
    public void consumerSignsWithTokenAndRequestorId() throws Exception {
        final DmmGamesOAuthConsumer consumer = new DmmGamesOAuthConsumer("key", "secret");
        consumer.setTokenWithSecret("oauth-token-user-1", "oauth-secret-user-1", "user-1");
        assertEquals(200, config(server.getBaseUrl(), consumer).getHttpStatus());

        // A real connection hides its Authorization header, this one does not.
        final HttpURLConnection connection = new HttpURLConnection(new URL("http://h.example/")) {
            public void connect() {
            }

            public void disconnect() {
            }

            public boolean usingProxy() {
                return false;
            }
        };
        consumer.sign(connection);
        final String header = connection.getRequestProperty("Authorization");
        assertTrue(header, header.contains("oauth_token=\"oauth-token-user-1\"") && header.contains("xoauth_requestor_id=\"user-1\""));

        consumer.setTokenWithSecret("oauth-token-user-1", "wrong", "user-1");
        assertEquals(401, config(server.getBaseUrl(), consumer).getHttpStatus());
        assertEquals(401, config(server.getBaseUrl(), new DmmGamesOAuthConsumer("key", "wrong")).getHttpStatus());
    }
}

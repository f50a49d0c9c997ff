/*
 * Checks RequestUtils, which sends its request when constructed and reports through
 * RequestCallback, against a StandInServer. Before each test the server's address goes into the
 * ServerUrl.PROPERTY system property, and it is cleared afterwards. The request URLs name another
 * host, yet the assertions read what this server recorded by path, so requests must go to the
 * configured address. The callback stores the reply body or the VolleyError, and the answered
 * Callable lets Waits.until poll for either. The tests cover the signed POST headers, a 401 that
 * must log the user out and a 404 that must not.
 */
package com.cyvevex.funny.funny.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    private StandInServer server;
    private Application app;
    private String body;
    private VolleyError error;

    /**
     * JUnit builds a new test instance per test method, so body and error both start null in every
     * test.
     */
    private final RequestUtils.RequestCallback callback = new RequestUtils.RequestCallback() {
        @Override
        public void success(String result) {
            body = result;
        }

        @Override
        public void fail(VolleyError e) {
            error = e;
        }
    };

    /**
     * True once either callback has fired; Waits.until polls it because the reply comes back
     * asynchronously.
     */
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return body != null || error != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Set before any RequestUtils is built so requests reach this server; tearDown clears it
        // so a later test does not pick up a stopped server's address.
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void postSendsFormAndHeadersAndHandsOnTheReply() throws Exception {
        SPUtils.setToken("tk", app);
        server.reply("/m/u/follow", "{\"status\":1,\"info\":\"关注成功\"}");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "42");
        // Constructing the object is what sends the request; no separate call is made.
        new RequestUtils(app, "test", "http://api.example/m/u/follow", Request.Method.POST, params, callback);
        Waits.until(answered);

        assertEquals("{\"status\":1,\"info\":\"关注成功\"}", body);
        StandInServer.Recorded sent = server.lastRequest("/m/u/follow");
        assertEquals("POST", sent.method);
        assertEquals("42", sent.form.get("uid"));
        assertEquals("android", sent.headers.get("APP-TYPE"));
        assertEquals("tk", sent.headers.get("TOKEN"));
        // The expected sign is recomputed from the API-REQ-TIME header the request carried: the
        // MD5 of "android", that time and the key string, in that order. This keeps the check
        // independent of the clock.
        assertEquals(StringUtils.md5("android" + sent.headers.get("API-REQ-TIME") + "API_SIGN_KEY_PLACEHOLDER"),
                sent.headers.get("API-REQ-SIGN"));
    }

    @Test
    public void expiredLoginIsLoggedOut() throws Exception {
        SPUtils.setLoginStatus(true, app);
        // A 401 reply must go to fail rather than success, and must clear the stored login flag.
        server.reply("/m/u/hasNotice", 401, "{\"status\":0,\"info\":\"登录已过期\"}");
        new RequestUtils(app, "test", "http://api.example/m/u/hasNotice", Request.Method.GET, null, callback);
        Waits.until(answered);

        assertNull(body);
        assertEquals(401, error.networkResponse.statusCode);
        assertFalse(SPUtils.getLoginStatus(app));
    }

    @Test
    public void unknownPathFailsWithoutLoggingOut() throws Exception {
        SPUtils.setLoginStatus(true, app);
        // No reply is registered for this path, so the server answers 404. The test expects fail
        // with the login flag still set, so a 404 alone does not log out.
        new RequestUtils(app, "test", "http://api.example/m/nothing", Request.Method.GET, null, callback);
        Waits.until(answered);

        assertEquals(404, error.networkResponse.statusCode);
        assertTrue(SPUtils.getLoginStatus(app));
    }
}

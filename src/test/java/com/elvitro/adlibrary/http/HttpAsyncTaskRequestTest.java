/*
 * Exercises HttpAsyncTaskRequest.onWeatherGet and AdManager.request against an HttpServer on a
 * free loopback port. get starts a request and checks that no answer came back synchronously. It
 * then sleeps and idles Robolectric's main looper until finish sets done, checking up to 500
 * times. finish also notes whether the callback ran on the main looper. JUnit makes a new instance
 * for each test, so these fields hold one test's outcome.
 */
package com.elvitro.adlibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvitro.adlibrary.AdConstants;
import com.elvitro.adlibrary.AdManager;
import com.elvitro.common.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;

/** The GET AdManager.request sends for the server's ad flag; loopback only. */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncTaskRequestTest {

    /**
     * Appended to, so an empty string means onSuccess never ran.
     */
    private final StringBuilder success = new StringBuilder();
    private String error;
    private boolean onMainThread;
    private boolean done;

    @Before
    public void setUp() {
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private void get(String url) throws InterruptedException {
        HttpAsyncTaskRequest.onWeatherGet(RuntimeEnvironment.getApplication(),
                new HttpConfig.Builder().setUrl(url).build(), new HttpRequestListener() {
                    @Override
                    public void onSuccess(Object result) {
                        success.append(result);
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        error = message;
                        finish();
                    }
                });
        // Callbacks run only when the main looper is idled, so an answer here would mean it came
        // synchronously, not posted to the main thread.
        assertFalse("answered before the main looper ran", done);
        // Up to 500 waits of 20 ms, about ten seconds in all, before giving up.
        for (int i = 0; i < 500 && !done; i++) {
            Thread.sleep(20);
            // Runs the tasks posted to the main looper, which is where the callback is expected to
            // arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done);
    }

    private void finish() {
        // Only a callback on the main thread finds the main looper as its own.
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
        done = true;
    }

    @Test
    public void bodyReachesOnSuccessOnTheMainThread() throws Exception {
        String body = "{\"com.elvitro.drawingboard\":true}";
        HttpServer server = serve(List.of(body).iterator());
        try {
            get("http://127.0.0.1:" + server.getAddress().getPort() + "/json.html");
        } finally {
            // Stopped in finally, so a failed get does not leave the server running.
            server.stop(0);
        }
        assertNull(error);
        assertEquals(body, success.toString());
        assertTrue(onMainThread);
    }

    @Test
    public void adSwitchStoresOnlyABooleanForThisPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bodies are served in order, one per request: HTML, then a string value for the
        // package, then true.
        HttpServer server = serve(List.of("<html>busy</html>", "{\"com.elvitro.drawingboard\":\"yes\"}",
                "{\"com.elvitro.drawingboard\":true}").iterator());
        int port = server.getAddress().getPort();
        // the address AdManager names, answered here
        OkHttpClient appClient = OkGo.getInstance().getOkHttpClient();
        OkHttpClient client = appClient.newBuilder().addInterceptor(chain ->
                chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .host("127.0.0.1").port(port).build()).build())).build();
        OkGo.getInstance().setOkHttpClient(client);
        try {
            for (int i = 0; i < 3; i++) {
                // The flag is checked before each request, so neither the HTML nor the string
                // "yes" may set it; only the third answer, a real boolean, can.
                assertFalse(SPUtils.getBoolean(app, AdConstants.OPEN_AD_API, false));
                AdManager.getInstance().request(app, null);
                // Waits while OkHttp still has calls running, then idles the main looper so the
                // callback runs.
                for (int t = 0; t < 500 && client.dispatcher().runningCallsCount() > 0; t++) {
                    Thread.sleep(20);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restores the original client so later tests do not keep this redirect.
            OkGo.getInstance().setOkHttpClient(appClient);
            server.stop(0);
        }
        assertTrue(SPUtils.getBoolean(app, AdConstants.OPEN_AD_API, false));
    }

    private static HttpServer serve(Iterator<String> bodies) throws IOException {
        // Port 0 lets the system pick a free port, and the server listens on the loopback address
        // only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/json.html", exchange -> {
            // Each request takes the next body; a request after the last one would make next()
            // throw in the handler.
            byte[] bytes = bodies.next().getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body, not the character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void refusedConnectionReachesOnErrorOnTheMainThread() throws Exception {
        int port;
        // The socket only reserves a free port and is closed at once, so nothing listens there and
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        get("http://127.0.0.1:" + port + "/json.html");

        assertNotNull(error);
        // onSuccess must not have run at all.
        assertEquals("", success.toString());
        assertTrue(onMainThread);
    }
}

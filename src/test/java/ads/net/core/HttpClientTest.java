/*
 * Checks the HttpClient rules that key verification depends on. An envelope code other than 200
 * fails with that code and message. Form values survive encoding intact. A body that is not JSON
 * is a parse error. A request made on the main thread throws. Each post runs the request on its
 * own thread, then idles the main looper, where the callback lands.
 */
package ads.net.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meta.android.mpg.cm.standin.VerificationServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HttpClient rules that verification rests on. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** Posts gamePackage and appKey from a pool-like thread and returns what the main looper delivers. */
    private static String post(String url) throws InterruptedException {
        // The servers in these tests hold another key, so this form gets the failure answer.
        return post(url, "wrong-key");
    }

    private static String post(String url, String appKey) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("gamePackage", "com.example.game");
        params.put("appKey", appKey);
        final RequestBuilder builder = new RequestBuilder().addParams(params).post().setUrl(url);
        // The one-element array lets the callback hand its answer back out of the anonymous class.
        final String[] answer = new String[1];
        Thread thread = new Thread(() -> HttpClient.getInstance().request(builder, new ResultCallback<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> data) {
                answer[0] = "success";
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = code + " " + msg;
            }
        }));
        thread.start();
        // join() only waits for request() to return; the answer is read after the looper is idled
        // below.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when neither callback ran.
        return answer[0];
    }

    @Test
    public void envelopeCodeOtherThan200FailsWithItsCodeAndMessage() throws Exception {
        VerificationServer server = new VerificationServer(Collections.singletonMap("com.example.game", "game-key"));
        try {
            assertEquals("403 unknown app key for com.example.game", post(server.url()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void formValuesArriveWhole() throws Exception {
        // Holds a space, '&', '=' and a non-ASCII letter; if form encoding broke any of them, the
        // server would see a different key and fail.
        String key = "k y&x=1 \u00e9";
        VerificationServer server = new VerificationServer(Collections.singletonMap("com.example.game", key));
        try {
            assertEquals("success", post(server.url(), key));
        } finally {
            server.stop();
        }
    }

    @Test
    public void bodyThatIsNotJsonIsAParseError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body stops after '{', so the 200 status passes but the body cannot be parsed.
            byte[] body = "{oops".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("1001 parse data exception", post("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
        } finally {
            server.stop(0);
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void requestOnTheMainThreadThrows() {
        // The expected exception, not a NullPointerException, shows the main-thread check comes
        // before any use of the null callback.
        HttpClient.getInstance().request(new RequestBuilder().post().setUrl("http://127.0.0.1:1/"), null);
    }
}

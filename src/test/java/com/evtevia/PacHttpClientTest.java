/*
 * Runs PacHttpClient against a local HTTP server and checks what reaches the callback for a
 * success reply, a reply with null values, an error code and a stopped server. The server answers
 * every request with the current reply and keeps the request body; with the main looper paused,
 * callbacks only run when the test idles it.
 */
package com.evtevia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 请求经 PacHttpClient 发出，结果在主线程上回到 RequestCallback（未调用 init） */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PacHttpClientTest {
    private HttpServer server;
    private URL url;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile String reply;
    private volatile String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port; the URL below reads the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/userservice/service/APP0007");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** 发出请求并等待回调，返回 {"success", content} 或 {"fail", code, msg} */
    private String[] invoke(JSONObject body) throws Exception {
        final String[][] result = new String[1][];
        PacHttpClient.invokeRequest(RuntimeEnvironment.getApplication(), url, body, new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                result[0] = new String[]{"success", content};
            }

            @Override
            public void onFail(String code, String msg) {
                result[0] = new String[]{"fail", code, msg};
            }
        });
        // Polls for up to 10 seconds, idling the paused main looper so the posted callback can
        // run; on timeout the null result fails the assertion.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void successFailureAndDroppedConnection() throws Exception {
        JSONObject body = new JSONObject().put("body", new JSONObject().put("uid", "u1"));

        reply = "{\"head\":{\"rtnCode\":\"000000\",\"rtnMsg\":\"成功\"},\"body\":{\"currentdate\":\"2024-05-06\"}}";
        assertArrayEquals(new String[]{"success", reply}, invoke(body));
        assertEquals(body.toString(), received);

        reply = "{\"head\":{\"rtnCode\":\"000000\",\"rtnMsg\":\"成功\"},\"body\":{\"remark\":\"nullify\",\"time\":null}}";
        // Values of null come back as '', while the string "nullify" is untouched because only
        // :null is replaced.
        assertArrayEquals(new String[]{"success", reply.replace(":null", ":''")}, invoke(body));

        reply = "{\"head\":{\"rtnCode\":\"000256\",\"rtnMsg\":\"该卡号已被使用\"},\"body\":{}}";
        // A return code other than 000000 goes to onFail with the head's code and message.
        assertArrayEquals(new String[]{"fail", "000256", "该卡号已被使用"}, invoke(body));

        server.stop(0);
        // With the server stopped the request cannot connect and fails with an empty code.
        assertArrayEquals(new String[]{"fail", "", "无法连接到服务器！"}, invoke(body));
    }
}

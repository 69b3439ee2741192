/*
 * Stand-in for the verification server that SdkVerifier posts to: an HTTP server on 127.0.0.1 with
 * a free port (JDK com.sun.net.httpserver). It knows the game packages and app keys given to it,
 * reads the posted form (gamePackage, appKey) and answers in the JSON envelope that HttpClient
 * reads: return_code 200 for a known pair, another code and a message otherwise. Point the library
 * at it with the system property mpg.cm.verify.url = url().
 */
package com.meta.android.mpg.cm.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class VerificationServer {

    private final Map<String, String> keysByPackage;
    private final HttpServer server;

    public VerificationServer(Map<String, String> keysByPackage) throws IOException {
        this.keysByPackage = new HashMap<>(keysByPackage);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::verify);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apiserv/api/intermodal/sdkVerification";
    }

    public void stop() {
        server.stop(0);
    }

    private void verify(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        String gamePackage = form.get("gamePackage");
        String appKey = form.get("appKey");
        Map<String, Object> envelope = new HashMap<>();
        if (gamePackage == null || appKey == null) {
            envelope.put("return_code", 400);
            envelope.put("return_msg", "gamePackage and appKey are required");
        } else if (appKey.equals(keysByPackage.get(gamePackage))) {
            envelope.put("return_code", 200);
            envelope.put("return_msg", "ok");
        } else {
            envelope.put("return_code", 403);
            envelope.put("return_msg", "unknown app key for " + gamePackage);
        }
        byte[] body = new JSONObject(envelope).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

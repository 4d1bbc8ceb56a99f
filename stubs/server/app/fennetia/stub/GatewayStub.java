// Stand-in for the two fixed hosts of the SDK's common library, which can't be had here: the CommonLib gateway
// (https://gateway.example/prod/...: install report, remote config, cross-promotion (IAA) and its action log) and the
// log pings (http://log.example/sdk/...). It listens on 127.0.0.1:443 (TLS, with the test key store named by
// javax.net.ssl.trustStore) and 127.0.0.1:80; the JVM reaches it through its hosts file (-Djdk.net.hosts.file), so the
// URLs stay as written. Calls are recorded in the StubServer's calls (path without the leading "/", JSON fields as the
// form) and answered from the state below. Only a test that needs it starts it; a second JVM waits for the ports.
package app.fennetia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves HTTPS on port 443 and plain HTTP on port 80 of the loopback address through one shared
 * handler, with the server key loaded from the key store file and password named in the trust
 * store system properties. Each request's query fields and the top-level fields of a JSON body are
 * merged into one form, with nested values kept as JSON text. The call is recorded in the given
 * StubServer's call list and answered while holding that server's lock, so both servers share one
 * ordered log. Answers come from the public config fields, install counts and campaign list, and
 * an unknown path gets 404. Binding retries every 200 ms for up to two minutes while the ports are
 * taken.
 */
public class GatewayStub {
    /** The remote config: update versions (a build at or below one is asked to update; 0: none) and rate thresholds (-1: off). */
    public int forcedUpdateVersion, optionalUpdateVersion;
    public int firstRateAppCount = -1, clickNoRateAppCount = -1, clickYesRateAppCount = -1;
    /** Installs reported, by device uuid: how many reports came. */
    public final Map<String, Integer> installs = new LinkedHashMap<>();
    /** The cross-promotion campaigns, in the fields of the library's IAA JSON. */
    public final List<Map<String, Object>> campaigns = new ArrayList<>();

    private final StubServer server;
    private final Gson gson = new Gson();
    private final HttpsServer https;
    private final HttpServer http;

    private GatewayStub(StubServer server) throws Exception {
        this.server = server;
        Map<String, Object> wheel = new LinkedHashMap<>();
        wheel.put("id", 71);
        wheel.put("type", "promotion");
        wheel.put("title", "Lucky Wheel");
        wheel.put("iaaName", "lucky_wheel_spring");
        wheel.put("appTo", "app.fennetia.luckywheel");
        wheel.put("variantName", "A");
        wheel.put("imageUrl", server.baseUrl() + "img/luckywheel.png");
        wheel.put("acceptBtnText", "Get Lucky Wheel");
        wheel.put("acceptBtnTextColor", "#FFFFFF");
        wheel.put("acceptBtnBgColor", "#FF5722");
        wheel.put("cancelBtnTextColor", "#333333");
        wheel.put("cancelBtnBgColor", "#EEEEEE");
        wheel.put("marketUrl", "https://play.google.com/store/apps/details?id=app.fennetia.luckywheel");
        campaigns.add(wheel);

        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null) throw new IllegalStateException("no test key store: run with the pom's surefire argLine");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create();
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http = HttpServer.create();
        bind(https, 443);
        bind(http, 80);
        https.createContext("/", this::handle);
        http.createContext("/", this::handle);
        https.start();
        http.start();
    }

    /** Starts the gateway and log stand-in beside the server; waits while another JVM holds the ports. */
    public static GatewayStub start(StubServer server) throws Exception {
        return new GatewayStub(server);
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    private static void bind(HttpServer s, int port) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.startsWith("{") ? gson.fromJson(text, JsonObject.class) : new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            form.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        Object answer;
        int status = 200;
        synchronized (server) {
            server.calls.add(new StubServer.Call(path, form));
            answer = answer(path, form);
        }
        if (answer == null) {
            status = 404;
            answer = "no such call: " + path;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(out);
        }
    }

    private Object answer(String path, Map<String, String> form) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (path.startsWith("sdk/")) return result;
        if (path.startsWith("prod/client/getiaa/")) {
            Map<String, Object> campaign = campaign(Integer.parseInt(path.substring("prod/client/getiaa/".length())));
            return campaign != null ? campaign : result;
        }
        switch (path) {
            case "prod/client/register":
                installs.merge(form.get("uuid"), 1, Integer::sum);
                result.put("success", form.containsKey("uuid") && form.containsKey("appId"));
                return result;
            case "prod/client/getconfig":
                result.put("forcedUpdateVersion", forcedUpdateVersion);
                result.put("forcedUpdateAppId", form.get("appId"));
                result.put("optionalUpdateVersion", optionalUpdateVersion);
                result.put("optionalUpdateAppId", form.get("appId"));
                result.put("firstRateAppCount", firstRateAppCount);
                result.put("clickNoRateAppCount", clickNoRateAppCount);
                result.put("clickYesRateAppCount", clickYesRateAppCount);
                return result;
            case "prod/client/getiaa":
                // The first campaign for another app that this device has not had yet; the history goes back with it.
                String history = form.getOrDefault("iaaHistory", "");
                for (Map<String, Object> c : campaigns) {
                    if (c.get("appTo").equals(form.get("appId")) || ("," + history + ",").contains("," + c.get("id") + ",")) continue;
                    Map<String, Object> iaa = new LinkedHashMap<>(c);
                    iaa.put("appFrom", form.get("appId"));
                    iaa.put("iaaHistory", history.isEmpty() ? "" + c.get("id") : history + "," + c.get("id"));
                    result.put("iaa", iaa);
                    break;
                }
                return result;
            case "prod/iaastatistics/actionlog":
                result.put("success", form.containsKey("action"));
                return result;
        }
        return null;
    }

    private Map<String, Object> campaign(int id) {
        for (Map<String, Object> c : campaigns) if (c.get("id").equals(id)) return c;
        return null;
    }
}

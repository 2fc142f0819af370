/*
 * Stand-in for the game's servers (sign-in, pay and config services), which are not rebuilt.
 * It runs in-process on 127.0.0.1, HTTPS on 443 and HTTP on 80; the code's own URLs reach it
 * through the hosts file stubs/server/hosts (-Djdk.net.hosts.file) and the build's self-signed
 * certificate (-Djavax.net.ssl.trustStore). State lives in memory; every answer is computed from
 * what the request carries. Paths are matched without regard to case or repeated slashes.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One server path: computes the reply body from the request. */
    public interface Route {
        String handle(Request request) throws Exception;
    }

    /** What a request carries: its path, headers, and the query and form fields merged. */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params;

        Request(String method, String path, String body, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.params = params;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    public static void route(String path, Route route) {
        ROUTES.put(key(path), route);
    }

    private static String key(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase();
    }

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        Routes.register();
        String address = System.getProperty("standin.address", "127.0.0.1");
        try {
            http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        } catch (java.net.BindException e) {
            System.out.println("Stand-in server already up on this machine");
            return;
        }
        http.createContext("/", StandInServer::serve);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", StandInServer::serve);
        https.start();
        System.out.println("Stand-in server up on " + address + ":80 and :443");
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("standin.keystore", "target/stub-server.jks");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            parseForm(query, params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> names = json.keys(); names.hasNext(); ) {
                    String name = names.next();
                    params.put(name, json.get(name).toString());
                }
            } else {
                parseForm(body, params);
            }
            String path = exchange.getRequestURI().getPath();
            Route route = ROUTES.get(key(path));
            System.out.println("StandInServer " + exchange.getRequestMethod() + " " + path + " " + params);
            if (route == null) {
                reply(exchange, 404, "{\"code\":\"0\",\"msg\":\"no such path\"}");
                return;
            }
            reply(exchange, 200, route.handle(new Request(exchange.getRequestMethod(), path, body, params)));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(exchange, 500, "{\"code\":\"0\",\"msg\":\"" + e + "\"}");
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a config file of the stand-in server from stubs/server/config. */
    public static JSONObject config(String name) throws Exception {
        String dir = System.getProperty("standin.config", "stubs/server/config");
        try (InputStream in = new FileInputStream(dir + "/" + name)) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    /** A reply in the servers' usual shape: {"code":"1"|"0","msg":…,"data":…}. */
    public static String reply(boolean ok, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", ok ? "1" : "0");
        json.put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }
}

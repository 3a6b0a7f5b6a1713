/*
 * Stand-in for the app's web service (the real server can't be had). A small working replacement
 * on the JDK's HTTP server: data in memory, each endpoint the app calls doing its real work.
 * Answers have the shape the app parses: {"status":"Ok","results":...}, or on failure
 * {"status":"Error","results":{"error":"..."}}. Forms come urlencoded (a file as Base64 text);
 * uploaded files, and the pictures the seeds name (stubs/server/seed/<folder>/), are served at
 * /download/<name>.
 * Start: java stubs.server.StubServer [port]; the app finds it through the system property
 * fyb.server (for example http://127.0.0.1:8090), read where URL_MAIN is set.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    /** Thrown by an endpoint to answer with an error the app shows. */
    static class Refused extends Exception {
        Refused(String error) {
            super(error);
        }
    }

    interface Endpoint {
        Object handle(Map<String, String> params) throws Refused, JSONException;
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    final Store store = new Store();
    /** The users' message lists, where other areas add notices (see Messages.notice) */
    Messages messages;
    /** The seeded doctors and hospitals, which other areas look up */
    Doctors doctors;
    /** The reservations and recommendations, which the doctor lists show */
    Appointments appointments;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        Accounts.register(this);
        Doctors.register(this);
        TipsAndLoves.register(this);
        Appointments.register(this);
        UserCentre.register(this);
        Messages.register(this);
        Posts.register(this);
        Profile.register(this);
    }

    void on(String name, Endpoint endpoint) {
        if (endpoints.put(name, endpoint) != null) {
            throw new IllegalStateException("endpoint served twice: " + name);
        }
    }

    /** What the operator publishes while the server runs (a new version of the app...), as an entry of that seed key. */
    public void publish(String key, JSONObject entry) throws JSONException {
        synchronized (store) {
            store.publish(key, entry);
        }
    }

    public StubServer start() {
        server.start();
        return this;
    }

    /** Sets a user's love points, as the operator or the doctor side grants them (the app has no call for it). */
    public void setScore(String loginName, int score) {
        synchronized (store) {
            store.findUser(loginName).score = score;
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The identify code last sent by SMS to this phone (what the user would read on the phone). */
    public String sentCode(String phone) {
        synchronized (store) {
            return store.sentCodes.get(phone);
        }
    }

    /** The address to give the app: http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/download/")) {
            download(exchange, path.substring("/download/".length()));
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            Object results;
            synchronized (store) {
                results = endpoint.handle(params);
            }
            answer.put("status", "Ok");
            answer.put("results", results);
        } catch (Refused e) {
            try {
                answer.put("status", "Error");
                answer.put("results", new JSONObject().put("error", e.getMessage()));
            } catch (JSONException impossible) {
                throw new IOException(impossible);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * GET /download/<name>: an uploaded file or a seeded picture (banner/1.png); <base>_thumb.<ext>
     * serves the same bytes as <base>.<ext>.
     */
    private void download(HttpExchange exchange, String name) throws IOException {
        byte[] body;
        synchronized (store) {
            body = store.files.getOrDefault(name, store.files.get(name.replace("_thumb.", ".")));
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer server = new StubServer(port).start();
        System.out.println("stand-in server at " + server.url());
    }
}

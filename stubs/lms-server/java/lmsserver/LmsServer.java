/*
 * Stand-in for the LMS web server that the app talks to (the real one cannot be had here).
 * A small HTTP server on loopback: POST <root>/iSarasMobile/<Service>.svc/<Method> with a JSON
 * body, answered from the users and content in lms-data.json and from what it was sent while it
 * runs (sessions, and what the other calls keep). It also serves files under its data folder.
 */
package lmsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LmsServer {
    /** The port that src/main/res/values/config.xml points the app at. */
    public static final int PORT = 8723;
    /** What a document's path ends with to name its wrapper page, the page that the SCORM player plays it in. */
    static final String WRAPPER = "_Wrapper.html";

    private static LmsServer running;

    public final JSONObject data;
    final List<Calls> calls = new ArrayList<>();
    private HttpServer server;

    /** One area's calls. */
    interface Calls {
        /** The reply (a JSONObject or JSONArray) to service/method with body, or null for a call of another area. */
        Object call(String service, String method, JSONObject body) throws Exception;
    }

    LmsServer(JSONObject data) throws IOException {
        this.data = data;
        calls.add(new Accounts(this));
        calls.add(new Home(this));
        calls.add(new CatalogCalls(this));
        calls.add(new CourseCalls(this));
        calls.add(new BoosterCalls(this));
        calls.add(new TestCalls(this));
        calls.add(new ContentCalls(this));
        calls.add(new PostCalls(this));
    }

    /** Ends every user session the server holds. */
    public void endSessions() {
        for (Calls area : calls) {
            if (area instanceof Accounts) ((Accounts) area).endSessions();
        }
    }

    /** Starts the server once for this JVM, with the data of lms-data.json, and returns it. */
    public static synchronized LmsServer start() throws IOException {
        if (running == null) {
            LmsServer lms = new LmsServer(loadData());
            lms.listen(PORT);
            running = lms;
        }
        return running;
    }

    static JSONObject loadData() throws IOException {
        return loadData("lms-data.json");
    }

    /** A data file of stubs/lms-server/data (each area of calls may keep its own). */
    static JSONObject loadData(String name) throws IOException {
        try (InputStream in = LmsServer.class.getResourceAsStream("/" + name)) {
            return new JSONObject(new JSONTokener(new String(readAll(in), StandardCharsets.UTF_8)));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "lms-server");
            t.setDaemon(true);
            return t;
        }));
        try {
            server.start();
        } catch (RuntimeException e) {
            if (e.getCause() instanceof BindException) throw (BindException) e.getCause();
            throw e;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = HttpURLConnection.HTTP_OK;
        byte[] reply;
        String type = "application/json; charset=utf-8";
        try {
            int svc = path.indexOf(".svc/");
            if (path.startsWith("/ScoPlayer/")) {
                reply = CourseCalls.playerPage(exchange.getRequestURI().getQuery());
                type = "text/html; charset=utf-8";
                if (reply == null) {
                    code = HttpURLConnection.HTTP_NOT_FOUND;
                    reply = new byte[0];
                }
            } else if (svc < 0) {
                reply = Files.read(path);
                type = path.endsWith(WRAPPER) ? "text/html; charset=utf-8" : "application/octet-stream";
                if (reply == null) {
                    code = HttpURLConnection.HTTP_NOT_FOUND;
                    reply = new byte[0];
                }
            } else {
                String service = path.substring(path.lastIndexOf('/', svc) + 1, svc);
                String method = path.substring(svc + 5);
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
                JSONObject body = text.isEmpty() || text.equals("null") ? new JSONObject() : new JSONObject(text);
                Object answer = null;
                for (int i = 0; i < calls.size() && answer == null; i++) {
                    answer = calls.get(i).call(service, method, body);
                }
                if (answer == null) {
                    code = HttpURLConnection.HTTP_NOT_FOUND;
                    answer = new JSONObject().put("statusCode", "E404").put("message", "no such call: " + service + "/" + method);
                }
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception | Error e) {
            code = HttpURLConnection.HTTP_INTERNAL_ERROR;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A page titled title that shows src in a frame filling it (a player's page around a document). */
    static byte[] framePage(String title, String src) {
        return ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body style=\"margin:0\">"
                + "<iframe src=\"" + src + "\" style=\"border:0;width:100%;height:100vh\"></iframe>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static JSONObject status(String code) throws org.json.JSONException {
        return new JSONObject().put("statusCode", code);
    }

    /**
     * The files the server hands out by GET: those uploaded while it runs, data/lms-files/<path>, a document's wrapper page
     * (<path>_Wrapper.html: the document shown in a frame), or null where there is none.
     */
    static final class Files {
        private static final java.util.Map<String, byte[]> uploaded = new java.util.concurrent.ConcurrentHashMap<>();

        /** Keeps the bytes of an uploaded file (Buffer: a number a byte) to hand out at path. */
        static void keep(String path, JSONArray buffer) throws org.json.JSONException {
            byte[] bytes = new byte[buffer.length()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) buffer.getInt(i);
            uploaded.put(path, bytes);
        }

        static byte[] read(String path) throws IOException {
            if (path.contains("..")) return null;
            if (uploaded.containsKey(path)) return uploaded.get(path);
            if (path.endsWith(WRAPPER)) {
                String document = path.substring(0, path.length() - WRAPPER.length());
                String name = document.substring(document.lastIndexOf('/') + 1);
                return read(document) == null ? null : framePage(name, name);
            }
            if (path.startsWith(ContentCalls.REPOSITORY)) {
                try {
                    return ContentCalls.packageFile(path);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            try (InputStream in = LmsServer.class.getResourceAsStream("/lms-files" + path)) {
                return in == null ? null : readAll(in);
            }
        }
    }

    /** The one set of app settings under "apps" (lms-data.json), or null where there is none. */
    JSONObject settings() throws org.json.JSONException {
        JSONObject apps = data.getJSONObject("apps");
        java.util.Iterator<String> codes = apps.keys();
        return codes.hasNext() ? apps.getJSONObject(codes.next()).getJSONObject("settings") : null;
    }

    /**
     * The array of {AppSettingCode, AppSettingValue} that GetAppSettings answers for an app code ("<domain>-<code>"):
     * the one set of settings in "apps" serves every code, each section keyed by the code asked for (FEATURESPRODUCT).
     */
    JSONArray appSettings(String applicationCode) throws org.json.JSONException {
        JSONArray result = new JSONArray();
        JSONObject sections = settings();
        if (sections == null || applicationCode.indexOf('-') < 0) return result;
        for (java.util.Iterator<String> it = sections.keys(); it.hasNext(); ) {
            String section = it.next();
            result.put(new JSONObject()
                    .put("AppSettingCode", section + applicationCode.substring(applicationCode.indexOf('-') + 1))
                    .put("AppSettingValue", sections.get(section).toString()));
        }
        return result;
    }
}

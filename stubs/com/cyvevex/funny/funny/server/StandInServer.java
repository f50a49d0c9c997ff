package com.cyvevex.funny.funny.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's server, which can't be had (and rebuilding it would outgrow its callers).
 *
 * A small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 (a free port unless
 * one is given). It answers a request with the reply a run or test gave it for that path:
 * first a reply set in code ({@link #reply}; one set for the path with its exact query, such as
 * "/m/u/getMyFriends?page=2", comes before one for the path alone), then a file of the folder named by the path
 * ("/m/ad/getAds" -> "m/ad/getAds.json" or a file named exactly like the path, such as
 * "img/a.jpg" or "app.apk"), with the content type taken from the file's extension. A path with
 * no reply gets 404. A 200 reply asked for with "Range: bytes=FIRST-[LAST]" is sent in part (206).
 * It reads url-encoded and multipart bodies, and keeps every request
 * ({@link #getRequests()}) so a run or test can read what the app sent.
 *
 * The app is pointed at it by the system property funny.server = {@link #getUrl()}
 * (see utils/ServerUrl). From a shell:
 * java stubs/com/cyvevex/funny/funny/server/StandInServer.java FOLDER [PORT]
 */
public class StandInServer {

    /**
     * One request as received.
     */
    public static class Recorded {
        public String method;
        public String path;
        /** query fields of the URL */
        public Map<String, String> query = new LinkedHashMap<>();
        /** url-encoded or multipart text fields of the body */
        public Map<String, String> form = new LinkedHashMap<>();
        /** header names compare case-insensitively */
        public Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** multipart files by field name */
        public Map<String, UploadedFile> files = new LinkedHashMap<>();

        @Override
        public String toString() {
            return method + " " + path + " query=" + query + " form=" + form + " files=" + files.values();
        }
    }

    public static class UploadedFile {
        public String field;
        public String fileName;
        public long size;

        @Override
        public String toString() {
            return field + ":" + fileName + "(" + size + ")";
        }
    }

    private static class Reply {
        int status;
        String contentType;
        byte[] body;
    }

    private final File folder;
    private final Map<String, Reply> replies = new ConcurrentHashMap<>();
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** replies set in code only */
    public StandInServer() {
        this(null);
    }

    /** replies set in code, then files of this folder */
    public StandInServer(File folder) {
        this.folder = folder;
    }

    /** starts on a free port of 127.0.0.1 */
    public StandInServer start() throws IOException {
        return start(0);
    }

    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.this.handle(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** the value for the system property funny.server */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** 200 with a JSON body */
    public void reply(String path, String json) {
        reply(path, 200, json);
    }

    public void reply(String path, int status, String body) {
        reply(path, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public void reply(String path, int status, String contentType, byte[] body) {
        Reply r = new Reply();
        r.status = status;
        r.contentType = contentType;
        r.body = body;
        replies.put(path, r);
    }

    /** every request received so far, oldest first */
    public List<Recorded> getRequests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** the last request for this path, or null */
    public Recorded lastRequest(String path) {
        Recorded last = null;
        for (Recorded r : requests) {
            if (r.path.equals(path)) {
                last = r;
            }
        }
        return last;
    }

    public void clearRequests() {
        requests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Recorded rec = new Recorded();
            rec.method = exchange.getRequestMethod();
            rec.path = exchange.getRequestURI().getPath();
            parseFields(exchange.getRequestURI().getRawQuery(), rec.query);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                rec.headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, rec);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseFields(new String(body, StandardCharsets.UTF_8), rec.form);
            }
            requests.add(rec);

            Reply reply = replies.get(rec.path + "?" + exchange.getRequestURI().getRawQuery());
            if (reply == null) {
                reply = find(rec.path);
            }
            if (reply == null) {
                byte[] none = ("no reply for " + rec.path).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(404, none.length);
                exchange.getResponseBody().write(none);
            } else {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
                String range = rec.headers.get("Range");
                if (reply.status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
                    sendRange(exchange, reply.body, range);
                } else if (reply.body.length == 0) {
                    exchange.sendResponseHeaders(reply.status, -1);
                } else {
                    exchange.sendResponseHeaders(reply.status, reply.body.length);
                    exchange.getResponseBody().write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * 206 with the bytes "bytes=FIRST-[LAST]" asks for (as downloads in parts ask), or 416 past the end
     */
    private static void sendRange(HttpExchange exchange, byte[] body, String range) throws IOException {
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int first = Integer.parseInt(bounds[0]);
        int last = bounds[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(bounds[1]), body.length - 1);
        if (first > last) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + body.length);
        exchange.sendResponseHeaders(206, last - first + 1);
        exchange.getResponseBody().write(body, first, last - first + 1);
    }

    private Reply find(String path) throws IOException {
        Reply reply = replies.get(path);
        if (reply != null || folder == null || path.contains("..")) {
            return reply;
        }
        File file = new File(folder, path);
        if (!file.isFile()) {
            file = new File(folder, path + ".json");
        }
        if (!file.isFile()) {
            return null;
        }
        reply = new Reply();
        reply.status = 200;
        reply.contentType = contentType(file.getName());
        reply.body = Files.readAllBytes(file.toPath());
        return reply;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json":
                return "application/json; charset=utf-8";
            case "html":
                return "text/html; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "amr":
                return "audio/amr";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    private static void parseFields(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * multipart/form-data: text parts go to form, parts with a filename to files
     */
    private static void parseMultipart(byte[] body, String contentType, Recorded rec) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter ends the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    UploadedFile file = new UploadedFile();
                    file.field = name;
                    file.fileName = fileName;
                    file.size = Math.max(0, dataEnd - dataStart);
                    rec.files.put(name, file);
                } else {
                    rec.form.put(name, new String(body, dataStart, Math.max(0, dataEnd - dataStart), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String param : line.split(";")) {
                param = param.trim();
                if (param.startsWith(key + "=")) {
                    return param.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Serves a folder from a shell: StandInServer FOLDER [PORT]; prints the URL for funny.server
     * and logs each request.
     */
    public static void main(String[] args) throws Exception {
        final StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("funny.server=" + server.getUrl());
        int seen = 0;
        while (true) {
            Thread.sleep(500);
            List<Recorded> all = server.getRequests();
            for (; seen < all.size(); seen++) {
                System.out.println(all.get(seen));
            }
        }
    }
}

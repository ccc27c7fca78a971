/*
 * Stand-in for the app's servers, which can't be had here: the directory server at appHost, each
 * school's server at its school_url (appHost + "/school/" + code) and the bus tracking service,
 * whose requests the JVM's proxy setting (http.proxyHost=localhost, http.proxyPort=8089) sends
 * here. It answers from stubs/server/data.json: the school by its code, the student by the token.
 * It keeps what the app sends (messages, leave letters, driver reports) and prints each one.
 * A GET of a path under stubs/server/files (logos, photos, gallery pictures) answers that file.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int PORT = 8089;
    private static StubServer running;

    private final JsonObject data;
    private final HttpServer server;
    /** What each student sent, by token: "saveComm" and "apply-leave-letter" entries. */
    public final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Set<String> reported = new HashSet<>();
    /** How far along its route each vehicle is. */
    private final Map<String, Integer> routeStep = new HashMap<>();

    private StubServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer("stubs/server/data.json");
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on http://localhost:" + PORT);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path picture = Paths.get("stubs/server/files" + path);
        if (exchange.getRequestMethod().equals("GET") && Files.isRegularFile(picture)) {
            byte[] file = Files.readAllBytes(picture);
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parseForm(body);
        JsonElement reply;
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/api/")) {
                reply = tracking(path.substring(5), body);
            } else if (path.equals("/schoolSet")) {
                reply = schoolSet(form.get("schoolCode"));
            } else if (path.equals("/schoolDetails")) {
                JsonArray list = new JsonArray();
                JsonObject school = findSchool(form.get("schoolCode"));
                if (school != null) {
                    list.add(school.get("info"));
                }
                reply = list;
            } else if (path.startsWith("/school/") && path.indexOf('/', 8) > 0) {
                int slash = path.indexOf('/', 8);
                reply = schoolCall(findSchool(path.substring(8, slash)), path.substring(slash + 1), form);
            } else {
                reply = null;
            }
        }
        if (reply == null) {
            status = path.startsWith("/school/") ? 401 : 404;
            reply = new JsonObject();
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private JsonObject findSchool(String code) {
        for (JsonElement school : data.getAsJsonArray("schools")) {
            if (school.getAsJsonObject().getAsJsonObject("info").get("school_code").getAsString().equals(code)) {
                return school.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject schoolSet(String code) {
        JsonObject reply = new JsonObject();
        JsonObject school = findSchool(code);
        if (school == null) {
            reply.addProperty("message", "failure");
            return reply;
        }
        reply.addProperty("message", "success");
        for (String key : new String[]{"school_name", "school_place", "school_url", "school_logo"}) {
            reply.add(key, school.getAsJsonObject("info").get(key));
        }
        return reply;
    }

    /** Returns null, which answers 401, for an unknown school or a token that it doesn't hold. */
    private JsonElement schoolCall(JsonObject school, String call, Map<String, String> form) {
        if (school == null) {
            return null;
        }
        String code = school.getAsJsonObject("info").get("school_code").getAsString();
        JsonObject student = null;
        for (JsonElement each : data.getAsJsonArray("students")) {
            JsonObject candidate = each.getAsJsonObject();
            if (!candidate.get("school_code").getAsString().equals(code)) {
                continue;
            }
            if (call.equals("login") ? candidate.get("username").getAsString().equals(form.get("username"))
                    && candidate.get("password").getAsString().equals(form.get("password"))
                    : candidate.get("token").getAsString().equals(form.get("token"))) {
                student = candidate;
            }
        }
        JsonObject reply = new JsonObject();
        if (call.equals("login")) {
            reply.addProperty("message", student == null ? "failure" : "success");
            if (student != null) {
                reply.add("token", student.get("token"));
            }
            return reply;
        }
        if (student == null) {
            return null;
        }
        String token = form.get("token");
        reply.addProperty("message", "success");
        switch (call) {
            case "saveComm":
            case "apply-leave-letter":
                form.remove("token");
                received.computeIfAbsent(token, k -> new ArrayList<>()).add(form);
                System.out.println(call + " from " + student.get("username").getAsString() + ": " + form);
                return reply;
            case "saveReport":
                boolean first = reported.add(token);
                System.out.println("saveReport from " + student.get("username").getAsString() + (first ? "" : " (again)"));
                reply.addProperty("status", first ? "success" : "reported");
                return reply;
            case "galleries":
                JsonArray events = new JsonArray();
                for (JsonElement event : school.getAsJsonArray("galleries")) {
                    JsonObject copy = event.getAsJsonObject().deepCopy();
                    copy.remove("images");
                    events.add(copy);
                }
                return events;
            case "gallery-details":
                for (JsonElement event : school.getAsJsonArray("galleries")) {
                    if (event.getAsJsonObject().get("evt_gal_id").getAsString().equals(form.get("gallery_id"))) {
                        return event;
                    }
                }
                return new JsonObject();
            default:
                return student.has(call) ? student.get(call) : school.get(call);
        }
    }

    /** The tracking service: each getvehiclesnapshot moves the vehicle one step along its route. */
    private JsonObject tracking(String call, String body) {
        JsonObject vehicles = data.getAsJsonObject("vehicles");
        JsonArray snapshots = new JsonArray();
        if (call.equals("getvehiclesnapshot")) {
            Matcher matcher = Pattern.compile("<vehicle_id>(.*?)</vehicle_id>").matcher(body);
            String id = matcher.find() ? matcher.group(1) : "";
            if (vehicles.has(id)) {
                snapshots.add(snapshot(id, vehicles.getAsJsonArray(id)));
                routeStep.merge(id, 1, Integer::sum);
            }
        } else if (call.equals("getactivevehiclesnapshotinaccountSG")) {
            for (String id : vehicles.keySet()) {
                snapshots.add(snapshot(id, vehicles.getAsJsonArray(id)));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", snapshots.size() > 0 ? 200 : 404);
        reply.add("vehiclesnapshot", snapshots);
        return reply;
    }

    private JsonObject snapshot(String id, JsonArray route) {
        int step = routeStep.getOrDefault(id, 0);
        JsonArray here = route.get(step % route.size()).getAsJsonArray();
        JsonArray before = route.get((step + route.size() - 1) % route.size()).getAsJsonArray();
        double lat = here.get(0).getAsDouble();
        double lng = here.get(1).getAsDouble();
        JsonObject snapshot = new JsonObject();
        snapshot.addProperty("vehicle_id", id);
        snapshot.addProperty("latitude", lat);
        snapshot.addProperty("longitude", lng);
        // The heading from the previous point, in degrees clockwise from north.
        double angle = Math.toDegrees(Math.atan2(lng - before.get(1).getAsDouble(), lat - before.get(0).getAsDouble()));
        snapshot.addProperty("angle", (angle + 360) % 360);
        snapshot.addProperty("lastUpdated", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        return snapshot;
    }
}

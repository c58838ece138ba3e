/*
 * Stand-in for the video recorder (the device), which is not here. It keeps the recorder's state
 * in memory as JSON documents by name, given by whoever starts it, and answers from that state
 * through two faces: the device SDK's Java face (SdkWrapper, by this recorder's session) and the
 * recorder's HTTP API on 127.0.0.1 (POST /API/<Name>/Get or /API/<Name>/Set with a
 * {"version":..,"data":..} body; the answer is {"result":..,"data":..}).
 * A get returns the named document, a set stores the request's data under the name. The state's
 * "refuse" document may list requests ("<Name>/<Get|Set>") the recorder answers "failed".
 */
package com.dallatia.sdkwrapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Recorder {
    private static final Map<Long, Recorder> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_SESSION = new AtomicLong(1);

    private final JsonObject state;
    private final long session = NEXT_SESSION.getAndIncrement();
    private final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    private Recorder(JsonObject state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/API/", this::serve);
        server.start();
        SESSIONS.put(session, this);
    }

    /** Starts a recorder whose state is the given JSON object of documents by name. */
    public static Recorder start(String stateJson) throws IOException {
        return new Recorder(JsonParser.parseString(stateJson).getAsJsonObject());
    }

    /** The running recorder of an SDK session, or null when none answers there. */
    static Recorder of(long session) {
        return SESSIONS.get(session);
    }

    public long getSession() {
        return session;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The named document as JSON, or null when the recorder holds none. */
    public synchronized String get(String name) {
        JsonElement document = state.get(name);
        return document == null ? null : document.toString();
    }

    /** The requests answered so far, each as "<Name>/<Get|Set>". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        SESSIONS.remove(session);
        server.stop(0);
    }

    /** Answers one request from the state, whichever face it came through. */
    synchronized JsonObject answer(String name, String op, JsonElement data) {
        String request = name + "/" + op;
        requests.add(request);
        JsonObject reply = new JsonObject();
        JsonArray refused = state.has("refuse") ? state.getAsJsonArray("refuse") : new JsonArray();
        boolean isSet = "Set".equals(op);
        if (refused.contains(new JsonPrimitive(request)) || !isSet && !state.has(name)) {
            reply.addProperty("result", "failed");
            return reply;
        }
        if (isSet) {
            state.add(name, data == null ? JsonNull.INSTANCE : data);
        } else {
            reply.add("data", state.get(name));
        }
        reply.addProperty("result", "success");
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        JsonElement data = body.isJsonObject() ? body.getAsJsonObject().get("data") : null;
        byte[] reply = answer(path[2], path.length > 3 ? path[3] : "", data).toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}

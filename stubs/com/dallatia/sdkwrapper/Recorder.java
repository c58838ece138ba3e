/*
 * Stand-in for the video recorder (the device), which is not here. It keeps the recorder's state
 * in memory as JSON documents by name, given by whoever starts it, and answers from that state
 * through two faces: the device SDK's Java face (SdkWrapper, by this recorder's session) and the
 * recorder's HTTP API on 127.0.0.1 (POST /API/<Name>/Get or /API/<Name>/Set with a
 * {"version":..,"data":..} body; the answer is {"result":..,"data":..}).
 * A get returns the named document, a set stores the request's data under the name. The state's
 * "refuse" document may list requests ("<Name>/<Get|Set>") the recorder answers "failed".
 * The SDK face's asynchronous JSON requests {"msgType":..,"data":{..}} are answered in order on the
 * recorder's worker thread, each reply {"msgType":..,"data":{..}} through the AsyncJsonCallback:
 * - "getUDiskUpgradeInfo" (data UpgradeType, IPCType) from the "UDiskUpgradeInfo" document
 *   {"HasUDisk":0|1,"HasNewVersionNVR":0|1,"HasNewVersionChannel":{"<IPCType>":[channel numbers]}}:
 *   HasUDisk, with HasNewVersionNVR for UpgradeType 0 (NVR), else that IPC type's channel numbers.
 * - "setUDiskUpgradeInfo" stores the request's data under that name and answers {"result":..}
 *   from the "UDiskUpgrade" document {"result":..,"progress":[percent..],"end":0|2}; unless the
 *   result is "fail" it then reports "UDiskUpgradeProgress" {"result":1,"status":percent} for each
 *   step and {"result":end} when an end is given.
 */
package com.dallatia.sdkwrapper;

import com.dallatia.sdkwrapper.callback.AsyncJsonCallback;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class Recorder {
    private static final Map<Long, Recorder> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_SESSION = new AtomicLong(1);

    private final JsonObject state;
    private final long session = NEXT_SESSION.getAndIncrement();
    private final List<String> requests = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "recorder-sdk");
        thread.setDaemon(true);
        return thread;
    });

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

    /** The requests answered so far, each as "<Name>/<Get|Set>" or an SDK JSON request's msgType. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        SESSIONS.remove(session);
        server.stop(0);
        worker.shutdown();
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

    /** Answers an SDK JSON request on the worker thread, its replies in order through callback. */
    void answerAsync(JsonObject request, AsyncJsonCallback callback) {
        worker.execute(() -> {
            for (JsonObject reply : replies(request)) {
                callback.async_set_json_callback(reply.toString());
            }
        });
    }

    private synchronized List<JsonObject> replies(JsonObject request) {
        String type = request.get("msgType").getAsString();
        JsonObject data = request.getAsJsonObject("data");
        requests.add(type);
        JsonObject answer = new JsonObject();
        List<JsonObject> replies = new ArrayList<>();
        replies.add(reply(type, answer));
        if ("getUDiskUpgradeInfo".equals(type)) {
            JsonObject drive = state.getAsJsonObject("UDiskUpgradeInfo");
            answer.add("HasUDisk", drive.get("HasUDisk"));
            if (data.get("UpgradeType").getAsInt() == 0) {
                answer.add("HasNewVersionNVR", drive.get("HasNewVersionNVR"));
            } else {
                JsonElement channels = drive.getAsJsonObject("HasNewVersionChannel")
                        .get(data.get("IPCType").getAsString());
                answer.add("HasNewVersionChannel", channels == null ? new JsonArray() : channels);
            }
        } else if ("setUDiskUpgradeInfo".equals(type)) {
            state.add(type, data);
            JsonObject upgrade = state.getAsJsonObject("UDiskUpgrade");
            answer.add("result", upgrade.get("result"));
            if (!"fail".equals(upgrade.get("result").getAsString())) {
                for (JsonElement percent : upgrade.getAsJsonArray("progress")) {
                    JsonObject step = new JsonObject();
                    step.addProperty("result", 1);
                    step.add("status", percent);
                    replies.add(reply("UDiskUpgradeProgress", step));
                }
                if (upgrade.has("end")) {
                    JsonObject end = new JsonObject();
                    end.add("result", upgrade.get("end"));
                    replies.add(reply("UDiskUpgradeProgress", end));
                }
            }
        }
        return replies;
    }

    private static JsonObject reply(String msgType, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("msgType", msgType);
        reply.add("data", data);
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

/*
 * Stand-in for the AiPN subscription server that PushHandlerImpl posts to (Constant.POST_URL): a small
 * HTTP server on this machine, at the URL of the system property aipn.post.url (pom.xml sets it for the
 * tests to a port of localhost). It takes the JSON that PushHandlerImpl sends ({ACT, Token, AG, APPName,
 * UTCT, DID, CH, SubKey, DevName, Lang}), keeps per token what it was asked, and answers from that:
 * EnablePush, DisablePush, CheckPush ("PushStatus" 1 = on), Subscribe, UnSubscribe and ChkSubscribe
 * ("Subs": ["DID:CH", ...]), each with "RET" (1 = done, negative = refused).
 * alarm() is what a device does when it raises an alarm: the server sends the notification through the
 * DPS service (DPS_API.sendNotify) to every DPS token subscribed to that device with push on.
 * Tests call start() (it binds once and keeps running) and reset() (forgets all tokens).
 */
package com.aipn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbemex.ppcs_api.DPS_API;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AiPNServer {
    private static final int RET_OK = 1;
    private static final int RET_BAD_REQUEST = -100;
    /** DisablePush of a token whose push is not on (PushHandlerImpl counts it as done). */
    private static final int RET_NOT_ENABLED = -118;
    private static final int RET_NOT_SUBSCRIBED = -119;

    private static HttpServer server;
    /** token -> what that app installation asked for */
    private static final Map<String, Client> clients = new HashMap<>();

    private static class Client {
        String ag;
        boolean pushOn;
        final Map<String, JSONObject> subs = new LinkedHashMap<>(); // DID -> its Subscribe request
        final List<String> sent = new ArrayList<>();                // "ACT" or "ACT DID", in order
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URL url = new URL(System.getProperty("aipn.post.url"));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), AiPNServer::handle);
        server.start();
    }

    public static synchronized void reset() {
        clients.clear();
    }

    public static synchronized boolean pushOn(String token) {
        Client c = clients.get(token);
        return c != null && c.pushOn;
    }

    /** The devices the token is subscribed to, in the order subscribed. */
    public static synchronized List<String> subscriptions(String token) {
        Client c = clients.get(token);
        return c == null ? new ArrayList<String>() : new ArrayList<>(c.subs.keySet());
    }

    /** What the token sent, in order: "ACT", or "ACT DID" for the device requests. */
    public static synchronized List<String> requests(String token) {
        Client c = clients.get(token);
        return c == null ? new ArrayList<String>() : new ArrayList<>(c.sent);
    }

    /**
     * Device did raised an alarm on channel ch (ait, at: its alarm input and alarm type; picture: the
     * name of its picture): notifies each DPS token subscribed to it with push on. Returns how many.
     */
    public static synchronized int alarm(String did, int ch, int ait, int at, String picture) throws JSONException {
        int sent = 0;
        for (Map.Entry<String, Client> e : clients.entrySet()) {
            JSONObject sub = e.getValue().subs.get(did);
            if (sub == null || !e.getValue().pushOn || !"DPS".equals(e.getValue().ag)) {
                continue;
            }
            JSONObject content = new JSONObject().put("t", System.currentTimeMillis()).put("id", did)
                    .put("ait", ait).put("at", at).put("p", picture).put("ch", ch);
            JSONObject notify = new JSONObject().put("title", sub.optString("DevName", did)).put("content", content.toString());
            if (DPS_API.sendNotify(e.getKey(), notify.toString()) == 0) {
                sent++;
            }
        }
        return sent;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            reply = answer(new JSONObject(read(exchange.getRequestBody()))).toString();
        } catch (JSONException e) {
            reply = "{\"RET\":" + RET_BAD_REQUEST + "}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static synchronized JSONObject answer(JSONObject request) throws JSONException {
        String token = request.optString("Token");
        String act = request.optString("ACT");
        if (token.isEmpty()) {
            return ret(RET_BAD_REQUEST);
        }
        Client c = clients.get(token);
        if (c == null) {
            c = new Client();
            clients.put(token, c);
        }
        c.sent.add(request.has("DID") ? act + " " + request.optString("DID") : act);
        switch (act) {
            case "EnablePush":
                on(c, request).pushOn = true;
                return ret(RET_OK);
            case "DisablePush":
                if (!c.pushOn) {
                    return ret(RET_NOT_ENABLED);
                }
                c.pushOn = false;
                return ret(RET_OK);
            case "CheckPush":
                return ret(RET_OK).put("PushStatus", c.pushOn ? 1 : 0);
            case "Subscribe":
                if (request.optString("DID").isEmpty()) {
                    return ret(RET_BAD_REQUEST);
                }
                on(c, request).subs.put(request.getString("DID"), request);
                return ret(RET_OK);
            case "UnSubscribe":
                if (c.subs.remove(request.optString("DID")) == null) {
                    return ret(RET_NOT_SUBSCRIBED);
                }
                return ret(RET_OK);
            case "ChkSubscribe":
                JSONArray subs = new JSONArray();
                for (Map.Entry<String, JSONObject> s : c.subs.entrySet()) {
                    subs.put(s.getKey() + ":" + s.getValue().optInt("CH"));
                }
                return ret(RET_OK).put("Subs", subs);
            default:
                return ret(RET_BAD_REQUEST);
        }
    }

    /** A token is registered by its first EnablePush or Subscribe; its push is then on until disabled. */
    private static Client on(Client c, JSONObject request) {
        if (c.ag == null) {
            c.pushOn = true;
        }
        c.ag = request.optString("AG");
        return c;
    }

    private static JSONObject ret(int code) throws JSONException {
        return new JSONObject().put("RET", code);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}

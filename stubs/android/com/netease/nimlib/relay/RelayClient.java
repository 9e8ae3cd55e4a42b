// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
/*
 * # IM relay protocol (between the IM SDK stand-in in stubs/android and the backend stand-in in stubs/server)
 *
 * The same text heads ImRelay (server side) and RelayClient (app side); both must keep exactly to it.
 *
 * - Transport: HTTPS to host `im.service.example` (port 443), served by the same backend stand-in process
 *   as `api*.service.example`; the hosts file given to the JVM maps it to this machine like the others.
 *   All bodies are JSON (UTF-8). Every response is HTTP 200 with `{"code": <int>, ...}`; `code` 200 = ok,
 *   302 = account/token/client not accepted (NIM's auth-failure code), 414 = bad request.
 * - The account and token are the IM account and token that the backend's login returned to the app
 *   (the backend issues them and the relay accepts only those pairs).
 *
 * ## Calls
 * - `POST /im/login` `{"account","token"}` -> `{"code":200,"client":"<client id>"}` or `{"code":302}`.
 *   A new login of an account makes the account's earlier client get a `kickout` event (then it is invalid).
 * - `POST /im/logout` `{"client"}` -> `{"code":200}`.
 * - `POST /im/send` `{"client","message":Message}` -> `{"code":200,"message":Message}`: the server stamps
 *   `time` (server ms) and `serverId` (a number of its own) and keeps `uuid`; the message is queued for `toAccount`'s current client (and kept for
 *   it if it is offline, delivered on its next login).
 * - `POST /im/notify` `{"client","notification":Notification}` -> `{"code":200}`: a custom notification to
 *   `notification.sessionId` (an account).
 * - `GET /im/poll?client=<id>&wait=<seconds>` -> `{"code":200,"events":[Event,...]}`: long poll; returns at once
 *   when events are queued, else after at most `wait` seconds with an empty list. `{"code":302}` if the client
 *   is unknown or was kicked out.
 *
 * ## Objects
 * - Message: `{"uuid":str, "fromAccount":str, "toAccount":str, "sessionType":"P2P", "msgType":str
 *   (NIM MsgTypeEnum name: "text","image","audio","video","location","file","custom","tip","notification"),
 *   "content":str|null, "attachment":str|null (the attachment's own JSON text, as MsgAttachment.toJson(false)
 *   gives it), "remoteExtension":object|null, "pushContent":str|null, "time":long, "serverId":long}`.
 *   The receiver's session id is `fromAccount`; the sender's is `toAccount`.
 * - Notification: `{"sessionId":str (the receiving account), "sessionType":"P2P", "fromAccount":str,
 *   "content":str (the app's own JSON payload), "time":long}`. The backend stand-in queues such
 *   notifications itself (friend requests, likes, introduces, audits: the payloads the app's
 *   `MessageNotificationObserver`/`NotificationManager` parse), with `fromAccount` = a system account.
 * - Event: `{"type":"message","message":Message}` | `{"type":"notification","notification":Notification}` |
 *   `{"type":"kickout"}`.
 */
package com.netease.nimlib.relay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The SDK's transport: one method per relay call, each giving the whole JSON answer. */
public final class RelayClient {
    public static final String BASE_URL = "https://im.service.example";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;

    private final Gson gson = new GsonBuilder().serializeNulls().create();

    /** {"code":200,"client":id} or {"code":302} */
    public JsonObject login(String account, String token) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("account", account);
        body.put("token", token);
        return call("/im/login", body, READ_TIMEOUT_MS);
    }

    public JsonObject logout(String client) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("client", client);
        return call("/im/logout", body, READ_TIMEOUT_MS);
    }

    /** {"code":200,"message":message with the server's time} */
    public JsonObject send(String client, Map<String, Object> message) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("client", client);
        body.put("message", message);
        return call("/im/send", body, READ_TIMEOUT_MS);
    }

    public JsonObject notify(String client, Map<String, Object> notification) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("client", client);
        body.put("notification", notification);
        return call("/im/notify", body, READ_TIMEOUT_MS);
    }

    /** {"code":200,"events":[...]} after at most waitSeconds, or {"code":302} once the client is gone */
    public JsonObject poll(String client, int waitSeconds) throws IOException {
        String path = "/im/poll?client=" + URLEncoder.encode(client, "UTF-8") + "&wait=" + waitSeconds;
        return call(path, null, waitSeconds * 1000 + READ_TIMEOUT_MS);
    }

    private JsonObject call(String path, Object body, int readTimeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(readTimeoutMs);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("relay answered HTTP " + status + " to " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                throw new IOException("relay answer to " + path + " is not a JSON object", e);
            }
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Part of the backend stand-in (see BackendServer): the IM relay that stands in for the NetEase IM cloud.
 *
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
 *
 * Beside that, on the notifications the backend queues itself: "fromAccount" is the system account
 * (yy_system) unless the app reads it as the other user (20001 like: the liker, whom the app opens a chat
 * with; 18000 red point, 20002 and 21000: the user they are about). Those that the app turns into a
 * status-bar notice in the background (18000) also carry "pushPayload" (an object, as NIM's
 * CustomNotification.getPushPayload gives it) and "apnsText"; a client may ignore both.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.o;

final class ImRelay {
    private static final class Client {
        final String id, account;
        final LinkedList<JsonObject> events = new LinkedList<>();
        boolean kicked;

        Client(String id, String account) {
            this.id = id;
            this.account = account;
        }
    }

    private final BackendServer b;
    private final Map<String, Client> clients = new HashMap<>();
    private final Map<String, Client> current = new HashMap<>();         // account -> its logged-in client
    private long lastServerId;
    private final Map<String, List<JsonObject>> offline = new HashMap<>(); // account -> events kept for its next login

    ImRelay(BackendServer b) {
        this.b = b;
    }

    void serve(Http.Exchange ex, String path) throws IOException {
        JsonObject res;
        try {
            if (path.equals("/im/poll")) {
                BackendServer.Req q = BackendServer.parse(ex);
                res = poll(q.p.get("client"), Math.min(Math.max(BackendServer.parseLong(q.p.getOrDefault("wait", "0")), 0), 60));
            } else {
                JsonObject in = new JsonParser().parse(new String(ex.body, StandardCharsets.UTF_8)).getAsJsonObject();
                switch (path) {
                    case "/im/login":
                        res = login(str(in, "account"), str(in, "token"));
                        break;
                    case "/im/logout":
                        res = logout(str(in, "client"));
                        break;
                    case "/im/send":
                        res = send(str(in, "client"), in.get("message"));
                        break;
                    case "/im/notify":
                        res = notify(str(in, "client"), in.get("notification"));
                        break;
                    default:
                        res = o("code", 414);
                }
            }
        } catch (RuntimeException e) { // not JSON, or not the expected shape
            res = o("code", 414);
        }
        BackendServer.send(ex, 200, "application/json; charset=utf-8", BackendServer.GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject j, String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonObject login(String account, String token) {
        boolean ok;
        synchronized (b.store) {
            Store.User u = account == null ? null : b.store.byAccid.get(account);
            ok = u != null && !u.banned && u.imToken.equals(token);
        }
        if (!ok) return o("code", 302);
        synchronized (this) {
            Client c = new Client(Store.token(12), account), old = current.put(account, c);
            clients.put(c.id, c);
            if (old != null) {
                old.kicked = true;
                old.events.add(o("type", "kickout"));
            }
            List<JsonObject> kept = offline.remove(account);
            if (kept != null) c.events.addAll(kept);
            notifyAll();
            return o("code", 200, "client", c.id);
        }
    }

    private synchronized JsonObject logout(String client) {
        Client c = client == null ? null : clients.remove(client);
        if (c != null && current.get(c.account) == c) current.remove(c.account);
        notifyAll();
        return o("code", 200);
    }

    private synchronized Client valid(String client) {
        Client c = client == null ? null : clients.get(client);
        return c == null || c.kicked ? null : c;
    }

    private JsonObject send(String client, JsonElement message) {
        Client c = valid(client);
        if (c == null) return o("code", 302);
        if (message == null || !message.isJsonObject()) return o("code", 414);
        JsonObject m = message.getAsJsonObject();
        String to = str(m, "toAccount");
        if (to == null || str(m, "uuid") == null) return o("code", 414);
        m.addProperty("fromAccount", c.account);
        m.addProperty("sessionType", "P2P");
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("serverId", nextServerId());
        boolean blocked;
        synchronized (b.store) { // the receiver blocked the sender: kept from him, as the IM blacklist does
            Store.User from = b.store.byAccid.get(c.account), rcv = b.store.byAccid.get(to);
            blocked = from != null && rcv != null && b.store.shields.contains(Store.key(rcv.id, from.id));
        }
        if (!blocked) deliver(to, o("type", "message", "message", m));
        return o("code", 200, "message", m);
    }

    private synchronized long nextServerId() {
        return ++lastServerId;
    }

    private JsonObject notify(String client, JsonElement notification) {
        Client c = valid(client);
        if (c == null) return o("code", 302);
        if (notification == null || !notification.isJsonObject()) return o("code", 414);
        JsonObject n = notification.getAsJsonObject();
        String to = str(n, "sessionId");
        if (to == null) return o("code", 414);
        n.addProperty("fromAccount", c.account);
        n.addProperty("sessionType", "P2P");
        n.addProperty("time", System.currentTimeMillis());
        deliver(to, o("type", "notification", "notification", n));
        return o("code", 200);
    }

    /** A custom notification the backend sends by itself; content is the app's {"type","data"} payload. */
    void push(String fromAccount, String toAccount, JsonObject content, JsonObject pushPayload, String apnsText) {
        deliver(toAccount, o("type", "notification", "notification", o("sessionId", toAccount, "sessionType", "P2P",
                "fromAccount", fromAccount, "content", BackendServer.GSON.toJson(content), "time", System.currentTimeMillis(),
                "pushPayload", pushPayload, "apnsText", apnsText)));
    }

    private synchronized void deliver(String account, JsonObject event) {
        Client c = current.get(account);
        if (c != null && !c.kicked) c.events.add(event);
        else offline.computeIfAbsent(account, k -> new ArrayList<>()).add(event);
        notifyAll();
    }

    private synchronized JsonObject poll(String client, long waitSeconds) {
        long end = System.currentTimeMillis() + waitSeconds * 1000;
        while (true) {
            Client c = client == null ? null : clients.get(client);
            if (c == null) return o("code", 302);
            if (!c.events.isEmpty()) {
                List<JsonObject> events = new ArrayList<>(c.events);
                c.events.clear();
                if (c.kicked) clients.remove(c.id); // the kickout went out: the client is gone
                return o("code", 200, "events", BackendServer.arr(events));
            }
            if (c.kicked) {
                clients.remove(c.id);
                return o("code", 302);
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) return o("code", 200, "events", BackendServer.arr(List.of()));
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return o("code", 200, "events", BackendServer.arr(List.of()));
            }
        }
    }
}

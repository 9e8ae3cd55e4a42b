/*
 * Part of the backend stand-in (see BackendServer): a small HTTP/1.1 server over the JDK's TLS sockets.
 * (The JDK's HttpsServer rewrites header names to its own case, "Yy-sessid"; the app reads YY-SESSID and
 * YY-TIMESTAMP in their exact case, as the real backend sends them.) One request per connection.
 */
package backend;

import javax.net.ssl.SSLServerSocket;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

final class Http {
    interface Handler {
        void handle(Exchange ex) throws IOException;
    }

    static final class Exchange {
        final String method, path, rawQuery;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> responseHeaders = new LinkedHashMap<>(); // written in their exact case
        byte[] body = new byte[0];
        private final OutputStream out;
        private boolean sent;

        Exchange(String method, String target, OutputStream out) {
            this.method = method;
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            this.rawQuery = q < 0 ? null : target.substring(q + 1);
            this.out = out;
        }

        String header(String name) {
            return headers.get(name);
        }

        void send(int status, String type, byte[] data) throws IOException {
            if (sent) return;
            sent = true;
            // Any status other than 200 goes out with the reason phrase Error; HTTP/1.1 leaves the
            // phrase free, and clients go by the number.
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Error").append("\r\n");
            responseHeaders.put("Content-Type", type);
            responseHeaders.put("Content-Length", String.valueOf(data.length));
            responseHeaders.put("Connection", "close");
            for (Map.Entry<String, String> h : responseHeaders.entrySet())
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(method)) out.write(data);
            out.flush();
        }
    }

    static void serve(SSLServerSocket server, ExecutorService pool, Handler handler) {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> connection(socket, handler));
                } catch (IOException e) {
                    if (server.isClosed()) return;
                }
            }
        }, "backend-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static void connection(Socket socket, Handler handler) {
        try (socket) {
            socket.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String line = readLine(in);
            String[] request = line == null ? new String[0] : line.split(" ");
            // A request line without a target closes the connection with no reply at all, where an
            // HTTP/1.1 server would normally answer 400.
            if (request.length < 2) return;
            Exchange ex = new Exchange(request[0].toUpperCase(), request[1], out);
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) ex.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(ex.header("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            String te = ex.header("Transfer-Encoding"), length = ex.header("Content-Length");
            if (te != null && te.toLowerCase().contains("chunked")) ex.body = chunked(in);
            else if (length != null) ex.body = in.readNBytes(Integer.parseInt(length.trim()));
            handler.handle(ex);
            // This runs after every handler, but send returns at once after a first response, so
            // this empty 500 reaches the client only when the handler sent nothing.
            ex.send(500, "text/plain", new byte[0]);
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no HTTP
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String size = readLine(in);
            if (size == null) break;
            int semi = size.indexOf(';');
            int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
            if (n == 0) {
                // Trailer fields after the zero-size chunk are read past and dropped, never added
                // to the request headers.
                while (true) { // trailers
                    String t = readLine(in);
                    if (t == null || t.isEmpty()) break;
                }
                break;
            }
            body.write(in.readNBytes(n));
            readLine(in);
        }
        return body.toByteArray();
    }
}

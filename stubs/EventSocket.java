/*
 * STAND-IN, for runs and tests on one machine: the telephony switch's event socket on
 * 127.0.0.1:8021, as background/FreeSwitchEslService and helper/FreeSwitchEventListener use it
 * through the ESL client library: "Content-Type: auth/request", "auth <password>" answered by a
 * command/reply, "event plain <names>" subscriptions, "api <command>" (answered with an error: the
 * stand-in runs no switch commands) and events sent as text/event-plain with Content-Length, their
 * header values URL-encoded. Written from the callers; not the switch's code.
 *
 * Test controls, HTTP on 127.0.0.1:8022:
 *   POST /_stub/event?Event-Name=CHANNEL_STATE&Caller-Caller-ID-Number=1001&Channel-State=CS_ROUTING
 *        sends one event (Event-Name defaults to CHANNEL_STATE; every parameter becomes a header)
 *        to each authenticated connection subscribed to it; answers {"delivered":n}.
 *   GET  /_stub/received   the commands that clients sent (also in <out-dir>/event-socket.log)
 *   GET  /_stub/sessions   the open connections and their subscriptions
 *
 * Usage: java stubs/EventSocket.java [out-dir] [password]   (password defaults to ClueCon)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class EventSocket {

    static final String CORE_UUID = UUID.randomUUID().toString();
    static final AtomicLong sequence = new AtomicLong();
    static final List<Session> sessions = new CopyOnWriteArrayList<>();
    static final List<String> received = new ArrayList<>();
    static Path outDir;
    static String password;

    static class Session {
        final Socket socket;
        final OutputStream out;
        boolean authenticated;
        final Set<String> subscriptions = new LinkedHashSet<>();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void write(String s) throws IOException {
            out.write(s.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void reply(String text) throws IOException {
            write("Content-Type: command/reply\nReply-Text: " + text + "\n\n");
        }
    }

    public static void main(String[] args) throws Exception {
        outDir = Paths.get(args.length > 0 ? args[0] : "stubs/out");
        password = args.length > 1 ? args[1] : "ClueCon";
        Files.createDirectories(outDir);
        control(8022);
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress("127.0.0.1", 8021));
        System.out.println("EventSocket ready on 127.0.0.1:8021, controls on 127.0.0.1:8022");
        while (true) {
            Socket s = server.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static void serve(Socket socket) {
        Session session = null;
        try (socket) {
            session = new Session(socket);
            sessions.add(session);
            session.write("Content-Type: auth/request\n\n");
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            List<String> command = new ArrayList<>();
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty()) {
                    command.add(line);
                    continue;
                }
                if (command.isEmpty()) {
                    continue;
                }
                // The first line is the command; further lines would be headers (none are used here).
                String cmd = command.get(0).trim();
                command.clear();
                record(socket, cmd.startsWith("auth ") ? "auth ****" : cmd);
                if (!handle(session, cmd)) {
                    break;
                }
            }
        } catch (IOException e) {
            System.out.println("connection ended: " + e.getMessage());
        } finally {
            sessions.remove(session);
        }
    }

    /** Returns false when the connection is to close. */
    static boolean handle(Session session, String cmd) throws IOException {
        String word = cmd.split("\\s+")[0].toLowerCase();
        String rest = cmd.length() > word.length() ? cmd.substring(word.length()).trim() : "";
        if (word.equals("auth")) {
            session.authenticated = rest.equals(password);
            session.reply(session.authenticated ? "+OK accepted" : "-ERR invalid");
            return session.authenticated;
        }
        if (!session.authenticated) {
            session.reply("-ERR not authenticated");
            return true;
        }
        switch (word) {
            case "event": {
                String[] parts = rest.split("\\s+");
                if (!parts[0].equalsIgnoreCase("plain")) {
                    session.reply("-ERR only the plain event format is served here");
                    return true;
                }
                for (int i = 1; i < parts.length; i++) {
                    session.subscriptions.add(parts[i].toUpperCase());
                }
                session.reply("+OK event listener enabled plain");
                return true;
            }
            case "noevents":
                session.subscriptions.clear();
                session.reply("+OK no longer listening for events");
                return true;
            case "api": {
                String body = "-ERR " + rest + " is not run by this stand-in\n";
                session.write("Content-Type: api/response\nContent-Length: " + body.getBytes(StandardCharsets.UTF_8).length + "\n\n" + body);
                return true;
            }
            case "exit":
                session.reply("+OK bye");
                return false;
            default:
                session.reply("-ERR command not found");
                return true;
        }
    }

    static void record(Socket socket, String cmd) {
        String line = "{\"time\":\"" + Instant.now() + "\",\"client\":\"" + socket.getRemoteSocketAddress() + "\",\"command\":\""
                + cmd.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        synchronized (received) {
            received.add(line);
            try {
                Files.writeString(outDir.resolve("event-socket.log"), line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Builds one text/event-plain message and writes it to every subscribed, authenticated session. */
    static int emit(Map<String, String> given) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Event-Name", given.getOrDefault("Event-Name", "CHANNEL_STATE"));
        headers.put("Core-UUID", CORE_UUID);
        headers.put("Event-Date-Timestamp", Long.toString(System.currentTimeMillis() * 1000));
        headers.put("Event-Sequence", Long.toString(sequence.incrementAndGet()));
        headers.putAll(given);
        StringBuilder body = new StringBuilder();
        headers.forEach((k, v) -> body.append(k).append(": ").append(URLEncoder.encode(v, StandardCharsets.UTF_8).replace("+", "%20")).append('\n'));
        String message = "Content-Length: " + body.toString().getBytes(StandardCharsets.UTF_8).length + "\nContent-Type: text/event-plain\n\n" + body;
        String name = headers.get("Event-Name").toUpperCase();
        int delivered = 0;
        for (Session s : sessions) {
            if (s.authenticated && (s.subscriptions.contains("ALL") || s.subscriptions.contains(name))) {
                try {
                    s.write(message);
                    delivered++;
                } catch (IOException e) {
                    System.out.println("event not delivered: " + e.getMessage());
                }
            }
        }
        return delivered;
    }

    static void control(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (method.equals("POST") && path.equals("/_stub/event")) {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                if ("application/x-www-form-urlencoded".equals(ex.getRequestHeaders().getFirst("Content-Type"))) {
                    p.putAll(params(body));
                }
                send(ex, 200, "{\"delivered\":" + emit(p) + "}");
            } else if (method.equals("GET") && path.equals("/_stub/received")) {
                synchronized (received) {
                    send(ex, 200, "[" + String.join(",", received) + "]");
                }
            } else if (method.equals("GET") && path.equals("/_stub/sessions")) {
                List<String> rows = new ArrayList<>();
                for (Session s : sessions) {
                    rows.add("{\"client\":\"" + s.socket.getRemoteSocketAddress() + "\",\"authenticated\":" + s.authenticated
                            + ",\"subscriptions\":\"" + String.join(" ", s.subscriptions) + "\"}");
                }
                send(ex, 200, "[" + String.join(",", rows) + "]");
            } else {
                send(ex, 404, "{\"message\":\"no such path\"}");
            }
        });
        http.start();
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}

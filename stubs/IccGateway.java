/*
 * STAND-IN, for runs and tests on one machine: an ICC3/ICC4 media gateway's status port (TCP 4747)
 * as thread/ICC4Thread, tasks/ICC4KeepAlive and helper/MediaGateway use it. The program writes a
 * Connect packet (<CAcd><Connect>...</CAcd>) after connecting and again as keep-alive; the first
 * one on a connection is answered with a handshake packet (<Acdpktg/>) and a state packet, each
 * later one with a state packet, and every change of state is pushed to the open connections.
 * A state packet has one <AcdpktA> per card slot (Slot, Card_name, State, SName) and one <AcdpktB>
 * with Cpu0/Cpu1 ("<n> M|S <status>") and PS1_Stat/PS2_Stat ("<n> <status>"), between lines
 * "<Sacd>" and "</Sacd>". Written from the callers; not the gateway's code.
 *
 * Test controls, HTTP on 127.0.0.1:<control port>:
 *   POST /_stub/slot?slot=3&name=E1-CARD&state=7&sname=ACTIVE   add or change a card (state 6 or 7 is healthy)
 *   POST /_stub/slot/remove?slot=3                              take a card out
 *   POST /_stub/cpu?cpu=0&role=M&status=PRESENT                 cpu 0|1, role M|S, status without spaces
 *   POST /_stub/ps?ps=1&status=PRESENT                          power supply 1|2
 *   GET  /_stub/state       the state packet as it would be sent now
 *   GET  /_stub/received    the packets the program sent (also in <out-dir>/icc-gateway-<ip>.log)
 *
 * Usage: java stubs/IccGateway.java [out-dir] [bind ip, default 127.0.0.1] [port, 4747] [control port, 4748]
 * (another gateway can run at the same time on another loopback address, e.g. 127.0.0.2).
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class IccGateway {

    /** slot number -> {card name, state, state name} */
    static final Map<Integer, String[]> slots = new TreeMap<>();
    static final String[] cpu = {"M PRESENT", "S PRESENT"};
    static final String[] ps = {"PRESENT", "PRESENT"};
    static final List<OutputStream> connected = new CopyOnWriteArrayList<>();
    static final List<String> received = new ArrayList<>();
    static Path log;

    public static void main(String[] args) throws Exception {
        Path outDir = Paths.get(args.length > 0 ? args[0] : "stubs/out");
        String ip = args.length > 1 ? args[1] : "127.0.0.1";
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 4747;
        int controlPort = args.length > 3 ? Integer.parseInt(args[3]) : 4748;
        Files.createDirectories(outDir);
        log = outDir.resolve("icc-gateway-" + ip + ".log");
        control(ip, controlPort);
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(ip, port));
        System.out.println("IccGateway ready on " + ip + ":" + port + ", controls on " + ip + ":" + controlPort);
        while (true) {
            Socket s = server.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static void serve(Socket socket) {
        OutputStream out = null;
        try (socket) {
            out = socket.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            List<String> packet = new ArrayList<>();
            boolean handshaken = false;
            for (String line; (line = in.readLine()) != null; ) {
                packet.add(line);
                if (!line.trim().equals("</CAcd>")) {
                    continue;
                }
                String text = String.join("\n", packet);
                packet.clear();
                record(socket, text);
                if (!text.contains("<Connect>") || !text.contains("<Client ")) {
                    continue;
                }
                if (!handshaken) {
                    handshaken = true;
                    write(out, "<Sacd>\n<Acdpktg/>\n</Sacd>\n");
                    connected.add(out);
                }
                write(out, statePacket());
            }
        } catch (IOException e) {
            System.out.println("connection ended: " + e.getMessage());
        } finally {
            connected.remove(out);
        }
    }

    static void write(OutputStream out, String s) throws IOException {
        synchronized (out) {
            out.write(s.getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
    }

    static void record(Socket socket, String packet) {
        String line = "{\"time\":\"" + Instant.now() + "\",\"client\":\"" + socket.getRemoteSocketAddress() + "\",\"packet\":\""
                + packet.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"}";
        synchronized (received) {
            received.add(line);
            try {
                Files.writeString(log, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static synchronized String statePacket() {
        StringBuilder b = new StringBuilder("<Sacd>\n");
        slots.forEach((slot, card) -> b.append("<AcdpktA>\n")
                .append("<Slot Value=\"").append(slot).append("\"/>\n")
                .append("<Card_name Value=\"").append(xml(card[0])).append("\"/>\n")
                .append("<State Value=\"").append(xml(card[1])).append("\"/>\n")
                .append("<SName Value=\"").append(xml(card[2])).append("\"/>\n")
                .append("</AcdpktA>\n"));
        b.append("<AcdpktB>\n")
                .append("<Cpu0 Value=\"0 ").append(xml(cpu[0])).append("\"/>\n")
                .append("<Cpu1 Value=\"1 ").append(xml(cpu[1])).append("\"/>\n")
                .append("<PS1_Stat Value=\"1 ").append(xml(ps[0])).append("\"/>\n")
                .append("<PS2_Stat Value=\"2 ").append(xml(ps[1])).append("\"/>\n")
                .append("</AcdpktB>\n</Sacd>\n");
        return b.toString();
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void pushState() {
        String packet = statePacket();
        for (OutputStream out : connected) {
            try {
                write(out, packet);
            } catch (IOException e) {
                connected.remove(out);
            }
        }
    }

    static void control(String ip, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            if ("application/x-www-form-urlencoded".equals(ex.getRequestHeaders().getFirst("Content-Type"))) {
                p.putAll(params(body));
            }
            String error = null;
            try {
                if (method.equals("GET") && path.equals("/_stub/state")) {
                    send(ex, 200, "application/xml", statePacket());
                    return;
                } else if (method.equals("GET") && path.equals("/_stub/received")) {
                    synchronized (received) {
                        send(ex, 200, "application/json", "[" + String.join(",", received) + "]");
                    }
                    return;
                } else if (method.equals("POST") && path.equals("/_stub/slot")) {
                    int slot = Integer.parseInt(p.get("slot"));
                    String sname = p.getOrDefault("sname", "");
                    if (sname.isEmpty()) {
                        error = "sname must not be empty";
                    } else {
                        synchronized (IccGateway.class) {
                            slots.put(slot, new String[] {p.getOrDefault("name", "CARD" + slot), p.getOrDefault("state", "7"), sname});
                        }
                    }
                } else if (method.equals("POST") && path.equals("/_stub/slot/remove")) {
                    synchronized (IccGateway.class) {
                        slots.remove(Integer.parseInt(p.get("slot")));
                    }
                } else if (method.equals("POST") && path.equals("/_stub/cpu")) {
                    int n = Integer.parseInt(p.get("cpu"));
                    String status = p.getOrDefault("status", "PRESENT");
                    if (n < 0 || n > 1 || status.isEmpty() || status.contains(" ")) {
                        error = "cpu is 0 or 1, status one word";
                    } else {
                        synchronized (IccGateway.class) {
                            cpu[n] = p.getOrDefault("role", n == 0 ? "M" : "S") + " " + status;
                        }
                    }
                } else if (method.equals("POST") && path.equals("/_stub/ps")) {
                    int n = Integer.parseInt(p.get("ps"));
                    String status = p.getOrDefault("status", "PRESENT");
                    if (n < 1 || n > 2 || status.isEmpty() || status.contains(" ")) {
                        error = "ps is 1 or 2, status one word";
                    } else {
                        synchronized (IccGateway.class) {
                            ps[n - 1] = status;
                        }
                    }
                } else {
                    send(ex, 404, "text/plain", "no such path");
                    return;
                }
            } catch (RuntimeException e) {
                error = e.toString();
            }
            if (error != null) {
                send(ex, 400, "text/plain", error);
                return;
            }
            pushState();
            send(ex, 200, "application/xml", statePacket());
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

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}

/*
 * STAND-IN, for runs and tests on one machine: a TR-069 auto-configuration server (ACS) offering
 * the HTTP API written in the header comment of component/service/DeviceManagerService.java, its
 * only caller. Written from that caller; not the code of any ACS product. Listens on 127.0.0.1.
 *
 *   POST /login                                   200 {"token":"<new token>"}
 *   every call below needs "Authorization: Bearer <token>" with a token this server handed out
 *   since it started; otherwise 401.
 *   POST /devices/{mac}/reboot | factoryReset     a task for a known device; unknown MAC: 404
 *   POST /devices/{mac}/configuration?version=v   keeps the body as the device's configuration
 *                                                 (a device becomes known by its first upload)
 *   POST /devices/{mac}/firmware?version=v        keeps the body as firmware version v and points
 *                                                 the device at it; an empty body points it at the
 *                                                 firmware held for v (blank v: the newest), 404
 *                                                 when there is none
 *   POST /devices/{mac}/update/{type}             a task: the device applies its last uploaded
 *                                                 configuration or firmware; 404 when none
 *   GET  /devices/{mac}/configuration             200 the last uploaded configuration; 404 if none
 *
 * Devices, firmware, tokens and tasks live in memory only. Every task is also printed on stdout.
 * A MAC is matched by its hex digits, in any case or punctuation.
 *
 * Usage: java stubs/AcsServer.java [port]        (port default 3000)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AcsServer {

    static class Device {
        String mac;
        byte[] configuration;
        String configurationVersion;
        String firmwareVersion;
        List<String> tasks = new ArrayList<>();
    }

    static final Set<String> tokens = new HashSet<>();
    static final Map<String, Device> devices = new HashMap<>();
    /** Firmware files by version, in upload order, so the last entry is the newest. */
    static final LinkedHashMap<String, byte[]> firmware = new LinkedHashMap<>();
    static int taskCount = 0;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.createContext("/", AcsServer::handle);
        server.start();
        System.out.println(Instant.now() + " ACS stand-in listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (AcsServer.class) {
                route(ex, body);
            }
        } catch (Exception e) {
            send(ex, 500, json("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    static void route(HttpExchange ex, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());

        if (path.equals("/login")) {
            if (!method.equals("POST")) {
                send(ex, 405, json("error", "use POST"));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            log("login from " + ex.getRemoteAddress().getAddress().getHostAddress());
            send(ex, 200, json("token", token));
            return;
        }

        String[] parts = path.split("/");
        // "", "devices", mac, action[, type]
        if (parts.length < 4 || parts.length > 5 || !parts[1].equals("devices")) {
            send(ex, 404, json("error", "no such resource " + path));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7).trim())) {
            send(ex, 401, json("error", "invalid or missing token"));
            return;
        }
        String mac = URLDecoder.decode(parts[2], StandardCharsets.UTF_8);
        String key = mac.toLowerCase().replaceAll("[^0-9a-f]", "");
        if (key.length() != 12) {
            send(ex, 400, json("error", "invalid MAC " + mac));
            return;
        }
        String action = parts[3];
        Device device = devices.get(key);

        if (parts.length == 5) {
            if (!action.equals("update") || !method.equals("POST")) {
                send(ex, 404, json("error", "no such resource " + path));
                return;
            }
            update(ex, device, mac, parts[4]);
            return;
        }
        switch (action) {
            case "reboot":
            case "factoryReset":
                if (!method.equals("POST")) {
                    send(ex, 405, json("error", "use POST"));
                } else if (device == null) {
                    send(ex, 404, json("error", "unknown device " + mac));
                } else {
                    send(ex, 200, task(device, action));
                }
                return;
            case "configuration":
                if (method.equals("GET")) {
                    if (device == null || device.configuration == null) {
                        send(ex, 404, json("error", "no configuration for device " + mac));
                    } else {
                        sendBytes(ex, 200, "application/octet-stream", device.configuration);
                    }
                } else if (method.equals("POST")) {
                    if (body.length == 0) {
                        send(ex, 400, json("error", "empty configuration file"));
                        return;
                    }
                    device = known(key, mac);
                    device.configuration = body;
                    device.configurationVersion = query.getOrDefault("version", "");
                    log("device " + mac + ": configuration uploaded, version '" + device.configurationVersion + "', "
                            + body.length + " bytes");
                    send(ex, 200, "{\"mac\":" + q(mac) + ",\"type\":\"configuration\",\"version\":"
                            + q(device.configurationVersion) + ",\"size\":" + body.length + "}");
                } else {
                    send(ex, 405, json("error", "use GET or POST"));
                }
                return;
            case "firmware":
                if (!method.equals("POST")) {
                    send(ex, 405, json("error", "use POST"));
                    return;
                }
                String version = query.getOrDefault("version", "");
                if (body.length > 0) {
                    firmware.remove(version);
                    firmware.put(version, body);
                    log("firmware version '" + version + "' uploaded, " + body.length + " bytes");
                } else {
                    if (version.isEmpty() && !firmware.isEmpty()) {
                        version = new ArrayList<>(firmware.keySet()).get(firmware.size() - 1);
                    }
                    if (!firmware.containsKey(version)) {
                        send(ex, 404, json("error", "no firmware held for version '" + version + "'"));
                        return;
                    }
                }
                device = known(key, mac);
                device.firmwareVersion = version;
                log("device " + mac + ": firmware set to version '" + version + "'");
                send(ex, 200, "{\"mac\":" + q(mac) + ",\"type\":\"firmware\",\"version\":" + q(version)
                        + ",\"size\":" + firmware.get(version).length + "}");
                return;
            default:
                send(ex, 404, json("error", "no such resource " + path));
        }
    }

    static void update(HttpExchange ex, Device device, String mac, String type) throws IOException {
        if (!type.equals("configuration") && !type.equals("firmware")) {
            send(ex, 400, json("error", "type must be configuration or firmware"));
            return;
        }
        if (device == null) {
            send(ex, 404, json("error", "unknown device " + mac));
            return;
        }
        boolean held = type.equals("configuration") ? device.configuration != null : device.firmwareVersion != null;
        if (!held) {
            send(ex, 404, json("error", "no " + type + " uploaded for device " + mac));
            return;
        }
        String version = type.equals("configuration") ? device.configurationVersion : device.firmwareVersion;
        send(ex, 200, task(device, "apply " + type + " version '" + version + "'"));
    }

    static Device known(String key, String mac) {
        Device device = devices.get(key);
        if (device == null) {
            device = new Device();
            device.mac = mac;
            devices.put(key, device);
            log("device " + mac + " provisioned");
        }
        return device;
    }

    static String task(Device device, String name) {
        int id = ++taskCount;
        String entry = "task " + id + " " + name;
        device.tasks.add(entry);
        log("device " + device.mac + ": " + entry + " (" + device.tasks.size() + " tasks for this device)");
        return "{\"taskId\":" + id + ",\"mac\":" + q(device.mac) + ",\"task\":" + q(name) + "}";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.put(name, value);
        }
        return values;
    }

    static void log(String line) {
        System.out.println(Instant.now() + " " + line);
    }

    static String json(String name, String value) {
        return "{" + q(name) + ":" + q(value) + "}";
    }

    static String q(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    static void send(HttpExchange ex, int status, String jsonBody) throws IOException {
        sendBytes(ex, status, "application/json", jsonBody.getBytes(StandardCharsets.UTF_8));
    }

    static void sendBytes(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}

/*
 * STAND-IN, for runs and tests on one machine: the telephony switch's HTTP servers that this
 * program calls. Written from the program's callers; not the switch's code. Listens on 127.0.0.1.
 *
 *   services port (8101)  the switch's management web app ("services"), reached through
 *                         stubs/nginx.conf as http(s)://127.0.0.1/services/api/v2/..., plus POST /hostname
 *   ppdr port (8102)      the PPDR app: POST /ppdr/api/v2/broadcast/sendTextMessage,
 *                         /ppdr/api/v2/broadcast/updateGroupStreamStatus, /ppdr/api/v2/messaging/send-event
 *   relay port (8989)     the WebSocket relay (POST /sendEvent, /sendUserNotification) and the call
 *                         server (GET /channels, GET /api/v2/realtime/channels) from a call table
 *   sms port (8103)       an SMS gateway: GET /sms/send?to=<number>&text=<message>
 *   device port (8996)    the local device-action service: POST /app/v2/device/action/<action>/<extension>
 *
 * Test controls on each port: GET /_stub/received lists what that port recorded (also appended to
 * <out-dir>/<port name>.log); calls: POST /_stub/calls (caller, callee, callerName, calleeName,
 * inboundGateway, outboundGateway, callerIp, calleeIp, ringEpoch, answerEpoch, state),
 * POST /_stub/calls/answer?id=N, POST /_stub/calls/remove[?id=N], GET /_stub/calls;
 * registrations (services port): POST /_stub/registrations (extension, name, extensionType,
 * extensionSubType, contact, rluCode, userAgent, assignedUser, expires seconds),
 * POST /_stub/registrations/remove[?extension=X], GET /_stub/registrations.
 *
 * Usage: java stubs/SwitchServices.java [settings.properties] [out-dir]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class SwitchServices {

    interface Handler { void handle(HttpExchange ex, Map<String, String> p, String body) throws Exception; }

    static Path configFile;
    static Path outDir;
    static final Map<Integer, Call> calls = new LinkedHashMap<>();
    static int nextCallId = 1;
    static final Map<String, Registration> registrations = new LinkedHashMap<>();
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void main(String[] args) throws Exception {
        configFile = Paths.get(args.length > 0 ? args[0] : "stubs/switch-services.properties");
        outDir = Paths.get(args.length > 1 ? args[1] : "stubs/out");
        Files.createDirectories(outDir);
        Properties c = config();

        Map<String, Handler> services = new LinkedHashMap<>();
        String api = "/services/api/v2/";
        services.put("GET " + api + "callServerManagerFile/emailList/conf", SwitchServices::mailConf);
        services.put("GET " + api + "callServerManagerFile/emailList/NMS", SwitchServices::mailNms);
        services.put("GET " + api + "systemConfig/list", SwitchServices::systemConfig);
        services.put("POST " + api + "node-control/backup/system/with-data", (ex, p, b) -> backup(ex, "backup_full_", true));
        services.put("POST " + api + "node-control/backup/system/configuration", (ex, p, b) -> backup(ex, "backup_config_", false));
        services.put("POST " + api + "telemetry/systemInfo/loadAverage", (ex, p, b) -> sensors(ex, loadAverage()));
        services.put("POST " + api + "telemetry/systemInfo/virtualMemory", (ex, p, b) -> sensors(ex, memory("Swap", "Virtual")));
        services.put("POST " + api + "telemetry/systemInfo/realMemory", (ex, p, b) -> sensors(ex, memory("Mem", "Real")));
        services.put("POST " + api + "telemetry/systemInfo/diskStorage", (ex, p, b) -> sensors(ex, disk()));
        services.put("POST " + api + "telemetry/systemInfo/additionalInfo", (ex, p, b) -> sensors(ex, additionalInfo()));
        services.put("POST " + api + "extensions/registeredList", SwitchServices::registeredList);
        services.put("POST /hostname", (ex, p, b) -> send(ex, 200, "text/plain", hostname()));
        services.put("GET /_stub/registrations", (ex, p, b) -> send(ex, 200, "application/json", registrationsJson()));
        services.put("POST /_stub/registrations", SwitchServices::addRegistration);
        services.put("POST /_stub/registrations/remove", SwitchServices::removeRegistration);
        serve("services", Integer.parseInt(c.getProperty("services.port", "8101")), services, true);

        Map<String, Handler> ppdr = new LinkedHashMap<>();
        ppdr.put("POST /ppdr/api/v2/broadcast/sendTextMessage", SwitchServices::accepted);
        ppdr.put("POST /ppdr/api/v2/broadcast/updateGroupStreamStatus", SwitchServices::accepted);
        ppdr.put("POST /ppdr/api/v2/messaging/send-event", SwitchServices::accepted);
        serve("ppdr", Integer.parseInt(c.getProperty("ppdr.port", "8102")), ppdr, true);

        Map<String, Handler> relay = new LinkedHashMap<>();
        relay.put("POST /sendEvent", SwitchServices::accepted);
        relay.put("POST /sendUserNotification", SwitchServices::accepted);
        relay.put("GET /channels", (ex, p, b) -> send(ex, 200, "application/json", channelsJson()));
        relay.put("GET /api/v2/realtime/channels", (ex, p, b) -> send(ex, 200, "application/json", channelsJson()));
        relay.put("GET /_stub/calls", (ex, p, b) -> send(ex, 200, "application/json", callsJson()));
        relay.put("POST /_stub/calls", SwitchServices::addCall);
        relay.put("POST /_stub/calls/answer", SwitchServices::answerCall);
        relay.put("POST /_stub/calls/remove", SwitchServices::removeCall);
        serve("relay", Integer.parseInt(c.getProperty("relay.port", "8989")), relay, false);

        Map<String, Handler> device = new LinkedHashMap<>();
        device.put("POST /app/v2/device/action/*", SwitchServices::accepted);
        serve("device", Integer.parseInt(c.getProperty("device.port", "8996")), device, false);

        smsGateway(Integer.parseInt(c.getProperty("sms.port", "8103")));
        System.out.println("SwitchServices ready, recording to " + outDir.toAbsolutePath());
    }

    static Properties config() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(configFile.toFile())) {
            p.load(in);
        }
        return p;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static void serve(String name, int port, Map<String, Handler> routes, boolean clusterAuth) throws IOException {
        Recorder recorder = new Recorder(name);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String path = ex.getRequestURI().getPath();
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                if ("application/x-www-form-urlencoded".equals(ex.getRequestHeaders().getFirst("Content-Type"))) {
                    p.putAll(params(body));
                }
                if (path.equals("/_stub/received")) {
                    send(ex, 200, "application/json", recorder.list());
                    return;
                }
                String route = ex.getRequestMethod() + " " + path;
                Handler h = routes.getOrDefault(route, routes.entrySet().stream()
                        .filter(e -> e.getKey().endsWith("*") && route.startsWith(e.getKey().substring(0, e.getKey().length() - 1)))
                        .map(Map.Entry::getValue).findFirst().orElse(null));
                if (h == null) {
                    boolean known = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path));
                    send(ex, known ? 405 : 404, "application/json", "{\"status\":false,\"message\":" + q((known ? "method not allowed: " : "no such path: ") + path) + "}");
                    return;
                }
                if (!path.startsWith("/_stub/")) {
                    recorder.add(ex.getRequestMethod(), ex.getRequestURI().toString(), ex.getRequestHeaders().getFirst("Authorization"),
                            ex.getRequestHeaders().getFirst("X-ORIG-IP"), body);
                    String key = config().getProperty("cluster.key", "").trim();
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    if (clusterAuth && !key.isEmpty() && !(auth != null && auth.regionMatches(true, 0, "Cluster ", 0, 8) && auth.substring(8).trim().equals(key))) {
                        send(ex, 401, "application/json", "{\"status\":false,\"message\":\"invalid cluster key\"}");
                        return;
                    }
                }
                h.handle(ex, p, body);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "application/json", "{\"status\":false,\"message\":" + q(String.valueOf(e)) + "}");
            }
        });
        server.start();
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** JSON string literal, or null. */
    static String q(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (ch < 0x20) {
                        b.append(String.format("\\u%04x", (int) ch));
                    } else {
                        b.append(ch);
                    }
            }
        }
        return b.append('"').toString();
    }

    static String q(Long n) {
        return n == null ? "null" : n.toString();
    }

    /** Keeps what one port received, in memory for GET /_stub/received and in <out>/<name>.log. */
    static class Recorder {
        final String name;
        final List<String> records = new ArrayList<>();

        Recorder(String name) {
            this.name = name;
        }

        synchronized int add(String method, String uri, String authorization, String origIp, String body) throws IOException {
            int seq = records.size() + 1;
            String line = "{\"seq\":" + seq + ",\"time\":" + q(Instant.now().toString()) + ",\"method\":" + q(method) + ",\"uri\":" + q(uri)
                    + ",\"authorization\":" + q(authorization) + ",\"origIp\":" + q(origIp) + ",\"body\":" + q(body) + "}";
            records.add(line);
            Files.writeString(outDir.resolve(name + ".log"), line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return seq;
        }

        synchronized String list() {
            return "[" + String.join(",", records) + "]";
        }
    }

    /** PPDR and relay posts: recorded by the caller; the answer numbers what this port received. */
    static void accepted(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        send(ex, 200, "application/json", "{\"status\":true,\"message\":\"received\",\"data\":{\"path\":"
                + q(ex.getRequestURI().getPath()) + ",\"bytes\":" + body.getBytes(StandardCharsets.UTF_8).length + "}}");
    }

    // ---------------------------------------------------------------- services: settings

    static void mailConf(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        Properties c = config();
        send(ex, 200, "application/json", "{\"status\":true,\"data\":[{"
                + "\"mailServer\":" + q(c.getProperty("mail.server")) + ",\"mailPort\":" + q(c.getProperty("mail.port"))
                + ",\"mailSmtPAuth\":" + q(c.getProperty("mail.smtp.auth")) + ",\"mailTTls\":" + q(c.getProperty("mail.ssl"))
                + ",\"mailProtocol\":" + q(c.getProperty("mail.protocol")) + ",\"mailUsername\":" + q(c.getProperty("mail.username"))
                + ",\"mailPassword\":" + q(c.getProperty("mail.password")) + ",\"mailFrom\":" + q(c.getProperty("mail.from")) + "}]}");
    }

    static void mailNms(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        Properties c = config();
        send(ex, 200, "application/json", "{\"status\":true,\"data\":[{\"subject\":" + q(c.getProperty("mail.subject"))
                + ",\"emailBody\":" + q(c.getProperty("mail.body")) + "}]}");
    }

    static void systemConfig(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        Properties c = config();
        send(ex, 200, "application/json", "{\"status\":true,\"data\":[{\"smsUrl\":" + q(c.getProperty("sms.url"))
                + ",\"smsText\":" + q(c.getProperty("sms.text")) + "}]}");
    }

    static String hostname() throws IOException {
        String h = config().getProperty("hostname", "").trim();
        return h.isEmpty() ? InetAddress.getLocalHost().getHostName() : h;
    }

    // ---------------------------------------------------------------- services: backups

    /** Writes <backup.dir>/<prefix>yyyyMMdd_HHmmss.tar.gz (settings; with data also the records) and its .sha256. */
    static synchronized void backup(HttpExchange ex, String prefix, boolean withData) throws Exception {
        Path dir = Paths.get(config().getProperty("backup.dir", "/mnt/backup"));
        Files.createDirectories(dir);
        Path file;
        while (Files.exists(file = dir.resolve(prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".tar.gz"))) {
            Thread.sleep(200);
        }
        Path conf = configFile.toAbsolutePath();
        List<String> cmd = new ArrayList<>(List.of("tar", "-czf", file.toString(), "-C", conf.getParent().toString(), conf.getFileName().toString()));
        if (withData) {
            Path out = outDir.toAbsolutePath();
            cmd.addAll(List.of("-C", out.getParent().toString(), out.getFileName().toString()));
        }
        Process tar = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String tarOut = new String(tar.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // tar exits 1 when a recorded log grew while it was read; the archive is still written.
        if (tar.waitFor() > 1 || !Files.exists(file)) {
            send(ex, 500, "application/json", "{\"status\":false,\"message\":" + q("tar failed: " + tarOut) + "}");
            return;
        }
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)));
        Files.writeString(Paths.get(file + ".sha256"), sha + "  " + file.getFileName() + "\n");
        send(ex, 200, "application/json", "{\"status\":true,\"message\":\"backup created\",\"data\":[{\"file\":" + q(file.toString())
                + ",\"size\":" + Files.size(file) + ",\"sha256\":" + q(sha) + "}]}");
    }

    // ---------------------------------------------------------------- services: system figures of this machine

    static void sensors(HttpExchange ex, Map<String, String> values) throws IOException {
        long now = Instant.now().getEpochSecond();
        List<String> rows = new ArrayList<>();
        values.forEach((k, v) -> rows.add("{\"attributeName\":" + q(k) + ",\"attributeValue\":" + q(v) + ",\"eventEpoch\":" + now + ",\"receivedEpoch\":" + now + "}"));
        send(ex, 200, "application/json", "{\"status\":true,\"data\":[" + String.join(",", rows) + "]}");
    }

    static Map<String, String> loadAverage() throws IOException {
        String[] f = Files.readString(Paths.get("/proc/loadavg")).trim().split("\\s+");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("1 Minute", f[0]);
        m.put("5 Minutes", f[1]);
        m.put("15 Minutes", f[2]);
        m.put("Running Processes", f[3].split("/")[0]);
        m.put("Total Processes", f[3].split("/")[1]);
        return m;
    }

    static Map<String, Long> meminfoKb() throws IOException {
        Map<String, Long> m = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] f = line.split(":?\\s+");
            m.put(f[0], Long.parseLong(f[1]));
        }
        return m;
    }

    /** kind "Mem" (real: MemTotal, MemAvailable) or "Swap" (virtual: SwapTotal, SwapFree), in MB. */
    static Map<String, String> memory(String kind, String label) throws IOException {
        Map<String, Long> kb = meminfoKb();
        long total = kb.get(kind + "Total") / 1024;
        long free = kb.get(kind.equals("Mem") ? "MemAvailable" : "SwapFree") / 1024;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Total " + label + " Memory (MB)", Long.toString(total));
        m.put("Used " + label + " Memory (MB)", Long.toString(total - free));
        m.put("Free " + label + " Memory (MB)", Long.toString(free));
        return m;
    }

    /** From `df -P -k /`: size, used, available and use% of the root file system. */
    static Map<String, String> disk() throws Exception {
        Process df = new ProcessBuilder("df", "-P", "-k", "/").start();
        List<String> lines = new BufferedReader(new InputStreamReader(df.getInputStream())).lines().toList();
        df.waitFor();
        String[] f = lines.get(lines.size() - 1).trim().split("\\s+");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Total Disk (GB)", String.format("%.2f", Long.parseLong(f[1]) / 1048576.0));
        m.put("Used Disk (GB)", String.format("%.2f", Long.parseLong(f[2]) / 1048576.0));
        m.put("Free Disk (GB)", String.format("%.2f", Long.parseLong(f[3]) / 1048576.0));
        m.put("Used Disk (%)", f[4].replace("%", ""));
        return m;
    }

    static Map<String, String> additionalInfo() throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Host Name", hostname());
        String os = "";
        for (String line : Files.readAllLines(Paths.get("/etc/os-release"))) {
            if (line.startsWith("PRETTY_NAME=")) {
                os = line.substring(12).replace("\"", "");
            }
        }
        m.put("Operating System", os);
        m.put("Kernel", Files.readString(Paths.get("/proc/sys/kernel/osrelease")).trim());
        long up = (long) Double.parseDouble(Files.readString(Paths.get("/proc/uptime")).split("\\s+")[0]);
        m.put("Up Time", String.format("%d days, %02d:%02d", up / 86400, (up % 86400) / 3600, (up % 3600) / 60));
        m.put("CPU Cores", Integer.toString(Runtime.getRuntime().availableProcessors()));
        return m;
    }

    // ---------------------------------------------------------------- services: registrations

    static class Registration {
        String extension, name, extensionType, extensionSubType, contact, rluCode, userAgent, assignedUser;
        long registeredAt, expires;
    }

    static void addRegistration(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        if (p.get("extension") == null || p.get("extension").isEmpty()) {
            send(ex, 400, "application/json", "{\"status\":false,\"message\":\"extension is required\"}");
            return;
        }
        Registration r = new Registration();
        r.extension = p.get("extension");
        r.name = p.get("name");
        r.extensionType = p.get("extensionType");
        r.extensionSubType = p.get("extensionSubType");
        r.contact = p.get("contact");
        r.rluCode = p.get("rluCode");
        r.userAgent = p.get("userAgent");
        r.assignedUser = p.get("assignedUser");
        r.registeredAt = Instant.now().getEpochSecond();
        r.expires = Long.parseLong(p.getOrDefault("expires", "3600"));
        synchronized (registrations) {
            registrations.put(r.extension, r);
        }
        send(ex, 200, "application/json", registrationsJson());
    }

    static void removeRegistration(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        synchronized (registrations) {
            if (p.containsKey("extension")) {
                registrations.remove(p.get("extension"));
            } else {
                registrations.clear();
            }
        }
        send(ex, 200, "application/json", registrationsJson());
    }

    static void registeredList(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        send(ex, 200, "application/json", "{\"status\":true,\"data\":" + registrationsJson() + "}");
    }

    /** RegistrationModel[]: status is true until the registration's expiry has passed. */
    static String registrationsJson() {
        long now = Instant.now().getEpochSecond();
        List<String> rows = new ArrayList<>();
        synchronized (registrations) {
            for (Registration r : registrations.values()) {
                long expiry = r.registeredAt + r.expires;
                rows.add("{\"extension\":" + q(r.extension) + ",\"extensionSubType\":" + q(r.extensionSubType) + ",\"extensionType\":" + q(r.extensionType)
                        + ",\"contact\":" + q(r.contact) + ",\"name\":" + q(r.name) + ",\"rluCode\":" + q(r.rluCode) + ",\"userAgent\":" + q(r.userAgent)
                        + ",\"registeredOn\":" + q(stamp(r.registeredAt)) + ",\"assignedUser\":" + q(r.assignedUser)
                        + ",\"expiredOn\":" + q(stamp(expiry)) + ",\"status\":" + (now < expiry) + ",\"currentEpoch\":" + now + "}");
            }
        }
        return "[" + String.join(",", rows) + "]";
    }

    static String stamp(long epochSecond) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSecond), ZoneId.systemDefault()).format(STAMP);
    }

    // ---------------------------------------------------------------- call server: call table

    static class Call {
        int id;
        String caller, callee, callerName, calleeName, inboundGateway, outboundGateway, callerIp, calleeIp, state;
        long created, ringEpoch;
        Long answerEpoch;
    }

    static void addCall(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        if (p.get("caller") == null || p.get("callee") == null) {
            send(ex, 400, "application/json", "{\"status\":false,\"message\":\"caller and callee are required\"}");
            return;
        }
        Call c = new Call();
        c.caller = p.get("caller");
        c.callee = p.get("callee");
        c.callerName = p.get("callerName");
        c.calleeName = p.get("calleeName");
        c.inboundGateway = emptyToNull(p.get("inboundGateway"));
        c.outboundGateway = emptyToNull(p.get("outboundGateway"));
        c.callerIp = p.get("callerIp");
        c.calleeIp = p.get("calleeIp");
        c.state = emptyToNull(p.get("state"));
        c.created = System.currentTimeMillis();
        c.ringEpoch = p.containsKey("ringEpoch") ? Long.parseLong(p.get("ringEpoch")) : c.created;
        c.answerEpoch = p.containsKey("answerEpoch") ? Long.valueOf(p.get("answerEpoch")) : null;
        if (c.answerEpoch != null && c.answerEpoch < c.ringEpoch) {
            send(ex, 400, "application/json", "{\"status\":false,\"message\":\"answerEpoch is before ringEpoch\"}");
            return;
        }
        synchronized (calls) {
            c.id = nextCallId++;
            calls.put(c.id, c);
        }
        send(ex, 200, "application/json", "{\"status\":true,\"id\":" + c.id + "}");
    }

    static void answerCall(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        synchronized (calls) {
            Call c = p.containsKey("id") ? calls.get(Integer.parseInt(p.get("id"))) : null;
            if (c == null) {
                send(ex, 404, "application/json", "{\"status\":false,\"message\":\"no such call\"}");
                return;
            }
            c.answerEpoch = System.currentTimeMillis();
        }
        send(ex, 200, "application/json", callsJson());
    }

    static void removeCall(HttpExchange ex, Map<String, String> p, String body) throws IOException {
        synchronized (calls) {
            if (p.containsKey("id")) {
                calls.remove(Integer.parseInt(p.get("id")));
            } else {
                calls.clear();
            }
        }
        send(ex, 200, "application/json", callsJson());
    }

    static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    static String callsJson() {
        List<String> rows = new ArrayList<>();
        synchronized (calls) {
            for (Call c : calls.values()) {
                rows.add("{\"id\":" + c.id + ",\"caller\":" + q(c.caller) + ",\"callee\":" + q(c.callee) + ",\"callerName\":" + q(c.callerName)
                        + ",\"calleeName\":" + q(c.calleeName) + ",\"inboundGateway\":" + q(c.inboundGateway) + ",\"outboundGateway\":" + q(c.outboundGateway)
                        + ",\"callerIp\":" + q(c.callerIp) + ",\"calleeIp\":" + q(c.calleeIp) + ",\"state\":" + q(c.state)
                        + ",\"ringEpoch\":" + c.ringEpoch + ",\"answerEpoch\":" + q(c.answerEpoch) + "}");
            }
        }
        return "[" + String.join(",", rows) + "]";
    }

    /**
     * Two channels per call: the caller's leg (direction "initiator") and the callee's leg
     * ("recipient"). Epochs in milliseconds; gateways are null when the call has none.
     */
    static String channelsJson() {
        List<String> rows = new ArrayList<>();
        synchronized (calls) {
            for (Call c : calls.values()) {
                String state = c.state != null ? c.state : c.answerEpoch == null ? "ringing" : "answered";
                // internal_ip_address is the local party of the leg's entity side, trunk_ip_address the far end.
                String internalIp = c.inboundGateway != null ? c.calleeIp : c.callerIp;
                String trunkIp = c.inboundGateway != null ? c.callerIp : c.calleeIp;
                rows.add(channel(c, "initiator", state, c.inboundGateway != null ? "gateway/" + c.inboundGateway : "user/" + c.caller,
                        c.caller, c.callee, c.callerName, c.calleeName, internalIp, trunkIp));
                rows.add(channel(c, "recipient", state, c.outboundGateway != null ? "gateway/" + c.outboundGateway : "user/" + c.callee,
                        c.callee, c.caller, c.calleeName, c.callerName, internalIp, trunkIp));
            }
        }
        return "[" + String.join(",", rows) + "]";
    }

    static String channel(Call c, String direction, String state, String entity, String localUser, String remoteUser,
                          String localName, String remoteName, String internalIp, String trunkIp) {
        return "{\"direction\":" + q(direction) + ",\"state\":" + q(state) + ",\"entity\":" + q(entity)
                + ",\"localUser\":" + q(localUser) + ",\"remoteUser\":" + q(remoteUser) + ",\"localName\":" + q(localName) + ",\"remoteName\":" + q(remoteName)
                + ",\"epoch\":" + c.created + ",\"ringEpoch\":" + c.ringEpoch + ",\"answerEpoch\":" + q(c.answerEpoch)
                + ",\"inboundGateway\":" + q(c.inboundGateway) + ",\"outboundGateway\":" + q(c.outboundGateway)
                + ",\"internal_ip_address\":" + q(internalIp) + ",\"trunk_ip_address\":" + q(trunkIp)
                + ",\"coralInboundGateway\":" + q(c.inboundGateway) + ",\"coralInboundGatewayName\":" + q(c.inboundGateway)
                + ",\"coralGatewayName\":" + q(c.outboundGateway) + "}";
    }

    // ---------------------------------------------------------------- SMS gateway

    /**
     * A plain socket server rather than HttpServer: helper/SendSms puts the message into the URL
     * unencoded, and the request target is taken here as everything between the method and the
     * last " HTTP/", so a message with spaces is recorded whole.
     */
    static void smsGateway(int port) throws IOException {
        Recorder recorder = new Recorder("sms");
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress("127.0.0.1", port));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> smsRequest(s, recorder)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    static void smsRequest(Socket s, Recorder recorder) {
        try (s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
            }
            int code;
            String answer;
            int end = requestLine == null ? -1 : requestLine.lastIndexOf(" HTTP/");
            int start = requestLine == null ? -1 : requestLine.indexOf(' ');
            if (end <= start) {
                code = 400;
                answer = "bad request line";
            } else {
                String method = requestLine.substring(0, start);
                String target = requestLine.substring(start + 1, end);
                int qm = target.indexOf('?');
                String path = qm < 0 ? target : target.substring(0, qm);
                if (method.equals("GET") && path.equals("/_stub/received")) {
                    code = 200;
                    answer = recorder.list();
                } else if (!path.equals("/sms/send")) {
                    code = 404;
                    answer = "no such path: " + path;
                } else if (!method.equals("GET")) {
                    code = 405;
                    answer = "method not allowed";
                } else {
                    Map<String, String> p = new LinkedHashMap<>();
                    if (qm >= 0) {
                        for (String pair : target.substring(qm + 1).split("&")) {
                            int eq = pair.indexOf('=');
                            String v = eq < 0 ? "" : pair.substring(eq + 1);
                            try {
                                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
                            } catch (IllegalArgumentException e) {
                                // a stray '%' is kept as sent
                            }
                            p.put(eq < 0 ? pair : pair.substring(0, eq), v);
                        }
                    }
                    String to = p.get("to");
                    String text = p.get("text");
                    if (to == null || to.isBlank() || text == null || text.isEmpty()) {
                        code = 400;
                        answer = "to and text are required";
                    } else {
                        int seq = recorder.add(method, target, headers.get("authorization"), headers.get("x-orig-ip"),
                                "{\"to\":" + q(to) + ",\"text\":" + q(text) + ",\"params\":" + q(p.toString()) + "}");
                        code = 200;
                        answer = "Accepted message " + seq + " for " + to.trim() + " (" + text.length() + " characters)";
                    }
                }
            }
            byte[] b = answer.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + (answer.startsWith("[") ? "application/json" : "text/plain")
                    + ";charset=UTF-8\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(b);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

import com.welrozo.telemetry.bootstrap.JwtUserDetailConfiguration;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.JwtUtil;
import com.welrozo.telemetry.helper.SpringHelper;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

/**
 * The three schemes of JwtAuthenticationFilter and the STOMP CONNECT check, with users of the
 * users database (switch, m_user) made for the test.
 */
class AuthenticationTest extends RunningProgram {

    /** Open to ROLE_NMS_VIEWER by default-data/api-security-mapping.json. */
    private static final String VIEWER_PATH = "/api/v2/SCADAAsset/list";
    /** Falls under "/api/v2/", for ROLE_ADMIN and ROLE_NMSADMIN only. */
    private static final String ADMIN_PATH = "/api/v2/location/list";
    private static final String USER_IP = "127.0.0.42";

    private static String viewer;
    private static String viewerKey;

    @BeforeAll
    static void createUsers() {
        viewer = "viewer-" + ThreadLocalRandom.current().nextInt(100_000, 1_000_000);
        viewerKey = "key-" + UUID.randomUUID();
        createViewer(viewer, USER_IP, viewerKey);
    }

    @Test
    void bearerTokenIsAcceptedForTheUsersRolesOnly() throws Exception {
        String token = tokenOf(viewer);
        assertEquals(200, send("GET", VIEWER_PATH, null, "Authorization", "Bearer " + token).statusCode());
        assertEquals(401, send("POST", ADMIN_PATH, "{}", "Authorization", "Bearer " + token).statusCode());
    }

    @Test
    void bearerTokenIsRefusedWhenForgedOrTheUsersSecurityUuidChanged() throws Exception {
        String forged = Jwts.builder().setSubject(viewer).claim("keys", List.of("WS-ACCESS"))
                .claim("roles", List.of("ROLE_NMS_VIEWER")).signWith(SignatureAlgorithm.HS512, randomKey()).compact();
        assertEquals(401, send("GET", VIEWER_PATH, null, "Authorization", "Bearer " + forged).statusCode());
        assertEquals(401, send("GET", VIEWER_PATH, null, "Authorization", "Bearer not-a-token").statusCode());

        String user = "rotated-" + ThreadLocalRandom.current().nextInt(100_000, 1_000_000);
        createViewer(user, null, null);
        String token = tokenOf(user);
        assertEquals(200, send("GET", VIEWER_PATH, null, "Authorization", "Bearer " + token).statusCode());
        users().update("UPDATE m_user SET uuid_security = ? WHERE username = ?", UUID.randomUUID().toString(), user);
        HttpResponse<String> refused = send("GET", VIEWER_PATH, null, "Authorization", "Bearer " + token);
        assertEquals(401, refused.statusCode());
        assertEquals("Invalid Token provided in the Authorization header", json(refused).get("message").asText());
    }

    @Test
    void opaqueKeyIsAcceptedFromTheUsersIpOnly() throws Exception {
        assertEquals(200, send("GET", VIEWER_PATH, null, "Authorization", "Opaque " + viewerKey, "X-ORIG-IP", USER_IP).statusCode());

        HttpResponse<String> otherIp = send("GET", VIEWER_PATH, null, "Authorization", "Opaque " + viewerKey, "X-ORIG-IP", "127.0.0.43");
        assertEquals(401, otherIp.statusCode());
        assertEquals("Invalid API key provided in the Authorization header from IP address:127.0.0.43",
                json(otherIp).get("message").asText());
        assertEquals(401, send("GET", VIEWER_PATH, null, "Authorization", "Opaque wrong-" + viewerKey, "X-ORIG-IP", USER_IP).statusCode());
    }

    @Test
    void clusterKeyIsAcceptedFromANodeIpOnly() throws Exception {
        assertEquals(200, cluster("GET", VIEWER_PATH, null).statusCode());
        assertEquals(401, send("GET", VIEWER_PATH, null, "Authorization", "Cluster " + Constants.CLUSTER_KEY,
                "X-ORIG-IP", "127.255.1.1").statusCode());
        assertEquals(401, send("GET", VIEWER_PATH, null, "Authorization", "Cluster not-the-key",
                "X-ORIG-IP", "127.0.0.1").statusCode());
        HttpResponse<String> basic = send("GET", VIEWER_PATH, null, "Authorization", "Basic YWRtaW46YWRtaW4=");
        assertEquals(401, basic.statusCode());
        assertEquals("Invalid Authorization header value", json(basic).get("message").asText());
    }

    @Test
    void stompConnectIsAcceptedWithABearerTokenOrTheWebsocketKey() throws Exception {
        for (String authorization : List.of("Bearer " + tokenOf(viewer), "Opaque " + Constants.WEBSOCKET_KEY)) {
            StompSession session = stompConnect(authorization);
            assertTrue(session.isConnected(), authorization);
            session.disconnect();
        }
    }

    @Test
    void stompConnectIsRefusedOtherwise() {
        for (String authorization : new String[] { null, "Opaque wrong-key", "Bearer not-a-token",
                "Cluster " + Constants.CLUSTER_KEY }) {
            assertThrows(ExecutionException.class, () -> stompConnect(authorization), String.valueOf(authorization));
        }
    }

    private static StompSession stompConnect(String authorization) throws Exception {
        WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
        StompHeaders headers = new StompHeaders();
        if (authorization != null) {
            headers.add("Authorization", authorization);
        }
        return client.connect(STOMP_URL, (WebSocketHttpHeaders) null, headers,
                new StompSessionHandlerAdapter() {
                }).get(20, TimeUnit.SECONDS);
    }

    /** A user of the users database with the role ROLE_NMS_VIEWER. */
    private static void createViewer(String username, String ipAddress, String key) {
        JdbcTemplate users = users();
        users.update("INSERT INTO m_role (shortcode, description, enabled, createdon) VALUES ('ROLE_NMS_VIEWER', 'NMS viewer', 1, now())"
                + " ON CONFLICT (shortcode) DO NOTHING");
        Integer role = users.queryForObject("SELECT id FROM m_role WHERE shortcode = 'ROLE_NMS_VIEWER'", Integer.class);
        Integer user = users.queryForObject("INSERT INTO m_user (username, password, enabled, failedattempts, accountexpired,"
                + " accountlocked, credentialsexpired, createdon, uuid_security, ipaddress, key_value)"
                + " VALUES (?, 'unused', 1, 0, false, false, false, now(), ?, ?, ?) RETURNING id",
                Integer.class, username, UUID.randomUUID().toString(), ipAddress, key);
        users.update("INSERT INTO m_userrole (role, \"user\", createdon) VALUES (?, ?, now())", role, user);
    }

    private static String tokenOf(String username) {
        return SpringHelper.getBean(JwtUtil.class)
                .generateToken(SpringHelper.getBean(JwtUserDetailConfiguration.class).loadUserByUsername(username));
    }

    private static byte[] randomKey() {
        byte[] key = new byte[64];
        new SecureRandom().nextBytes(key);
        return key;
    }

    private static JdbcTemplate users() {
        return new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/switch", "postgres", ""));
    }
}

package com.welrozo.telemetry.helper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

import com.welrozo.telemetry.model.UserInfo;
import com.welrozo.telemetry.service.user.service.UserRoleMenuService;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

/**
 * Issues and checks the API's JWTs. A token is signed with this process's own secret and names
 * the keys it may be checked against: the user's security UUID (REST) and WS-ACCESS (WebSocket).
 * Changing a user's security UUID therefore ends the user's REST tokens.
 */
@Component
public class JwtUtil {

    public static final long JWT_TOKEN_VALIDITY_MILLIS = 5 * 60 * 60 * 1000L;
    private static final String KEYS_CLAIM = "keys";

    private final byte[] secret = new byte[64];

    @Autowired
    private UserRoleMenuService userRoleMenuService;

    public JwtUtil() {
        new SecureRandom().nextBytes(secret);
    }

    public String generateToken(UserDetails userDetails) {
        Map<String, Object> claims = new HashMap<>();
        List<String> keys = new ArrayList<>();
        if (userDetails instanceof UserInfo) {
            keys.add(((UserInfo) userDetails).getUuidSecurity());
        }
        keys.add("WS-ACCESS");
        claims.put(KEYS_CLAIM, keys);
        claims.put("roles", userRoleMenuService.rolesOfParticularUser(userDetails.getUsername()));
        long now = System.currentTimeMillis();
        return Jwts.builder().setClaims(claims).setSubject(userDetails.getUsername())
                .setIssuedAt(new Date(now)).setExpiration(new Date(now + JWT_TOKEN_VALIDITY_MILLIS))
                .signWith(SignatureAlgorithm.HS512, secret).compact();
    }

    public String getUsernameFromToken(String token) {
        return getClaimFromToken(token, Claims::getSubject);
    }

    public <T> T getClaimFromToken(String token, Function<Claims, T> claimsResolver) {
        return claimsResolver.apply(Jwts.parser().setSigningKey(secret).parseClaimsJws(token).getBody());
    }

    public boolean validateToken(String token, String key) {
        try {
            Claims claims = getClaimFromToken(token, Function.identity());
            Object keys = claims.get(KEYS_CLAIM);
            return key != null && keys instanceof List && ((List<?>) keys).contains(key)
                    && claims.getExpiration().after(new Date());
        } catch (io.jsonwebtoken.ExpiredJwtException e) {
            throw e;
        } catch (RuntimeException e) {
            return false;
        }
    }
}

/*
 * Spring Security user lookup over the user, role and user-role repositories, plus JWT-based
 * authorization of HTTP requests. loadUserFromJWT reads the user name from the token, checks the
 * user exists and that the token validates against that user's security UUID, then, for every user
 * except admin, requires the token's roles claim to include a role allowed for the first
 * configured endpoint found in the request URL. Endpoint-to-role mappings are read once, when the
 * instance is created, from default-data/api-security-mapping.json.
 */
package com.welrozo.telemetry.bootstrap;

import com.welrozo.telemetry.db.users.main.entity.Role;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.repository.RoleRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRoleRepository;
import com.welrozo.telemetry.helper.JsonUtils;
import com.welrozo.telemetry.helper.JwtUtil;
import com.welrozo.telemetry.model.UserInfo;
import com.fasterxml.jackson.core.type.TypeReference;

import io.jsonwebtoken.Claims;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class JwtUserDetailConfiguration implements UserDetailsService {
    @Autowired(required = true)
    private UserRepository userRepository;
    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    private UserRoleRepository userRoleRepository;

    @Autowired
    private JwtUtil jwtUtil;

    /**
     * Each entry is read for an "endpoint" string and a "role" list in hasAccess; a null or empty
     * list makes every non-admin JWT request fail.
     */
    private List<Map<String, Object>> apiSecurityMappings = JsonUtils.readListFromJson(
            "default-data/api-security-mapping.json",
            new TypeReference<List<Map<String, Object>>>() {
            });

    @Override
    public UserInfo loadUserByUsername(String username) throws UsernameNotFoundException {
        Optional<User> user = userRepository.findByUsername(username);
        if (!user.isPresent()) {
            throw new UsernameNotFoundException("User not found with username: " + username);
        }
        // Authorities are left empty; the security UUID is carried along for token validation by
        // callers.
        return new UserInfo(user.get().getUsername(), user.get().getPassword(), new ArrayList<>(),
                user.get().getUuidSecurity());
    }

    /**
     * True only when the user, the role with that short code and a link between them all exist; a
     * missing user or role gives false without querying the link table.
     */
    public boolean hasRole(String username, String roleCode){
        boolean returnValue = false;
        Optional<User> user = userRepository.findByUsername(username);
        Optional<Role> role = roleRepository.findByShortCode(roleCode);
        if (user.isPresent() && role.isPresent()) {
            returnValue = userRoleRepository.findByUserAndRole(user.get(), role.get()).isPresent();
        }
        return returnValue;
    }

    public UserInfo loadUserFromJWT(String jwtToken, String requestURL)
            throws UsernameNotFoundException, AccessNotAllowed {
        String userName = jwtUtil.getUsernameFromToken(jwtToken);
        Optional<User> user = userRepository.findByUsername(userName);
        if (!user.isPresent()) {
            throw new UsernameNotFoundException("User not found with username: " + userName);
        }

        if (!jwtUtil.validateToken(jwtToken, user.get().getUuidSecurity())) {
            throw new UsernameNotFoundException("Invalid JWT Token");
        }

        // The admin user skips the roles claim and the endpoint mappings entirely.
        if (!userName.equals("admin")) {

            Claims claims = jwtUtil.getClaimFromToken(jwtToken, Function.identity());
            Object rolesObj = claims.get("roles");

            if (rolesObj == null) {
                throw new AccessNotAllowed("No roles found in JWT token for user: " + userName);
            }

            List<String> userRoles = new ArrayList<>();
            // A roles claim that is not a list leaves userRoles empty, which hasAccess always
            // denies; list items are turned into strings, so non-string roles compare by their
            // toString.
            if (rolesObj instanceof List) {
                userRoles = ((List<?>) rolesObj).stream()
                        .map(Object::toString)
                        .collect(Collectors.toList());
            }

            if (apiSecurityMappings == null || apiSecurityMappings.isEmpty()) {
                throw new AccessNotAllowed("Unable to load API security mappings");
            }

            if (!hasAccess(userRoles, requestURL)) {
                throw new AccessNotAllowed(
                        "User " + userName + " does not have required role(s) to access endpoint: " + requestURL);
            }
        }

        return new UserInfo(user.get().getUsername(), user.get().getPassword(), new ArrayList<>(),
                user.get().getUuidSecurity());
    }

    /**
     * Scans mappings in file order and stops at the first whose endpoint is a substring of the
     * full URL, so an earlier, shorter endpoint shadows later ones: with "/api/user" listed before
     * "/api/users", a URL ending in /api/users/1 is judged by the first. A URL matching no
     * endpoint, or a match with no role list, returns false.
     */
    private boolean hasAccess(List<String> userRoles, String requestURL) {
        boolean hasPermission = false;
        boolean endpointFound = false;

        for (Map<String, Object> mapping : apiSecurityMappings) {

            String endpoint = (String) mapping.get("endpoint");

            if (requestURL.contains(endpoint)) {
                endpointFound = true;
                @SuppressWarnings("unchecked")
                List<String> allowedRoles = (List<String>) mapping.get("role");

                if (allowedRoles != null) {

                    for (String userRole : userRoles) {
                        if (allowedRoles.contains(userRole)) {
                            hasPermission = true;
                            break;
                        }
                    }

                }
                break; // No need to check further if we found the matching endpoint
            }
        }

        return endpointFound && hasPermission;
    }

}

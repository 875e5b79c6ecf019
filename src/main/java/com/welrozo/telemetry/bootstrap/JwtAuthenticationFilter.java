/*
 * Servlet filter that runs once per request and authenticates it from the Authorization header,
 * which must be a scheme and a value separated by one space. Bearer tokens are resolved and
 * role-checked through JwtUserDetailConfiguration, Opaque keys are looked up through UserService
 * by key and client IP, and Cluster keys are matched against a configured key and node IP list and
 * mapped to the admin user. On success it puts an authentication into SecurityContextHolder and
 * continues the chain; on a recognised failure it writes a 401 JSON RequestResponse and stops.
 */
package com.welrozo.telemetry.bootstrap;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.HTTPHelper;
import com.welrozo.telemetry.helper.JwtUtil;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.UserInfo;
import com.welrozo.telemetry.service.user.service.UserService;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class JwtAuthenticationFilter extends OncePerRequestFilter {
    private static final Logger logger = LogManager.getLogger(JwtAuthenticationFilter.class);

    @Autowired
    private JwtUserDetailConfiguration jwtUserDetailConfiguration;
    @Autowired
    private JwtUtil jwtUtil;

    @Autowired
    UserService userService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // Shared by every rejection path below, each of which fills it in and serializes it with a
        // fresh ObjectMapper as the response body.
        RequestResponse returnValue = new RequestResponse();
        try {
            final String authorizationHeader = request.getHeader("Authorization");
            // A null, empty or whitespace-only header skips all checks and falls through to the
            // chain with no authentication set, leaving later security rules to decide.
            if (StringUtils.hasText(authorizationHeader)) {
                // Splitting on single spaces allows exactly one space: "Bearer abc" gives two
                // parts and is accepted, while "Bearer  abc" gives three and lands in the final
                // rejection branch; scheme names are case-sensitive, so "bearer abc" is rejected
                // too.
                String[] authHeaderValues = authorizationHeader.split(" ");

                if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Bearer")) {
                    String jwtToken = authHeaderValues[1];

                    // loadUserFromJWT throws UsernameNotFoundException for an unknown user or
                    // invalid token, answered as a 401 by the catch below, and throws
                    // AccessNotAllowed when the roles don't cover the URL; AccessNotAllowed
                    // matches only the final catch (Exception), so that case is logged and the
                    // request continues unauthenticated.
                    UserInfo userDetails = jwtUserDetailConfiguration.loadUserFromJWT(jwtToken,
                            request.getRequestURL().toString());
                    // Checks the token again against the user's own security UUID; a null user or
                    // a failed check both answer 401 here.
                    if (userDetails == null || !jwtUtil.validateToken(jwtToken, userDetails.getUuidSecurity())) {
                        logger.warn("Invalid JWT Token provided in the Authorization header");
                        returnValue.setIssue(Constants.NodeStatus.ERROR);
                        returnValue.setMessage("Invalid JWT Token provided in the Authorization header");
                        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                        response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
                        return;
                    }

                    UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken = new UsernamePasswordAuthenticationToken(
                            userDetails, null, userDetails.getAuthorities());
                    SecurityContextHolder.getContext().setAuthentication(usernamePasswordAuthenticationToken);
                    logger.info("User authenticated successfully with JWT token");

                    // Opaque check handled here
                } else if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Opaque")) {
                    String userInputKey = authHeaderValues[1];
                    // retrieveUser gets both the key and the caller IP resolved by HTTPHelper; a
                    // null or empty user name means the pair did not match.
                    String userIpAddress = HTTPHelper.getRequestIp(request);
                    String userName = userService.retrieveUser(userIpAddress, userInputKey);

                    if (userName == null || userName.isEmpty()) {
                        logger.warn(
                                "Invalid API key provided in the Authorization header from IP address(Opaque): {}",
                                userIpAddress);
                        returnValue.setIssue(Constants.NodeStatus.ERROR);
                        returnValue.setMessage(
                                "Invalid API key provided in the Authorization header from IP address:"
                                        + userIpAddress);
                        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                        response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
                        return;
                    }

                    // An unknown user name makes loadUserByUsername throw
                    // UsernameNotFoundException, which the catch below turns into a 401.
                    UserDetails userDetails = jwtUserDetailConfiguration.loadUserByUsername(userName);
                    UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken = new UsernamePasswordAuthenticationToken(
                            userDetails, null, userDetails.getAuthorities());
                    SecurityContextHolder.getContext().setAuthentication(usernamePasswordAuthenticationToken);
                    logger.info("User authenticated successfully with API key from IP address(Opaque): {}",
                            userIpAddress);

                    // Cluster check handled here
                } else if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Cluster")) {
                    String userInputKey = authHeaderValues[1];
                    String userIpAddress = HTTPHelper.getRequestIp(request);

                    String userName = null;
                    // All three must hold: a non-empty configured cluster key, an exact key match,
                    // and the caller IP present as a key of NODE_IP_LIST; an empty configured key
                    // rejects every Cluster header, and a match always authenticates as admin.
                    if (StringUtils.hasLength(Constants.CLUSTER_KEY)
                            && userInputKey.equals(Constants.CLUSTER_KEY)
                            && Constants.NODE_IP_LIST.containsKey(userIpAddress)) {
                        userName = "admin";
                    }

                    if (userName == null || userName.isEmpty()) {
                        logger.warn(
                                "Invalid API key provided in the Authorization header from IP address(Cluster): {}",
                                userIpAddress);
                        // This rejection sets only the message, leaving the issue field of the
                        // JSON body unset.
                        returnValue.setMessage(
                                "Invalid API key provided in the Authorization header from IP address:"
                                        + userIpAddress);
                        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                        response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
                        return;
                    }

                    // Needs an "admin" user row in the repository; without it the lookup throws
                    // and the request gets a 401.
                    UserDetails userDetails = jwtUserDetailConfiguration.loadUserByUsername(userName);
                    UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken = new UsernamePasswordAuthenticationToken(
                            userDetails, null, userDetails.getAuthorities());
                    SecurityContextHolder.getContext().setAuthentication(usernamePasswordAuthenticationToken);
                    logger.info(
                            "User authenticated successfully with API key for Cluster from IP address(Cluster): {}",
                            userIpAddress);

                } else {
                    // Reached for any scheme other than the three above, or any header that does
                    // not split into exactly two parts.
                    logger.warn("Invalid Authorization header value");
                    returnValue.setIssue(Constants.NodeStatus.ERROR);
                    returnValue.setMessage("Invalid Authorization header value");
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
                    return;
                }
            }
        } catch (ExpiredJwtException ex) {
            // An expired token is not answered here: the exception is stored as the request
            // attribute "exception" and the request continues unauthenticated, leaving the
            // response to later handling.
            request.setAttribute("exception", ex);
        } catch (UsernameNotFoundException | BadCredentialsException e) {
            logger.warn("Invalid credentials provided in the Authorization header", e);
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("Invalid Token provided in the Authorization header");
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
            return;
        } catch (Exception ex) {
            // Any other failure, including AccessNotAllowed, is only logged; control falls through
            // to the chain with no authentication set.
            logger.error("Error occurred while authenticating the user", ex);
        }
        // Reached after success, on a missing header, or after an expired token or unexpected
        // error; every rejection path returns before this.
        filterChain.doFilter(request, response);
    }
}

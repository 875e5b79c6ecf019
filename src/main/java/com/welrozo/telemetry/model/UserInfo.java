/*
 * Adds a security identifier string to a Spring Security user, fixed at construction and readable
 * only through its getter.
 */
package com.welrozo.telemetry.model;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

public class UserInfo extends User {

    private String uuidSecurity;

    public UserInfo(String username, String password,
            Collection<? extends GrantedAuthority> authorities, String uuid) {
        // The three-argument parent constructor marks the account enabled and unlocked.
        super(username, password, authorities);
        this.uuidSecurity = uuid;
    }

    public String getUuidSecurity() {
        return uuidSecurity;
    }
}

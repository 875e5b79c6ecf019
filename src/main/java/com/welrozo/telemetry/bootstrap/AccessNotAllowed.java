/*
 * Checked exception that signals a user's roles do not permit the requested access.
 */
package com.welrozo.telemetry.bootstrap;

public class AccessNotAllowed extends Exception {
    public AccessNotAllowed(String message) {
        super(message);
    }
}

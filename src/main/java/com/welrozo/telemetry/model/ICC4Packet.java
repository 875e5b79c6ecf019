/*
 * Holds a list of ICC4Card entries and a handshake-complete flag.
 */
package com.welrozo.telemetry.model;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class ICC4Packet {
    private List<ICC4Card> cards;
    private Boolean hasHandshakeComplete;

    /**
     * Starts with an empty mutable list and false. The Lombok all-args constructor stores whatever
     * it receives, including null.
     */
    public ICC4Packet() {
        cards = new ArrayList<>();
        hasHandshakeComplete = false;
    }
}

/*
 * Mutable bean for one card: its slot, card name, state and state name.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ICC4Card {
    private String slot;
    private String cardName;
    private String state;
    private String stateName;
}

/*
 * Lombok bean for one card; type and status are primitive ints that default to zero.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CardModel {
    private String cardId;
    private int cardType;
    private String cardMGWId;
    private int cardStatus;
}

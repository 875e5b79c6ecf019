/*
 * Lombok bean holding one filter criterion as four strings, each null until set.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AdvanceFilter {
    private String direction;
    private String dataType;
    private String fieldName;
    private String value;
}

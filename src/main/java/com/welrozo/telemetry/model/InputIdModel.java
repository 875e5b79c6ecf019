/*
 * Carries ids as Integer, Long or String lists; each list is null until set.
 */
package com.welrozo.telemetry.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class InputIdModel {
    private List<Integer> id;
    private List<Long> ids;
    private List<String> stringId;
}

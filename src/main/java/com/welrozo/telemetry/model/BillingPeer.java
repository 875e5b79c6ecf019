/*
 * The @Data bean's equals and hashCode compare both fields, nodeIP and nodeName.
 */
package com.welrozo.telemetry.model;

import lombok.Data;

@Data
public class BillingPeer {
    private String nodeIP;
    private String nodeName;
}

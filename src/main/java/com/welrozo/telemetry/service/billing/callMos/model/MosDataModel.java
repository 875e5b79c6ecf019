/*
 * Carries one call's identifiers, parties, MOS value and RTP jitter figures as BigDecimal numbers.
 */
package com.welrozo.telemetry.service.billing.callMos.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field.
 */
@Data
public class MosDataModel {

    private String callId;
    private BigDecimal mos;
    private String caller;
    private String callee;
    private String uuid;
    private BigDecimal rtpJitterMinVariance;
    private BigDecimal rtpJitterMaxVariance;
    private BigDecimal rtpJitterLossRate;

}

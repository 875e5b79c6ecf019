/*
 * Maps a row of last_abandoned_cdr, identified by a multi-column key held in
 * LastAbandonedCdrCompositeKey, with a call start epoch and a call count.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.LastAbandonedCdrCompositeKey;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "last_abandoned_cdr")
public class LastAbandonedCdr {

    @EmbeddedId
    private LastAbandonedCdrCompositeKey lastAbandonedCdrCompositeKey;

    /**
     * The property callStartTime is stored in call_start_epoch, so queries written against
     * properties must use the Java name.
     */
    @Column(name = "call_start_epoch")
    private Long callStartTime;

    @Column(name = "total_calls")
    private Integer totalCalls;
}

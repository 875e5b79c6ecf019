/*
 * Holds an operator's daily break duration, status and status-update epoch in
 * operator_daily_break_time. Rows are keyed by an embedded ACDSummaryCompositeKey.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.ACDSummaryCompositeKey;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "operator_daily_break_time")
@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
public class OperatorDailyBreakTime {
    @EmbeddedId
    private ACDSummaryCompositeKey acdSummaryCompositeKey;

    @Column(name = "break_duration")
    private Long breakDuration;

    private String status;

    @Column(name = "status_update_epoch")
    private Long statusUpdateTimeEpoch;


    /**
     * Before insert, a null breakDuration becomes 0 so that new rows start with zero break time.
     * The callback does not run on updates, so a null set later is written as it is.
     */
    @PrePersist
    void setValues(){
        this.breakDuration = this.breakDuration == null ? 0 : this.breakDuration;
    }
}

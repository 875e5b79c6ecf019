/*
 * JPA entity mapping one row of event_activity_logs, which records a call's type, calling group,
 * caller and destination numbers, and who created the row and when. The database assigns the
 * integer key on insert. A pre-persist hook generates a random UUID string only when none was
 * supplied, so callers may set their own.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@Entity
@Table(name = "event_activity_logs")
@AllArgsConstructor
@NoArgsConstructor
public class EventActitvityLogs {
    /**
     * Leave this null for new rows; with IDENTITY the database column produces the value during
     * the insert.
     */
    @Id
	@GeneratedValue(strategy  = GenerationType.IDENTITY )
    @Getter
    @Setter
    private Integer id;

    @Getter
    @Setter
    private String uuid;

    @Column(name = "call_type")
    @Getter
    @Setter
    private String callType;

    @Column(name = "calling_group")
    @Getter
    @Setter
    private String callingGroup;

    @Column(name = "created_on")
    @Getter
    @Setter
    private LocalDateTime createdOn;

    @Column(name="created_by")
    @Getter
    @Setter
    private String createdBy;

    @Column(name = "caller_number")
    @Getter
    @Setter
    private String callerNumber;

    @Column(name="destination_number")
    @Getter
    @Setter
    private String destinationNumber;

    @PrePersist
    private void setvalues() {
        // hasText treats null, empty and whitespace-only values alike, so a uuid of " " is
        // replaced too, while any non-blank value is kept.
        if (!StringUtils.hasText(uuid)) {
            this.uuid = UUID.randomUUID().toString();
        }
    }
}

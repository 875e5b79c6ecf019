/*
 * JPA entity for one row of event_notify: a notification with a message, an integer severity, an
 * epoch timestamp, a source and destination, a read-by-user flag and a free-form text payload. It
 * refers to an event by both an integer id and a UUID string. When no UUID is given, a pre-persist
 * hook generates a random one just before the insert, and the database supplies the primary key.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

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

@NoArgsConstructor
@AllArgsConstructor
@Table(name = "event_notify")
@Entity
public class EventNotify {

    @Id
	@GeneratedValue(strategy  = GenerationType.IDENTITY )
    @Getter
    @Setter
    private Integer id;

    @Column(name = "event_id")
    @Getter
    @Setter
    private Integer eventId;

    @Column(name = "event_uuid")
    @Getter
    @Setter
    private String eventUUID;

    @Column(name = "event_message")
    @Getter
    @Setter
    private String eventMessage;

    @Column(name = "event_severity")
    @Getter
    @Setter
    private Integer eventSeverity;

    @Column(name = "event_epoch")
    @Getter
    @Setter
    private Long eventEpoch;

    @Column(name = "event_source")
    @Getter
    @Setter
    private String eventSource;

    @Column(name = "event_destination")
    @Getter
    @Setter
    private String eventDestination;

    @Column(name = "read_by_user")
    @Getter
    @Setter
    private Boolean readByUser;

    /**
     * The TEXT column definition lets the payload exceed the provider's default string column
     * length.
     */
    @Column(name = "event_data", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String eventData;

    @PrePersist
    private void setValues() {
        // Blank values count as missing here, so an empty or whitespace-only eventUUID is also
        // replaced with a fresh random UUID.
        if (!StringUtils.hasText(eventUUID)) {
            this.eventUUID = UUID.randomUUID().toString();
        }
    }
}

/*
 * Maps one row of the location_category_service table, keyed by a database-generated id. For each
 * location and category pair it holds a notification switch, escalation durations for levels 1 to
 * 3, and mail and SMS identifiers for levels 0 to 3. Lombok generates the accessors and both
 * constructors, and the all-args constructor takes the fields in declaration order.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "location_category_service")
public class LocationCategoryService {
    /**
     * IDENTITY generation leaves id null until the insert, when the database assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String location;
    private String category;

    @Column(name = "disable_notification")
    private Boolean disableNotification;

    /**
     * Durations exist only for levels 1 to 3, while mail and SMS ids also cover level 0. The unit
     * of the durations is not fixed by this class.
     */
    @Column(name = "escalation_level_1_duration")
    private Long escalationLevel1Duration;

    @Column(name = "escalation_level_2_duration")
    private Long escalationLevel2Duration;

    @Column(name = "escalation_level_3_duration")
    private Long escalationLevel3Duration;

    @Column(name = "escalation_level_0_mail_id")
    private String escalationLevel0MailId;

    @Column(name = "escalation_level_1_mail_id")
    private String escalationLevel1MailId;

    @Column(name = "escalation_level_2_mail_id")
    private String escalationLevel2MailId;

    @Column(name = "escalation_level_3_mail_id")
    private String escalationLevel3MailId;

    @Column(name = "escalation_level_0_sms_id")
    private String escalationLevel0SmsId;

    @Column(name = "escalation_level_1_sms_id")
    private String escalationLevel1SmsId;

    @Column(name = "escalation_level_2_sms_id")
    private String escalationLevel2SmsId;

    @Column(name = "escalation_level_3_sms_id")
    private String escalationLevel3SmsId;
}

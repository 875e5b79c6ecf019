/*
 * Maps the escalation_details table, storing a hold time and a mail id for each of three
 * escalation levels under a database-generated identity key.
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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "escalation_details")
public class EscalationDetails {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * The three levels are separate columns with no defaults or hooks, so any of them may be null,
     * and adding a level means adding columns here.
     */
    @Column(name = "level_1_hold_time")
    private Long level1HoldTime;

    @Column(name = "level_2_hold_time")
    private Long level2HoldTime;

    @Column(name = "level_3_hold_time")
    private Long level3HoldTime;

    @Column(name = "level_1_mail_id")
    private String level1MailId;

    @Column(name = "level_2_mail_id")
    private String level2MailId;

    @Column(name = "level_3_mail_id")
    private String level3MailId;

}

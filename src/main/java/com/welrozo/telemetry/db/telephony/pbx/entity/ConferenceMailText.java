package com.welrozo.telemetry.db.telephony.pbx.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Mail text used for conference invitations.
 * Only the id is mapped, as nothing reads any other column. Under ddl update this creates the table
 * with an id column when it is missing.
 */
@Entity
@Table(schema = "pbx", name = "conferencemailtext")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ConferenceMailText {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
}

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
 * An announcement of the switch; AnnouncementRepository offers only the inherited CRUD methods.
 * Only the id is mapped, as nothing reads any other column. Under ddl update this creates the table
 * with an id column when it is missing.
 */
@Entity
@Table(schema = "pbx", name = "announcement")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Announcement {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
}

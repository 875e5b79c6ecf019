/*
 * JPA entity mapping one row of the db_sync_log table, recording a sync between a source and a
 * destination server with its status, description, version, backup file details and success flag.
 * Lombok generates the getters and setters, the no-argument constructor that JPA needs and an
 * all-arguments constructor.
 */
package com.welrozo.telemetry.db.telephony.main.entity;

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
@Table(name = "db_sync_log")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SyncLog {

    /**
     * The database identity column assigns the key on insert, so it stays null until the entity is
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "source_server")
    private String fromServer;

    @Column(name = "destination_server")
    private String toServer;

    @Column(name = "update_id")
    private String updateId;

    @Column(name = "sync_id")
    private String syncId;

    @Column(name = "status")
    private String status;

    @Column(name = "description")
    private String description;

    private Long version;

    private String servers;

    private String backUpFileName;

    private Long backUpTime;

    private Boolean isSuccess;

    private String dbName;

}

/*
 * Maps a record of IP type, IP, subnet and location under a database-generated key; without a
 * Table annotation, the table name is derived from the class name.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class DiscoverSubnet {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String ipType;

    private String ip;

    private Integer subnet;

    private String location;
}

/*
 * Maps a row of the monitorservice table that describes a monitored service. It holds a code,
 * name, port and duration, plus a URL with its method and data, keyed by a database-generated id.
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

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "monitorservice")
public class MonitorService {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String code;

    /**
     * Explicit names pin these two fields to the servicename and portnumber columns, whatever
     * conversion would otherwise apply to the field names.
     */
    @Column(name = "servicename")
    private String serviceName;
    @Column(name = "portnumber")
    private Integer portNumber;
    private Integer duration;
    private String url;
    private String method;

    private String data;
}

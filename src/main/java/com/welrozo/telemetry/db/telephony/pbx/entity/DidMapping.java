/*
 * JPA entity for pbx.didmapping rows: seven string columns keyed by a database-generated id.
 * Lombok generates the accessors and constructors, and the all-args constructor follows field
 * declaration order.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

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
@Table(schema = "pbx", name = "didmapping")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DidMapping {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "did_number")
    private String didNumber;

    @Column(name = "dod_number")
    private String dodNumber;

    @Column(name = "ext_number")
    private String extNumber;

    @Column(name = "context")
    private String context;

    @Column(name = "outbound_name")
    private String outboundName;

    /**
     * Only id is the key, and the mapping declares no unique constraint on this column.
     */
    @Column(name = "mapid")
    private String mapId;

    /**
     * The TEXT column definition only affects schema generation; in Java the value stays a plain
     * String with no length limit set here.
     */
    @Column(name = "outgatewaycode", columnDefinition = "TEXT")
    private String outGatewayCode;
}

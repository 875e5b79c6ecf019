/*
 * JPA entity mapping each row of the opr_tiers table to five plain columns plus an id, with Lombok
 * generating the accessors and both constructors.
 */
package com.welrozo.telemetry.db.coralapps.entity;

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
@Table(name = "opr_tiers")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class OperatorTiers {
    /**
     * The database's identity column assigns this on insert, so a new instance's id stays null
     * until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String agent;
    private String queue ;
    private String state;
    private Integer level;
    private Integer position;
}

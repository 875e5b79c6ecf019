/*
 * Maps a row of the tiers table that ties an agent to a queue with a state, a level and a
 * position, under a database-generated key.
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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "tiers")
public class Tiers {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * These fields have no Column annotation, so they map to the default column names of the
     * naming strategy.
     */
    private String agent;
    private String queue;
    private String state;
    private Integer level;
    private Integer position;
}

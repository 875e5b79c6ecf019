/*
 * Key-value JPA entity for table preference; preferenceId has no generator, so the caller must set
 * it before saving.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "preference")
@Getter
@Setter
public class Preference {

    @Id
    private String preferenceId;
    private String preferenceValue;
}

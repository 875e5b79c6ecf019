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
 * A feature code of the switch, keyed by Long. Bootstrap drops the legacy column code of this
 * table, so it must stay unmapped here, or ddl update would add it again.
 */
@Entity
@Table(schema = "pbx", name = "m_featurecode")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class FeatureCode {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
}

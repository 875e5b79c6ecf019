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

/**
 * A VIP, looked up only by its office extension.
 */
@Entity
@Table(schema = "pbx", name = "m_vipmaster")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VipMaster {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "officeextension")
    private String officeExtension;
}

package com.welrozo.telemetry.db.telephony.pbx.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A busy lamp field (BLF) extension. The key is a String that the caller sets; nothing generates it.
 * Only the id is mapped, as nothing reads any other column.
 */
@Entity
@Table(schema = "pbx", name = "blfextension")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class BLFExtension {

    @Id
    private String id;
}

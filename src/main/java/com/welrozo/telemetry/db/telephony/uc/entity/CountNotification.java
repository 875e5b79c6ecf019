package com.welrozo.telemetry.db.telephony.uc.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Only the id is mapped, as nothing reads any other column. The String id is not generated, so
 * callers set it before saving. Under ddl update this creates the table with an id column when it
 * is missing.
 */
@Entity
@Table(schema = "uc", name = "countnotification")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CountNotification {

    @Id
    private String id;
}

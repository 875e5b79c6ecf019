package com.welrozo.telemetry.db.telephony.pbx.entity.view;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

/**
 * Maps the rows of a query over the pbx.v_extensionregistered view, not a table, so no DDL is generated for it.
 * Only the String id is mapped; the view needs an id column.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Immutable
@Subselect(value = "select * from pbx.v_extensionregistered")
public class ExtensionRegisteredView {
    /**
     * Rows sharing an id load as a single instance within one session.
     */
    @Id
    private String id;
}

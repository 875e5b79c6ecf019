package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

/**
 * Read-only view of the rows of coralnms.widget_columns, which WidgetAction maps and writes. A
 * query instead of a table mapping, so schema update makes no DDL for it and leaves that table as
 * WidgetAction defines it.
 */
@Entity
@Getter
@Setter
@Immutable
@Subselect("select * from coralnms.widget_columns")
public class WidgetColumn {

	@Id
	private Integer id;

}

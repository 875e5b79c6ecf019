package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The key is neither generated nor filled here, so callers must set id before saving.
 */
@Getter
@Setter
@Entity
@Table(name = "manual_close_reason")
public class ManualCloseReason {
    @Id
    private String id;
}

/*
 * Records one change made to another entity: the entity's name, id and class, the change text in
 * an unbounded TEXT column, the operation kind, who made the change and when. The id comes from a
 * database identity column.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class AuditLog {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String entityName;
    private String entityId;         // ID of the changed entity
    private String entityClass;
    @Column(columnDefinition = "TEXT")
    private String changes;
    /**
     * Stored by constant name, so renaming a constant breaks reading the rows already written with
     * the old name.
     */
    @Enumerated(EnumType.STRING)
    private OperationType operationType; // INSERT, UPDATE, DELETE
    private String changedBy;
    private Long epoch;              // Timestamp of the change

    public enum OperationType {
        INSERT, UPDATE, DELETE
    }
}

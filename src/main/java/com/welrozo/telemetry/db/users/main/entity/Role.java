/*
 * Maps m_role rows and fills in defaults through setDefaultValues just before Hibernate inserts a
 * new role. The hook runs only on persist, so an update that clears star, uuid or roles keeps the
 * cleared value.
 */
package com.welrozo.telemetry.db.users.main.entity;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@Entity
@Table(name = "m_role")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Role {

    /**
     * A primitive int, so an unsaved Role reads 0 until the database assigns the identity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    @Column(name = "description", length = 255)
    private String description;

    @Column(name = "shortcode", unique = true, length = 50)
    private String shortCode;

    private int enabled;

    @Column(name = "createdon")
    private LocalDateTime createdOn;

    @Column(name = "createdby")
    private String createdBy;

    @Column(name = "updatedby")
    private Long updatedBy;

    @Column(name = "updatedon")
    private LocalDateTime updatedOn;

    private Integer star;

    @Column(name = "roles", length = 50)
    private String roles;

    @Column(name = "uuid", length = 255)
    private String uuid;

    // ✅ Initialize default values
    @PrePersist
    private void setDefaultValues() {
        if (star == null) {
            star = 0;
        }
        // hasText is false for null, empty and whitespace-only text, so a uuid of "  " is also
        // replaced by a fresh random UUID.
        if (!StringUtils.hasText(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        // Turns null or blank roles into an empty string, so the column is not null after insert.
        if (!StringUtils.hasText(roles)) {
            roles = "";
        }
    }
}

/*
 * Records the manual close of an alert: the asset and service code, the user, the close time, the
 * reason and a remark. The string key gets a random UUID before insert unless one is already set.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@Entity
@AllArgsConstructor
@Table(name = "manual_alert_close")
public class ManualAlertClose {
    @Id
    private String id;
    private Long assetId;
    private String serviceCode;
    private String userId;
    private Long alertClosedOn;
    private String closeReason;
    private String remark;

    @PrePersist
    public void generateUniqueId() {
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
        }
    }
}

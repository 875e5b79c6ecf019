/*
 * Maps rows of the database view uc.view_user_status to a read-only entity. Each row pairs a
 * profile identifier with a numeric status, a description and a current-status text.
 */
package com.welrozo.telemetry.db.telephony.uc.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Immutable
@Subselect(value = "select * from uc.view_user_status")
public class ViewUserStatus {
    /**
     * This field is the only key, so duplicate ids in the view would yield one shared instance.
     */
    @Id
    private Long id;
    @Column(name = "profileid")
    private String profileId;
    private Integer status;
    private String description;
    @Column(name = "current_status")
    private String currentStatus;
}

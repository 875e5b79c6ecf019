/*
 * Maps each row of the database view uc.v_phonebook to a read-only entity. The fields mirror the
 * conference phone book: contact type, name, designation, extension, office, home and mobile
 * numbers, and user status code with description.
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
@Subselect(value = "select * from uc.v_phonebook")
public class PhoneBook {
    @Id
    private Long id;
    private String type;
    private String name;
    private String designation;
    @Column(name = "offextn")
    private String offEXtn;
    @Column(name = "phoneoffice")
    private String phoneOffice;
    @Column(name = "phonehome")
    private String phoneHome;
    @Column(name = "mobilenumber")
    private String mobileNumber;
    @Column(name = "user_status")
    private Integer userStatus;
    @Column(name = "status_description")
    private String statusDescription;
}

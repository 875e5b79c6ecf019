/*
 * JPA entity for the wss_user_mapping table. It pairs a user id with a user value and records a
 * creation time as an epoch number.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "wss_user_mapping")
@Getter @Setter @NoArgsConstructor @AllArgsConstructor
public class WssUsers {

  /**
   * AUTO lets the persistence provider choose how ids are generated, unlike the identity columns
   * used by the other entities here.
   */
  @Id @GeneratedValue(strategy = GenerationType.AUTO)
  private Integer id;

  @Column(name = "user_value")
  private String userValue;

  @Column(name = "user_id")
  private String userId;

  @Column(name = "user_create_time_epoch")
  private Long userCreateTimeEpoch;
  
}

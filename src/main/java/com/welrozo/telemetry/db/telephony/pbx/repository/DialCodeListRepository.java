/*
 * Accesses DialCodeList through JpaRepository, so findAll returns a List and paging, sorting and
 * flush are available.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.DialCodeList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DialCodeListRepository extends JpaRepository<DialCodeList, Integer> {
}

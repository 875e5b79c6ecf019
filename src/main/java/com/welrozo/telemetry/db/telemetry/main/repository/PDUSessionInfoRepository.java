package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.PDUSessionInfo;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Derived deletes load the matching entities and remove them one by one, so the returned count is
 * the number removed, and zero when none match.
 */
public interface PDUSessionInfoRepository extends CrudRepository<PDUSessionInfo, Long> {

    // Using method name parsing for sorting by two fields
    List<PDUSessionInfo> findAllByOrderByExtensionNameAscExtensionNumberAsc();

    // Delete records by IMSI and return count of affected records (must be in a transaction)
    @Transactional
    long deleteByImsi(String imsi);

    // Delete records by IMSI and PDU Type and return count of affected records (must be in a transaction)
    @Transactional
    long deleteByImsiAndPduType(String imsi, String pduType);
}

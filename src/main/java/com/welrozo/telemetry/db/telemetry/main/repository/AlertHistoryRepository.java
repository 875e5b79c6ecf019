/*
 * Derived Spring Data queries over alert history, looked up by asset with an optional service code
 * and service number, by status flag, or by email and SMS sent flags.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.AlertHistory;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlertHistoryRepository extends CrudRepository<AlertHistory, Long> {

    /**
     * Results sort ascending by alertGeneratedOn, since OrderBy names no Asc or Desc.
     */
    List<AlertHistory> findAllByAssetIdAndServiceCodeOrderByAlertGeneratedOn(Long assetId, String serviceCode);
    List<AlertHistory> findAllByAssetIdAndServiceCodeAndServiceNumberOrderByAlertGeneratedOn(Long assetId, String serviceCode, String serviceNumber);
    List<AlertHistory> findByAssetId(Long assetId);
    /**
     * The Optional return means that more than one matching row makes Spring Data throw rather
     * than pick one.
     */
    Optional<AlertHistory> findByAssetIdAndServiceCodeAndStatus(Long assetId, String serviceCode, boolean status);
    Optional<AlertHistory> findByAssetIdAndServiceCodeAndServiceNumberAndStatus(Long assetId, String serviceCode, String serviceNumber, boolean status);
    @Override
    Optional<AlertHistory> findById(Long id);

    List<AlertHistory> findByEmailAlertSend(int emailAlertSend);
    List<AlertHistory> findBySmsAlertSend(int smsAlertSend);
}

package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.EAMSEntity;

import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * Since macAddress is unique, findByMacAddress yields at most one row or an empty Optional.
 * deleteByMacAddress returns the number of rows removed, which is zero when none match.
 */
@Repository
public interface EAMSRepository extends CrudRepository<EAMSEntity, Integer> {

    // Find by macAddress
    Optional<EAMSEntity> findByMacAddress(String macAddress);

    // Find all, returned as a List instead of CrudRepository's Iterable
    @Override
    List<EAMSEntity> findAll();

    // Delete by macAddress
    @Modifying
    @Transactional
    int deleteByMacAddress(String macAddress);
}

/*
 * Spring Data CRUD repository for ExtensionState entities with Long ids.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.ExtensionState;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionStateRepository extends CrudRepository<ExtensionState, Long> {
  /**
   * Derived query on the extension property. It returns empty when no row matches and fails when
   * more than one does.
   */
  Optional<ExtensionState> findByExtension(String extension);
}

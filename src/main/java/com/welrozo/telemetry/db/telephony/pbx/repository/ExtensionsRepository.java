/*
 * Accesses Extension entities by Integer id through JpaRepository and adds a lookup by extension
 * string.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionsRepository extends JpaRepository<Extension, Integer> {
    /**
     * Returns an empty Optional when no row matches; Spring Data throws if more than one does.
     */
    Optional<Extension> findByExtension(String extension);
}

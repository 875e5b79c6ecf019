/*
 * Spring Data repository for extension entities keyed by Integer, with lookups derived from method
 * names by extension, department, assigned user with type, designation and extension type.
 */
package com.welrozo.telemetry.db.telephony.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionRepository extends CrudRepository<Extension,Integer> {
    Optional<Extension> findByExtension(String extension);
    List<Extension> findByDepartment(String department);
    /**
     * Parameters bind in order, so username matches the assignedUser property and type matches
     * extensionType.
     */
    Optional<Extension> findByAssignedUserAndExtensionType(String username,String type);
    List<Extension> findByDesignation(String designation);
    List<Extension> findByExtensionType(String extensionType);

}

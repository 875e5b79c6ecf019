/*
 * Gives CRUD access to IVRFile entities whose id is a String, so lookups use string keys.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.IVRFile;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IVRFileRepository extends CrudRepository<IVRFile, String> {

}

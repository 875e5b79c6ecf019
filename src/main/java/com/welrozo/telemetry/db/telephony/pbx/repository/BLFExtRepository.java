/*
 * Reads and writes BLFExtension entities whose identifier is a String, so findById and deleteById
 * take string keys.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.BLFExtension;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BLFExtRepository extends CrudRepository<BLFExtension, String> {

}

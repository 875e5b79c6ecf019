/*
 * Gives String-keyed CrudRepository access to Codec records, one of the types under the entity
 * view package.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.Codec;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CodecRepository extends CrudRepository<Codec, String> {

}

/*
 * Reads ExtensionRegisteredView records by String id; the repository declares nothing beyond the
 * inherited CrudRepository methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.ExtensionRegisteredView;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionRegisteredViewRepository extends CrudRepository<ExtensionRegisteredView, String> {

}

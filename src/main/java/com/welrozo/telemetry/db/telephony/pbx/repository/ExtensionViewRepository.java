/*
 * Reads ExtensionView records from the view package by String id through the generic
 * CrudRepository operations.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.ExtensionView;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionViewRepository extends CrudRepository<ExtensionView, String> {

}

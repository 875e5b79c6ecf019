/*
 * Reads HotelServiceView records from the view package by Integer id through inherited
 * CrudRepository methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.HotelServiceView;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HotelServiceViewRepository extends CrudRepository<HotelServiceView, Integer> {

}

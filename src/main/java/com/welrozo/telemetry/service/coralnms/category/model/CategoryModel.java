/*
 * Mutable Lombok model of a category: identity, display and image fields, an SVG icon, plus lists
 * of actions and sensors.
 */
package com.welrozo.telemetry.service.coralnms.category.model;

import com.welrozo.telemetry.service.main.catgeorySensor.model.CategorySensorModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class CategoryModel {
	@Getter
	@Setter
	private Integer id;
	
	@Getter
	@Setter
	private String code; 
	
	@Getter
	@Setter
	private String description; 
		
	@Getter
	@Setter
	private String managementURL; 
	
	@Getter
	@Setter
	private Boolean hasManagementInterface; 
	
	@Getter
	@Setter
	private Boolean hasSelfDashboard; 
	
	@Getter
	@Setter
	private String imageName; 
	
	@Getter
	@Setter
	private Integer height; 
	
	@Getter
	@Setter
	private Integer width; 
	
	@Getter
	@Setter
	private String svgIcon;
	
	/**
	 * Starts as an empty list so a new model never has null actions unless a setter passes null.
	 */
	@Getter
	@Setter
	private List<CategoryActionModel> actions = new ArrayList<>();
	
	/**
	 * Also starts empty, so callers can append sensors without a null check.
	 */
	@Getter
	@Setter
	private List<CategorySensorModel> sensors = new ArrayList<>();
}

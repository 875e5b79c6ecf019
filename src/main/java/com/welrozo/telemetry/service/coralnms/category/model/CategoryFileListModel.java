/*
 * Mutable Lombok holder for a category's id, code, description, management URL, interface and
 * dashboard flags, image name with height and width, and an export flag; the boxed types allow
 * null.
 */
package com.welrozo.telemetry.service.coralnms.category.model;

import lombok.Getter;
import lombok.Setter;

public class CategoryFileListModel {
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
	private Boolean export; 
}

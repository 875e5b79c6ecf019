/*
 * Request body for create and update; only update uses the id, to select the row.
 */
package com.welrozo.telemetry.service.main.categoryService.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CategoryServiceModel {
	
	private Long id;
    private String serviceCode;
    private String categoryCode;
    
}

/*
 * Holds one category code per row for the category dropdown list.
 */
package com.welrozo.telemetry.service.main.categoryService.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SingleCategoryCodeModel {
	
	private String categoryCode;
	
}

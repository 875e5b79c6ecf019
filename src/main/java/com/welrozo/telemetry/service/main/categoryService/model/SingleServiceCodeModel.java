/*
 * Holds one service code per row for the service dropdown list.
 */
package com.welrozo.telemetry.service.main.categoryService.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SingleServiceCodeModel {
	
	private String serviceCode;
	
}

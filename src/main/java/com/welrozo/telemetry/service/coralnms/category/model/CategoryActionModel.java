/*
 * Pairs an action name with an API URL; CategoryModel carries a list of these.
 */
package com.welrozo.telemetry.service.coralnms.category.model;

import lombok.Getter;
import lombok.Setter;

public class CategoryActionModel {
	@Getter
	@Setter
	private String actionName;
	
	@Getter
	@Setter
	private String apiURL;

	public CategoryActionModel(String actionName, String apiURL) {
		this.actionName = actionName;
		this.apiURL = apiURL;
	}
}

/*
 * Holds an integer id and a text description, with Lombok-generated accessors and no-argument and
 * all-argument constructors.
 */
package com.welrozo.telemetry.helper;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
public class ReturnField {
	@Getter
	@Setter
	private int id;
	@Getter
	@Setter
	private String description;

}

/*
 * One graph data point: a legend name and value plus colour, icon and clickable display hints.
 * Lombok adds a no-arg constructor and an all-args constructor in field order.
 */
package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class GraphDataPointModel {
	private String legendName;
	private Double legendValue;
	private String backGroundColor;
	private String fontColor;
	private String iconName;
	private Boolean clickable;
}

package com.welrozo.telemetry.service.coralnms.dashboard.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Default layout of a dashboard, read from /etc/welrozo/dashboards/*.json. Every section starts as
 * an empty mutable list, so a new instance and a file that leaves out a section can both be
 * walked and pruned; a section given as null in the file stays null.
 */
@Getter
@Setter
public class DashboardLayout {

	private List<LayoutSectionModel> header = new ArrayList<>();
	private List<LayoutSectionModel> footer = new ArrayList<>();
	private List<LayoutSectionModel> leftSidebar = new ArrayList<>();
	private List<LayoutSectionModel> rightSidebar = new ArrayList<>();
	private List<LayoutSectionModel> innerHeader = new ArrayList<>();
	private List<LayoutSectionModel> innerFooter = new ArrayList<>();
	private List<LayoutSectionModel> innerLeftSidebar = new ArrayList<>();
	private List<LayoutSectionModel> innerRightSidebar = new ArrayList<>();
	private List<LayoutSectionModel> center = new ArrayList<>();

}

/*
 * Holds one page of results and its paging counts; page data is untyped.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class SearchResponse {
	private long currentPage;
	private long pageSize;
	private long totalRecords;
	private long totalPages;
	private Object currentPageData;
}

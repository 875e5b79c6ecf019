/*
 * Serves a filtered, sorted and paged view of alert history. The filters come from
 * AlertHistoryViewSpecification built from the SearchRequest, and the sort and page settings come
 * from the same request. The repository's Page result is then copied into a SearchResponse along
 * with its paging counts.
 */
package com.welrozo.telemetry.service.main.alertHistory.service;

import com.welrozo.telemetry.db.telemetry.main.entity.AlertHistoryView;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertHistoryViewRepository;
import com.welrozo.telemetry.db.telemetry.main.specification.AlertHistoryViewSpecification;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class AlertHistoryViewService {
	private static final Logger logger = LogManager.getLogger(AlertHistoryViewService.class);

	@Autowired
	AlertHistoryViewRepository alertHistoryViewRepository;

	/**
	 * Fetch the filtered, paged AlertHistory details
	 * 
	 * @param searchRequestData
	 */
	public RequestResponse getAllAlertHistory(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<AlertHistoryView> filters = AlertHistoryViewSpecification.generateFilters(searchRequestData);
		// Sort stays null unless the direction is exactly "asc" or "desc" (case-sensitive
		// String.equals), and any other value gives an unsorted page. A null direction throws
		// NullPointerException here. An empty or null sortBy falls back to alertGeneratedOn, so
		// direction "asc" with sortBy "" sorts by alertGeneratedOn ascending.
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "alertGeneratedOn"
							: searchRequestData.getSortBy())
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "alertGeneratedOn"
							: searchRequestData.getSortBy())
					.descending();
		}
		Page<AlertHistoryView> page = null;
		if (sort == null) {
			// A page size of 0 is replaced with 10. Spring's PageRequest.of throws
			// IllegalArgumentException for a negative page index or a size below one.
			page = alertHistoryViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = alertHistoryViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page at or past the total page count (pages start at 0) is reported back
		// as page 0. For example,
		// asking for page 7 of 5 pages reports 0, while the returned content is still that of page
		// 7, which is empty.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() >= page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		// The reported size is the one actually used, so a requested size of 0 comes back as 10.
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		// Totals count every record that matches the filters, not only those on the returned page.
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
}

/*
 * Implements create, partial update, delete, filtered paging and two dropdown lists over
 * CategoryService rows through CategoryServiceRepository. Each method builds a fresh
 * RequestResponse: create, update and delete set status 0 on success and -1 on failure, while the
 * filter and dropdown methods set only message and data. Only the save in create and the
 * deleteById call in delete sit inside try blocks, so repository errors elsewhere propagate to the
 * caller. Apart from the injected repository, the class keeps no state between calls.
 */
package com.welrozo.telemetry.service.main.categoryService.service;

import com.welrozo.telemetry.db.telemetry.main.entity.CategoryService;
import com.welrozo.telemetry.db.telemetry.main.repository.CategoryServiceRepository;
import com.welrozo.telemetry.db.telemetry.main.specification.CategoryServiceSpecification;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;
import com.welrozo.telemetry.service.main.categoryService.model.CategoryServiceModel;
import com.welrozo.telemetry.service.main.categoryService.model.SingleCategoryCodeModel;
import com.welrozo.telemetry.service.main.categoryService.model.SingleServiceCodeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class CategoryServiceService {
	
	private static final Logger logger = LogManager.getLogger(CategoryServiceService.class);
	
	@Autowired
	CategoryServiceRepository categoryServiceRepository;
	
	/**
	 * Always inserts a new row, because the model's id is not copied, and no check is made here
	 * for an existing row with the same code pair.
	 */
	public RequestResponse createCategoryService(CategoryServiceModel data) {
		logger.debug("create new categoryService : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			CategoryService categoryService = new CategoryService();
			categoryService.setCategoryCode(data.getCategoryCode());
			categoryService.setServiceCode(data.getServiceCode());
			
			categoryServiceRepository.save(categoryService);
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("categoryService created successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to create categoryService");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}
	
	/**
	 * Looks the row up by data.getId() and copies only the non-null codes onto it, so a body with
	 * categoryCode "B" and no serviceCode changes just the category and keeps the stored service
	 * code.
	 */
	public RequestResponse updateById(CategoryServiceModel data) {
		logger.debug("Update monitorService {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<CategoryService> categoryService = categoryServiceRepository.findById(data.getId());
		// A missing row returns status -1 before any save is attempted.
		if (!categoryService.isPresent()) {
			returnValue.setStatus(-1);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("categoryService not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		if (data.getCategoryCode() != null) categoryService.get().setCategoryCode(data.getCategoryCode());
		if (data.getServiceCode() != null) categoryService.get().setServiceCode(data.getServiceCode());
		categoryServiceRepository.save(categoryService.get());
		returnValue.setStatus(0);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("categoryService Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Checks existence first, so a missing id gets the "Record Not found" reply instead of
	 * reaching deleteById.
	 */
	public RequestResponse deleteCategoryServiceById(Long id) {
		logger.debug("Delete categoryService id {}", id);
		RequestResponse returnValue = new RequestResponse();
		Optional<CategoryService> categoryService = categoryServiceRepository.findById(id);
		if (categoryService.isPresent()) {
			// Only the delete call is guarded, and on success messageDetail is left unset.
			try {
				categoryServiceRepository.deleteById(id);
				returnValue.setStatus(0);
				returnValue.setMessage("categoryService deleted");
				logger.info(returnValue.getMessage());
			} catch (Exception ex) {
				returnValue.setStatus(-1);
				returnValue.setMessage("Unable to delete categoryService");
				returnValue.setMessageDetail("Contact with your administrator");
				logger.error(returnValue.getMessageDetail(), ex);
			}
		} else {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to delete record");
			returnValue.setMessageDetail("Record Not found");
			logger.error(returnValue.getMessageDetail());
		}
		return returnValue;
	}
	
	public RequestResponse getCategoryServiceByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<CategoryService> filters = CategoryServiceSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Only the exact lowercase strings "asc" and "desc" set a sort on the sortBy property;
		// anything else, such as "ASC", leaves sort null and the query gets no ordering from this
		// code.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		// Both branches share the same page arithmetic: currentPage is zero-based and a pageSize
		// of 0 becomes 10, so currentPage 2 with pageSize 0 asks for rows 20 to 29. Only 0 is
		// replaced, and any other size passes through as given.
		Page<CategoryService> page = null;
		if (sort == null) {
			page = categoryServiceRepository
					.findAll(filters,
							PageRequest.of(searchRequestData.getCurrentPage().intValue(),
									searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = categoryServiceRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// Only a page at or beyond the total page count is reported as 0: with 25 records and size 10 there are 3
		// pages, so a request for page 5 comes back as page 0.
		responseData.setCurrentPage(
				(searchRequestData.getCurrentPage().intValue() >= page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
		// Page size and totals come from the returned page, so after a request with pageSize 0 the
		// response reports 10.
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Reads every row with an unpaged findAll and emits one SingleServiceCodeModel per row in the
	 * order returned, so two rows sharing a service code give that code twice.
	 */
	public RequestResponse getAllServiceCode() {
		RequestResponse returnValue = new RequestResponse();
		
		List<SingleServiceCodeModel> addValue = new ArrayList<>();
		List<CategoryService> categoryService = categoryServiceRepository.findAll();
		// An empty table still yields an empty list as data, and the case is logged at error
		// level.
		if (categoryService.isEmpty()) {
			returnValue.setMessage("List is empty");
			logger.error("unable to fetch data: {}", returnValue.getMessage());
		} else {
			for (CategoryService row : categoryService) {
				SingleServiceCodeModel data = new SingleServiceCodeModel();
					data.setServiceCode(row.getServiceCode());
					addValue.add(data);
			}
		}
		returnValue.setData(addValue);
		returnValue.setMessage("List of Data");
		logger.info(returnValue.getMessage());
		
		return returnValue;
	}
	
	/**
	 * Has the same shape as getAllServiceCode but reads categoryCode from each row, keeping
	 * duplicates as well.
	 */
	public RequestResponse getAllCategoryCode() {
		RequestResponse returnValue = new RequestResponse();
		
		List<SingleCategoryCodeModel> addValue = new ArrayList<>();
		List<CategoryService> categoryService = categoryServiceRepository.findAll();
		if (categoryService.isEmpty()) {
			returnValue.setMessage("List is empty");
			logger.error("unable to fetch data: {}", returnValue.getMessage());
		} else {
			for (CategoryService row : categoryService) {
				SingleCategoryCodeModel data = new SingleCategoryCodeModel();
					data.setCategoryCode(row.getCategoryCode());
					addValue.add(data);
			}
		}
		returnValue.setData(addValue);
		returnValue.setMessage("List of Data");
		logger.info(returnValue.getMessage());
		
		return returnValue;
	}

}

/*
 * Exposes the category-service records over HTTP under /api/v2/categoryService, and every
 * endpoint, including delete and the two dropdown lists, is bound to POST. Each handler passes its
 * body or path id straight to CategoryServiceService and returns the RequestResponse that the
 * service builds, so validation and persistence happen there. Every handler picks the HTTP status
 * the same way: 200 when the response's issue equals Constants.NodeStatus.OK, otherwise 400 with
 * the same body.
 */
package com.welrozo.telemetry.service.main.categoryService.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.service.main.categoryService.model.CategoryServiceModel;
import com.welrozo.telemetry.service.main.categoryService.service.CategoryServiceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/categoryService")
@RestController
public class CategoryServiceController {
	
	@Autowired
	CategoryServiceService categoryServiceService;

    
    /**
     * Creates a new row from serviceCode and categoryCode; the service does not copy an id from
     * the body, so one sent here is ignored.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody CategoryServiceModel data) {
        RequestResponse returnValue = categoryServiceService.createCategoryService(data);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * Partial update: the body's id picks the row and only non-null codes overwrite the stored
     * ones, while an unknown id yields the not-found response.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody CategoryServiceModel data) {
        RequestResponse returnValue = categoryServiceService.updateById(data);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * The id comes from the path, as in /delete/7, and Spring converts it to Long, so a
     * non-numeric segment fails before this method runs.
     */
    @PostMapping("/delete/{id}")
    public ResponseEntity<RequestResponse> deleteById(@PathVariable("id") Long id) {
    	RequestResponse returnValue = categoryServiceService.deleteCategoryServiceById(id);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    	
    }
    
    /**
     * Paged and optionally sorted search, where a pageSize of 0 in the body is served as 10 rows.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getCategoryServiceByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = categoryServiceService.getCategoryServiceByFilter(searchRequest);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * Takes no body and returns one service code per stored row, with duplicates included.
     */
    @PostMapping("/dropdownServiceCode/list")
    public ResponseEntity<RequestResponse> getAllServiceCode() {
        RequestResponse returnValue = categoryServiceService.getAllServiceCode();
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * Category-code counterpart of the service-code dropdown, built the same way from all rows.
     */
    @PostMapping("/dropdownCategoryCode/list")
    public ResponseEntity<RequestResponse> getAllCategoryCode() {
        RequestResponse returnValue = categoryServiceService.getAllCategoryCode();
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
 
}

/*
 * Exposes category operations over HTTP under /api/v2/category, handing each request to
 * CategoryService and wrapping the resulting RequestResponse in a ResponseEntity. Each POST
 * endpoint follows the same pattern: call the service, then return 200 when the response's issue
 * equals Constants.NodeStatus.OK, or 400 with the same body otherwise. The list endpoint differs
 * because it builds its own RequestResponse and branches on its status instead.
 */
package com.welrozo.telemetry.service.coralnms.category.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.InputIdModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.service.coralnms.category.model.CategoryModel;
import com.welrozo.telemetry.service.coralnms.category.service.CategoryService;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/category")
@RestController
public class CategoryController {
	@Autowired
	CategoryService categoryService;
	
	@GetMapping("/list")
	public ResponseEntity<RequestResponse> list() {
		RequestResponse returnValue = new RequestResponse();
		// The status is read from a freshly constructed RequestResponse that nothing has modified,
		// so which branch runs depends only on that constructor's default.
		if(returnValue.getStatus() == 0) {
			List<CategoryModel> data = categoryService.getCategory();
			returnValue.setData(data);
			return ResponseEntity.ok(returnValue);
		} else {
			// On failure the unchanged, empty response body is still returned, only with a 400
			// status.
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody CategoryModel data) {
		RequestResponse returnValue = categoryService.createData(data);
		// The comparison is called on the issue value, so a service response with a null issue
		// throws NullPointerException here instead of producing a 400.
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
		{
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody CategoryModel data) {
		RequestResponse returnValue = categoryService.updateById(data);
		
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
		{
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = categoryService.deleteCategoryById(id);
		if(returnValue.getIssue().equals(Constants.NodeStatus.OK))
		{
			return ResponseEntity.ok(returnValue);
		}
		else
		{
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/filteredList")
	public ResponseEntity<RequestResponse> getFilterDataV2(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = categoryService.getAllCategoryByFilter(searchRequest);
		
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
		{
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/updateImageName")
	public ResponseEntity<RequestResponse> updateImage(@RequestBody CategoryModel data) {
		RequestResponse returnValue = categoryService.updateImageName(data);
		
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
		{
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/export")
	public ResponseEntity<RequestResponse> storeDataIntoFile() throws IOException {
		RequestResponse returnValue = categoryService.storeDataIntoFile();
		
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
		{
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}

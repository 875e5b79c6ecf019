/*
 * Exposes alert-detail operations over REST, each endpoint handing its input straight to
 * AlertDetailService and wrapping the RequestResponse it returns. Every endpoint except the unread
 * count follows one rule: HTTP 200 when the response's issue equals Constants.NodeStatus.OK,
 * otherwise HTTP 400 with the same body, so clients must read error details from the body. The
 * unread-count endpoint returns a bare integer instead. Cross-origin requests are accepted from
 * any origin.
 */
package com.welrozo.telemetry.service.coralnms.alert_detail.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.service.coralnms.alert_detail.model.MultipleAlertDetail;
import com.welrozo.telemetry.service.coralnms.alert_detail.service.AlertDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/alertDetail")
@RestController
@CrossOrigin(origins = "*")
public class AlertDetailController {
    /**
     * The only collaborator; all data access and validation happen behind it.
     */
    @Autowired
    private AlertDetailService alertDetailService;

    /**
     * Takes a MultipleAlertDetail body; any issue other than OK from the service becomes 400,
     * never a server-error status.
     */
    @PostMapping(value = {"/register"})
    public ResponseEntity<RequestResponse> addAlertDetail(@RequestBody MultipleAlertDetail alertDetailModel) {
        RequestResponse returnValue = alertDetailService.createAlertDetail(alertDetailModel);
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Filter criteria arrive as a JSON SearchRequest body and are interpreted entirely by the
     * service.
     */
    @PostMapping(value = {"/getFilterDataV2"})
    public ResponseEntity<RequestResponse> getFilterDataV2(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = alertDetailService.getAlertDetailByFilter(searchRequest);
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
   
    /**
     * Spring converts the path segment to Long, so a non-numeric segment is rejected before this
     * method runs.
     */
    @GetMapping(value = {"/{alertDetailId}"})
    public ResponseEntity<RequestResponse> getAlertDetailById(@PathVariable("alertDetailId") Long id) {
        RequestResponse returnValue = alertDetailService.getById(id);
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes no parameters; whatever the service returns for getAll is passed through.
     */
    @GetMapping(value = {"/list"})
    public ResponseEntity<RequestResponse> getAllAlertDetail() {
        RequestResponse returnValue = alertDetailService.getAll();
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes only the id and no body, so what changes on the record is decided by
     * AlertDetailService.updateById.
     */
    @PutMapping(value = {"/{alertDetailId}"})
    public ResponseEntity<RequestResponse> updateAlertDetail(@PathVariable("alertDetailId") Long id) {
        RequestResponse returnValue = alertDetailService.updateById(id);
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Uses POST with a SearchRequest body, like getFilterDataV2, and delegates to getAllFalse.
     */
    @PostMapping(value = {"/listFalse"})
    public ResponseEntity<RequestResponse> getAllReadFalse(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = alertDetailService.getAllFalse(searchRequest);
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Returns the service's int as the body with status 200 and no RequestResponse wrapper.
     */
    @GetMapping(value = {"/sizeRead"})
    public int getUnreadCount() {
        return alertDetailService.getSize();
    }

    /**
     * Shares its path with the GET and PUT above; only the HTTP method selects delete.
     */
    @DeleteMapping(value = {"/{alertDetailId}"})
    public ResponseEntity<RequestResponse> deleteById(@PathVariable("alertDetailId") Long id) {
        RequestResponse returnValue = alertDetailService.deleteById(id);
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Body is a JSON array of ids such as [1, 2, 3]; the whole list goes to the service in one
     * call, and one issue decides 200 or 400 for all of them.
     */
    @PutMapping(value = {"/multipleUpdates"})
    public ResponseEntity<RequestResponse> updateAll(@RequestBody List<Long> ids) {
        RequestResponse returnValue = alertDetailService.updateAll(ids);
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * A DELETE that carries the id list in its body; the same single-outcome rule as
     * multipleUpdates applies.
     */
    @DeleteMapping(value = {"/multipleDelete"})
    public ResponseEntity<RequestResponse> deleteAll(@RequestBody List<Long> ids) {
        RequestResponse returnValue = alertDetailService.deleteMultipleRecords(ids);
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

}

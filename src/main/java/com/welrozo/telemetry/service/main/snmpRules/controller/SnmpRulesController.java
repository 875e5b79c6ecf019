/*
 * Exposes SNMP rule catalogue, create, update, delete and read as POST endpoints. Each one
 * delegates to SnmpRulesService and maps the returned RequestResponse to an HTTP status. The
 * catalogue endpoint decides on the numeric status, where 0 gives 200. The other four decide on
 * the issue field, where Constants.NodeStatus.OK gives 200 and anything else gives 400. Create and
 * update read the caller's name from the Principal, so the service can record who wrote the rule.
 */
package com.welrozo.telemetry.service.main.snmpRules.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.snmpRules.model.SnmpRulesModel;
import com.welrozo.telemetry.service.main.snmpRules.service.SnmpRulesService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/app/v2/snmpRules")
@RestController
public class SnmpRulesController {
    private static final Logger logger = LogManager.getLogger(SnmpRulesController.class);

    @Autowired
    private SnmpRulesService snmpRulesService;

    @PostMapping(value = "/catalogue")
    public ResponseEntity<RequestResponse> getAll() {

        // Success is judged by status here, not by the issue field as in the other four endpoints.
        RequestResponse returnValue = snmpRulesService.getAll();
        if (returnValue.getStatus() == 0) {
            logger.info("the list of values");
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> create(@RequestBody SnmpRulesModel data, Principal principal) {
        // The service stores this name as createdBy, and a createdBy sent in the body is not used
        // on create.
        RequestResponse returnValue = snmpRulesService.createData(data, principal.getName());
        // The response code depends only on the issue field equalling Constants.NodeStatus.OK; a
        // status of 0 alone does not decide it here.
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            logger.info("create data sucessfully..");
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody SnmpRulesModel data, Principal principal) {
        // The user name replaces the stored createdBy only when the request body carries a
        // non-null createdBy.
        RequestResponse returnValue = snmpRulesService.updateById(data, principal.getName());
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            logger.info("update records sucessfully");
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

        }
    }

    @PostMapping(value = "/delete/{id}")
    public ResponseEntity<RequestResponse> delete(@PathVariable("id") String id) {
        // The service looks the record up before deleting it, so an unknown id is reported through
        // the returned RequestResponse rather than passed to the repository delete.
        RequestResponse returnValue = snmpRulesService.deleteById(id);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            logger.info("delete records sucessfully");
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

        }
    }

    @PostMapping(value = "/read/{id}")
    public ResponseEntity<RequestResponse> readById(@PathVariable("id") String id) {
        RequestResponse returnValue = snmpRulesService.getById(id);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            // The id is passed as a placeholder argument, so the message is only formatted when
            // info logging is enabled.
            logger.info("read records by {}", id);
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

        }
    }
}

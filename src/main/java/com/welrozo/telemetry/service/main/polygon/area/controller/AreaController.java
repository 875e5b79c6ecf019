/*
 * Exposes area operations over HTTP under /api/v2/area. Each handler passes its request body, path
 * value or the caller's Principal straight to AreaService and wraps the RequestResponse it gets
 * back. Every handler uses the same rule: an issue equal to Constants.NodeStatus.OK gives HTTP
 * 200, and any other issue gives HTTP 400 with the same body. The service therefore decides
 * success, and the controller only picks the status. The two user-listing routes share one private
 * helper that takes either an area id or a shape id.
 */
package com.welrozo.telemetry.service.main.polygon.area.controller;

import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.InputIdModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.service.main.polygon.area.model.AreaModel;
import com.welrozo.telemetry.service.main.polygon.area.service.AreaService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/area")
@RestController
public class AreaController {

    /**
     * Spring injects the service into this field, and every handler delegates to it.
     */
    @Autowired
    AreaService areaService;

    @Autowired
    UserRepository userRepository;

    /**
     * The AreaModel is read from the JSON body, and the Principal is handed on so the service can
     * see who made the request.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody AreaModel data, Principal principal) {

        RequestResponse returnValue = areaService.createData(data, principal);

        // Only an issue equal to OK counts as success, so a client must read the body of a 400
        // reply to learn why the call was refused.
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody AreaModel data, Principal principal) {

        RequestResponse returnValue = areaService.updateById(data, principal);

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The id comes from an InputIdModel in the body rather than from the path, unlike the listing
     * routes below.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id, Principal principal) {
        RequestResponse returnValue = areaService.deleteById(id, principal);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }



    /**
     * This is the only GET route here, and it takes no filter, so it returns whatever getAll
     * builds.
     */
    @GetMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {

        RequestResponse returnValue = areaService.getAll();

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The SearchRequest body is passed unchanged, and the service does all filtering with it.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllArea(@RequestBody SearchRequest searchRequestData) {
        RequestResponse returnValue = areaService.getAllArea(searchRequestData);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * This handler calls getAreaOfUser with an empty username and false. The /user/{username}
     * route below calls it with the path username and true.
     */
    @PostMapping("/areaOfUser")
    public ResponseEntity<RequestResponse> getArea(String username, Principal principal, boolean isUser) {

        RequestResponse returnValue = areaService.getAreaOfUser("", principal, false);

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    /**
     * The username is a required path segment, so a request without it does not match this route.
     */
    @PostMapping("/user/{username}")
    public ResponseEntity<RequestResponse> getAreaByUser(@PathVariable(value = "username", required = true) String username, Principal principal, boolean isUser) {

        RequestResponse returnValue = areaService.getAreaOfUser(username, principal, true);

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Spring converts areaId to an Integer, so a non-numeric segment fails conversion and never
     * reaches the service.
     */
    @PostMapping("/listOfUser/{areaId}")
    public ResponseEntity<RequestResponse> getAllUsersByArea(@PathVariable("areaId") Integer areaId) {
        return getAllUsers(areaId, null);
    }

    /**
     * The shape id stays a String and goes to the helper with a null area id.
     */
    @PostMapping("/listOfUserByShapeId/{shapeId}")
    public ResponseEntity<RequestResponse> getAllUsersByShape(@PathVariable("shapeId") String shapeId) {
        return getAllUsers(null, shapeId);
    }

    /**
     * The two public routes each pass exactly one of areaId or shapeId and leave the other null.
     * Both values go to getAreaUsers unchanged.
     */
    private ResponseEntity<RequestResponse> getAllUsers(Integer areaId, String shapeId) {
        RequestResponse returnValue = areaService.getAreaUsers(areaId,shapeId);

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

    /**
     * This route takes the same InputIdModel body as /delete but calls deleteByType instead of
     * deleteById.
     */
    @PostMapping("/delete/shapeId")
    public ResponseEntity<RequestResponse> deleteByType(@RequestBody InputIdModel id, Principal principal) {
        RequestResponse returnValue = areaService.deleteByType(id, principal);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}

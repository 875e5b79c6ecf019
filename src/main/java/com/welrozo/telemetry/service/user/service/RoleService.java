/*
 * Manages role records through RoleRepository, mapping between the RoleModel transfer object and
 * the Role entity. Create, lookup, update and delete each return a new RequestResponse with status
 * 0 on success or -1 on failure, plus a message and detail, and log the message at info level.
 * Every method wraps its work in a try block, so any exception, including one caused by a null
 * argument, becomes a -1 response rather than propagating. Only the description and the enabled
 * flag move between model and entity, along with the id on lookups.
 */
package com.welrozo.telemetry.service.user.service;

import com.welrozo.telemetry.db.users.main.entity.Role;
import com.welrozo.telemetry.db.users.main.repository.RoleRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.ReturnField;
import com.welrozo.telemetry.service.user.model.RoleModel;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleService {

    private static final Logger logger = LogManager.getLogger(RoleService.class);

    @Autowired
    private RoleRepository roleRepository;

    /**
     * Saves a new role from the model's description and enabled flag, then returns a ReturnField
     * with the key and description. The id comes from the entity instance handed to save, so this
     * depends on save setting the key on that object.
     */
    public RequestResponse createRole(RoleModel data) {
        RequestResponse returnValue = new RequestResponse();

        try {
            Role role = new Role();
            role.setDescription(data.getDescription());
            role.setEnabled(data.getEnabled());
            roleRepository.save(role);

            ReturnField field = new ReturnField();
            field.setId(role.getId());
            field.setDescription(role.getDescription());

            returnValue.setStatus(0);
            returnValue.setMessage(" Registered");
            returnValue.setMessageDetail("Role registered successfully ");
            returnValue.setData(field);
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to create role");
            returnValue.setMessageDetail("Contact with administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }


    /**
     * This lookup copies the id into the returned model as well as the description and enabled
     * flag. The not-found and exception cases share the message "Unable to return value" and
     * differ only in messageDetail.
     */
    public RequestResponse getById(int id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Role> role = roleRepository.findById(id);
            if (role.isPresent()) {
                RoleModel data = new RoleModel();
                data.setId(role.get().getId());
                data.setDescription(role.get().getDescription());
                data.setEnabled(role.get().getEnabled());
                returnValue.setStatus(0);
                returnValue.setMessage("role Found");
                returnValue.setData(data);
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");
            logger.info(returnValue.getMessage());
        }

        return returnValue;
    }


    /**
     * Overwrites the description and enabled flag on the loaded entity, so null values in the
     * model are stored as given, then saves that same object back. An unknown id returns status -1
     * with the message "not found" and leaves the repository untouched.
     */
    public RequestResponse updateRole(int id, RoleModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Role> role = roleRepository.findById(id);
            if (role.isPresent()) {
                role.get().setDescription(data.getDescription());
                role.get().setEnabled(data.getEnabled());
                roleRepository.save(role.get());
                returnValue.setStatus(0);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("Role Updated successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(-1);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Role not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to update user");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }


    /**
     * Existence is checked before deleteById, so callers get a distinct "not found" response for
     * an unknown id rather than the generic failure from the catch branch.
     */
    public RequestResponse deleteRole(int id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Role> role = roleRepository.findById(id);
            if (role.isPresent()) {
                roleRepository.deleteById(id);
                returnValue.setStatus(0);
                returnValue.setMessage("deleted");
                returnValue.setMessageDetail("Record deleted successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(-1);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to delete role");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }
}

/*
 * Reads the user-role join table in both directions. rolesAgainstUser starts from a user id and
 * usersAgainstRole starts from a role id; each wraps a list of UserRoleModel rows in a
 * RequestResponse, with status 0 on a hit and -1 when the starting record is missing. The other
 * two methods take a username and return plain lists of role descriptions or role ids, which are
 * empty when the username is unknown. UserService.checkAdminUser relies on the id list to test
 * membership of the admin role.
 */
package com.welrozo.telemetry.service.user.service;

import com.welrozo.telemetry.db.users.main.entity.Role;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserRole;
import com.welrozo.telemetry.db.users.main.repository.RoleRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRoleRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.user.model.UserRoleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserRoleService {
    private static final Logger logger = LogManager.getLogger(UserRoleService.class);

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private RoleRepository roleRepository;

    @Autowired
    private UserRoleRepository userRoleRepository;

    /**
     * Each join row is copied into a UserRoleModel carrying the ids and display names of both
     * sides.
     */
    public RequestResponse rolesAgainstUser(int userId) {
        Optional<User> user = userRepository.findById(userId);
        List<UserRoleModel> returnData = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        if (user.isPresent()) {
            List<UserRole> list = userRoleRepository.findByUser(user.get());

            for (UserRole userRole : list) {
                UserRoleModel data = new UserRoleModel();
                data.setId(userRole.getId());
                data.setUserId(userRole.getUser().getId());
                data.setUser(userRole.getUser().getUsername());
                data.setRoleId(userRole.getRole().getId());
                // Uses the role description as the display name, not the short code.
                data.setRole(userRole.getRole().getDescription());

                returnData.add(data);

                // Status, message and data are set inside the loop. A user who exists but has no
                // roles therefore gets back a response whose fields were never set by this method.
                returnValue.setStatus(0);
                returnValue.setMessage("OK");
                returnValue.setData(returnData);

                logger.info(returnValue.getMessage());
            }
        } else {

            // A missing user still receives an empty list as data, so callers can read the data
            // without a null check.
            returnValue.setStatus(-1);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("Data not found ");
            returnValue.setData(returnData);

            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Mirrors rolesAgainstUser from the role side, with the same in-loop setting of status and
     * data.
     */
    public RequestResponse usersAgainstRole(int roleId) {
        Optional<Role> role = roleRepository.findById(roleId);
        List<UserRoleModel> returnData = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        if (role.isPresent()) {
            List<UserRole> list = userRoleRepository.findByRole(role.get());

            for (UserRole userRole : list) {
                UserRoleModel data = new UserRoleModel();
                data.setId(userRole.getId());
                data.setRoleId(userRole.getRole().getId());
                data.setRole(userRole.getRole().getDescription());
                data.setUserId(userRole.getUser().getId());
                data.setUser(userRole.getUser().getUsername());

                returnData.add(data);

                returnValue.setStatus(0);
                returnValue.setMessage("OK");
                returnValue.setData(returnData);

                logger.info(returnValue.getMessage());
            }
        } else {

            returnValue.setStatus(-1);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("Data not found ");
            returnValue.setData(returnData);

            logger.info(returnValue.getMessage());
        }

        return returnValue;
    }

    /**
     * Role descriptions for a username, or an empty list when the username is unknown or has no
     * roles.
     */
    public List<String> getRolesOfParticularUser(String username) {
        List<String> returnData = new ArrayList<String>();
        Optional<User> user = userRepository.findByUsername(username);
        if (user.isPresent()) {
            List<UserRole> list = userRoleRepository.findByUser(user.get());
            for (UserRole userRole : list) {
                returnData.add(userRole.getRole().getDescription());
            }
        }
        return returnData;
    }


    /**
     * Role ids for a username. checkAdminUser tests this list against the id of the ROLE_ADMIN
     * role.
     */
    public List<Integer> roleIdOfParticularUser(String username) {
        List<Integer> returnValue = new ArrayList<Integer>();
        Optional<User> user = userRepository.findByUsername(username);
        if (user.isPresent()) {
            List<UserRole> userRole = userRoleRepository.findByUser(user.get());
            for (UserRole userRoleTraverse : userRole) {
                returnValue.add(userRoleTraverse.getRole().getId());
            }
        }
        return returnValue;
    }

}

/*
 * Manages user accounts and answers lookups about users. The create, read, update and delete
 * methods each report their outcome in a RequestResponse, with status 0 for success and -1 for a
 * miss or a caught exception. The lookup methods resolve an API key and caller IP to a username,
 * page through users with a filter specification, report whether a user holds ROLE_ADMIN through
 * UserRoleService, and gather department members. Department membership merges extension owners,
 * which getUserByExtension finds by matching contact numbers, with explicit user-department rows.
 * Apart from that, the methods share only the injected repositories and need no particular call
 * order.
 */
package com.welrozo.telemetry.service.user.service;

import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.users.main.entity.Role;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserDepartment;
import com.welrozo.telemetry.db.users.main.repository.RoleRepository;
import com.welrozo.telemetry.db.users.main.repository.UserDepartmentRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.db.users.main.specification.UserSpecification;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.ReturnField;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;
import com.welrozo.telemetry.service.user.model.UserModel;
import com.welrozo.telemetry.service.user.model.ViewUserModel;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserService {
    private static final Logger logger = LogManager.getLogger(UserService.class);

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private PasswordEncoder bcryptEncoder;

    @Autowired
    UserRoleService userRoleService;

    @Autowired
    RoleRepository roleRepository;

    @Autowired
    ExtensionRepository extensionRepository;

    @Autowired
    UserDepartmentRepository userDepartmentRepository;

    /**
     * Any exception during build or save becomes status -1 with a generic message. The exception
     * itself is not logged.
     */
    public RequestResponse createUser(UserModel data) {
        logger.debug("create new user : {} ", data.getUsername());

        RequestResponse returnValue = new RequestResponse();
        try {
            User user = new User();
            user.setUsername(data.getUsername());
            // The password is stored only in the form produced by the injected PasswordEncoder.
            user.setPassword(bcryptEncoder.encode(data.getPassword()));
            user.setAccountExpired(data.isAccountExpired());
            user.setAccountLocked(data.isAccountLocked());
            user.setCredentialsExpired(data.isCredentialsExpired());
            // A new account starts with both its password-change date and its last-logon date set
            // to today.
            user.setLastPasswordChange(LocalDate.now());
            user.setLastLogon(LocalDate.now());
            user.setEnabled(data.getEnabled());
            userRepository.save(user);

            // The returned field carries the id and username read from the entity after save.
            ReturnField field = new ReturnField();
            field.setId(user.getId());
            field.setDescription(user.getUsername());

            returnValue.setStatus(0);
            returnValue.setMessage("User Registered");
            returnValue.setData(field);

            logger.info(returnValue.getMessage());
        }catch (Exception e){
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to create user");
            returnValue.setMessageDetail("Contact with administrator");

            logger.info(returnValue.getMessage());
        }

        return returnValue;
    }

    /**
     * Only the id, the username and the four account flags are copied into the view, so the
     * password hash never leaves this method.
     */
    public RequestResponse getUserById(int id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<User> user = userRepository.findById(id);
            if (user.isPresent()) {
                ViewUserModel data = new ViewUserModel();
                data.setId(user.get().getId());
                data.setUsername(user.get().getUsername());
                data.setAccountExpired(user.get().isAccountExpired());
                data.setCredentialsExpired(user.get().isCredentialsExpired());
                data.setAccountLocked(user.get().isAccountLocked());
                data.setEnabled(user.get().getEnabled());

                returnValue.setStatus(0);
                returnValue.setMessage("user Found");
                returnValue.setData(data);

                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");

                logger.info(returnValue.getMessage());
            }
        }catch (Exception e){
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");

            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Overwrites the username and the four flags. The password, dates and other fields keep their
     * stored values.
     */
    public RequestResponse updateUser(int id, UserModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<User> user = userRepository.findById(id);
            if (user.isPresent()) {
                user.get().setUsername(data.getUsername());
                user.get().setAccountExpired(data.isAccountExpired());
                user.get().setCredentialsExpired(data.isCredentialsExpired());
                user.get().setAccountLocked(data.isAccountLocked());
                user.get().setEnabled(data.getEnabled());
                userRepository.save(user.get());

                returnValue.setStatus(0);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("User Updated successfully");

                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(-1);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("User not found");

                logger.info(returnValue.getMessage());
            }
        }catch (Exception e){
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to update user");
            returnValue.setMessageDetail("please Contact to administrator");

            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * The existence check runs first, so an unknown id yields status -1 with "not found" rather
     * than a delete attempt.
     */
    public RequestResponse deleteUser(int id) {
        RequestResponse returnValue = new RequestResponse();

        try {
            Optional<User> user = userRepository.findById(id);
            if (user.isPresent()) {
                userRepository.deleteById(id);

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
        }catch (Exception e){
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to delete user");
            returnValue.setMessageDetail("please Contact to administrator");

            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    public Optional<User> getUserByName(String userName) {
        return userRepository.findByUsername(userName);
    }

    /**
     * Resolves an API key to a username only when the stored IP equals the caller's IP or is the
     * literal "all-ip". Otherwise it returns null, and it also returns null when no stored IP is
     * set.
     */
    public String retrieveUser(String ipAddress, String apiKey) {

        Optional<User> userOptional = userRepository.findByKeyValue(apiKey);
        // The null check on the stored IP guards the equals call on the right-hand side of the
        // next test.
        if (userOptional.isPresent() && userOptional.get().getIpAddress() != null) {
            User user = userOptional.get();

            if (ipAddress.equals(userOptional.get().getIpAddress()) || userOptional.get().getIpAddress().equals("all-ip")) {
                return user.getUsername();
            }
        }
        return null;
    }

    /**
     * Uses the number as both the username and the contact number. For example, i = 7 gives
     * username "7", contact "7" and description "agent7", with a fixed encoded password.
     */
    public void createUserAgent(Integer i){
        String username = "agent";
        User user = new User();
        user.setUsername(String.valueOf(i));
        user.setPassword(bcryptEncoder.encode("1234"));
        user.setDescription(username + i);
        user.setCreatedOn(LocalDateTime.now());
        user.setContactNo(String.valueOf(i));
        user.setLastLogon(LocalDate.now());
        user.setLastPasswordChange(LocalDate.now());

        userRepository.save(user);
    }

    /**
     * Builds a JPA specification from the request, then one page of users, optionally sorted.
     */
    public RequestResponse getUserByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();
        Specification<User> filters = UserSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // Any direction other than exactly "asc" or "desc" leaves sort null, and the page is then
        // fetched unsorted.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        Page<User> page = null;
        if (sort == null) {
            // A page size of 0 becomes 10. For example, currentPage 2 with size 0 asks for rows 20
            // to 29.
            page = userRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize()));
        } else {
            page = userRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // The reported page falls back to 0 when the requested index is past the last page. Indexes
        // start at 0, so with 3 pages both index 3 and index 5 report 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage() >= page.getTotalPages() ? 0 : searchRequestData.getCurrentPage());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        // No status is set here; only the data and the message are filled.
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");

        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Returns the empty string both for an unknown user and for a contact number that is null or
     * whitespace.
     */
    public String getContactNumber(String username) {

        Optional<User> userOptional = userRepository.findByUsername(username);
        if (userOptional.isPresent() && StringUtils.hasText(userOptional.get().getContactNo())) {
            return userOptional.get().getContactNo();
        }

        return "";
    }

    /**
     * Compares by role id. The result is false when no role has the short code ROLE_ADMIN, even
     * for users with many roles.
     */
    public boolean checkAdminUser(String userName) {
        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);
        Optional<Role> adminRole = roleRepository.findByShortCode("ROLE_ADMIN");
        if (adminRole.isPresent() && rolesOfUser.contains(adminRole.get().getId())) {
            return true;
        }
        return false;
    }

    /**
     * A set merges usernames from two sources, so a user found through both appears once, in no
     * guaranteed order.
     */
    public List<String> getDepartmentOfUsers(String department) {
        Set<String> userSet = new HashSet<>();
        List<Extension> extensionList = extensionRepository.findByDepartment(department);
        if (extensionList.size() > 0) {
            for (Extension extension : extensionList) {
                // Extensions whose department is "ec" are skipped. Since the query already filters
                // by department, a call with "ec" gets users only from the user-department rows.
                if (!extension.getDepartment().equals("ec")) {
                    String username = getUserByExtension(extension.getExtension());
                    // Drops the empty string that getUserByExtension returns when no user owns the
                    // extension.
                    if (StringUtils.hasLength(username)) {
                        userSet.add(username);
                    }
                }
            }
        }

        List<UserDepartment> userDepartmentList = userDepartmentRepository.findByDepartment(department);
        if (userDepartmentList.size() > 0) {
            for (UserDepartment userDepartment : userDepartmentList) {
                userSet.add(userDepartment.getUsername());
            }
        }

        return new ArrayList<>(userSet);
    }

    /**
     * Treats a user's contact number as the extension. If several users share it, the first one in
     * the list is chosen, and the empty string is returned when none do.
     */
    public String getUserByExtension(String extension) {
        List<User> userList = userRepository.findByContactNo(extension);
        if (!userList.isEmpty()) {
            return userList.get(0).getUsername();
        }
        return "";
    }

}

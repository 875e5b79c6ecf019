/*
 * Authenticates users for a JWT-based login and lets them change their password. login looks the
 * user up and refuses once the stored failure count reaches the limit. Otherwise it asks Spring
 * Security's AuthenticationManager to verify the credentials, then walks a series of account-state
 * checks. Only if the response status still reads 0 afterwards does it issue a token, reset the
 * failure count and return the token with the user's SIP password, roles and menu groups, while
 * wrong credentials increment and persist the count. updatePassword checks the old password
 * against the stored hash with the injected PasswordEncoder and stores the encoded new one with
 * today's date.
 */
package com.welrozo.telemetry.service.user.service;

import com.welrozo.telemetry.bootstrap.JwtUserDetailConfiguration;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.JwtUtil;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.ReturnField;
import com.welrozo.telemetry.service.user.model.AuthenticationRequestModel;
import com.welrozo.telemetry.service.user.model.AuthenticationRequestResponseModel;
import com.welrozo.telemetry.service.user.model.ChangePasswordModel;
import com.welrozo.telemetry.service.user.model.MenuGroupModel;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class UserAuthenticationService {
    private static final Logger logger = LogManager.getLogger(UserAuthenticationService.class);

    /**
     * Performs the credential check in login and signals bad credentials by throwing, which login
     * catches to count failed attempts.
     */
    @Autowired
    private AuthenticationManager authenticationManager;

    /**
     * Used both to compare raw passwords with stored hashes and to hash the new password, so the
     * stored and checked values use the same scheme.
     */
    @Autowired
    private PasswordEncoder bcryptEncoder;

    /**
     * Loads the UserDetails that the JWT is generated from, once authentication has succeeded.
     */
    @Autowired
    private JwtUserDetailConfiguration jwtUserDetailConfiguration;

    @Autowired
    private JwtUtil jwtUtil;

    @Autowired
    private DateFormatUtility dateFormatUtility;

    @Autowired
    private UserRepository userRepository;

    /**
     * Supplies the user record at the start of login, while updatePassword reads through
     * userRepository directly.
     */
    @Autowired
    private UserService userService;

    @Autowired
    private UserRoleMenuService userRoleMenuService;

    @Autowired
    private ExtensionRepository extensionRepository;


    /**
     * Declared to throw Exception because only UsernameNotFoundException and
     * BadCredentialsException are caught, so any other exception from authentication, lookups or
     * saving leaves this method. A username with no user record gets the same BAD_CREDENTIAL
     * response as a wrong password, and no failure count is touched.
     */
    public RequestResponse login(AuthenticationRequestModel jwtRequest) throws Exception {
        RequestResponse returnValue = new RequestResponse();

        Optional<User> userInfo = userService.getUserByName(jwtRequest.getUsername());
        if (userInfo.isPresent()) {

            // Account-state values are read once from the entity before authentication, and the
            // checks below compare these snapshots.
            int enabled = userInfo.get().getEnabled();
            boolean accountExpired = userInfo.get().isAccountExpired();
            boolean credentialExpired = userInfo.get().isCredentialsExpired();
            boolean accountLocked = userInfo.get().isAccountLocked();
            int failedAttempt = userInfo.get().getFailedAttempts();
            LocalDate lastLogon = userInfo.get().getLastLogon();
            // A user with no recorded logon is treated as having last logged on today, so the
            // inactivity check measures from now instead of failing on null.
            if (lastLogon == null) {
                lastLogon = LocalDate.now();
            }
            LocalDate lastPasswordChange = userInfo.get().getLastPasswordChange();

            // Compared against MAX_LOGGED_ON_DAYS further down.
            long maxDaysForLastLogon = dateFormatUtility.getDaysDifference(lastLogon, LocalDate.now());
            long maxDaysForLastPasswordChange = 0;
            // The SIP password of the user's own extension, the one its contact number names.
            String sipPassword = extensionRepository.findByExtension(userInfo.get().getContactNo())
                    .map(Extension::getSipPassword).orElse(null);

            // Without a recorded password change, the day count stays 0 rather than being computed
            // from null.
            if(lastPasswordChange!=null) {
                maxDaysForLastPasswordChange = dateFormatUtility.getDaysDifference(lastPasswordChange, LocalDate.now());
            }




            //check the user is blocked if this is so dont allow the user to logged in again
            if (failedAttempt < Constants.MAX_FAILED_ATTEMPTS) {
                // The failure count is checked before authenticate, so a user at the limit is
                // refused without the supplied password being checked at all.
                try {
                    //check the user name and password
                    authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(jwtRequest.getUsername(), jwtRequest.getPassword()));
                    // Reached only when authenticate returned without throwing; the result feeds
                    // token generation below.
                    final UserDetails userDetails = jwtUserDetailConfiguration.loadUserByUsername(jwtRequest.getUsername());


                    //check the account is enabled or not
                    if (enabled != 1) {
                        // Each account-state check writes its issue and messages only while
                        // getStatus() still reads 0, and the same test gates the token below. The
                        // checks run in a fixed order: enabled, account expiry, credential expiry,
                        // lock, logon age, password age, then failed attempts.
                        if (returnValue.getStatus() == 0) {
                            returnValue.setIssue(Constants.NodeStatus.ACCOUNT_NOT_ENABLED);
                            returnValue.setMessage("Login Failed");
                            returnValue.setMessageDetail("User needs to enable the account");

                        }
                    }

                    //check the account expiration part
                    if (accountExpired) {
                        if (returnValue.getStatus() == 0) {
                            returnValue.setIssue(Constants.NodeStatus.ACCOUNT_EXPIRED);
                            returnValue.setMessage("Login Failed");
                            returnValue.setMessageDetail(" Your account has been expired ");

                        }
                    }

                    if (credentialExpired) {
                        if (returnValue.getStatus() == 0) {
                            returnValue.setIssue(Constants.NodeStatus.CREDENTIAL_EXPIRED);
                            returnValue.setMessage("Login Failed");
                            returnValue.setMessageDetail("User need to change their password ");
                        }
                    }
                    if (accountLocked) {
                        if (returnValue.getStatus() == 0) {
                            returnValue.setIssue(Constants.NodeStatus.ACCOUNT_BLOCKED);
                            returnValue.setMessage("Login Failed");
                            returnValue.setMessageDetail("Your account has been locked");
                        }
                    }

                    // Logon age and password age both report TOO_MANY_DAYS with identical detail
                    // text, so a caller cannot tell the two cases apart from the response.
                    if (maxDaysForLastLogon >= Constants.MAX_LOGGED_ON_DAYS) {
                        if (returnValue.getStatus() == 0) {
                            returnValue.setIssue(Constants.NodeStatus.TOO_MANY_DAYS);
                            returnValue.setMessage("Login Failed");
                            returnValue.setMessageDetail("User need to change the password ");
                        }
                    }

                    if (maxDaysForLastPasswordChange >= Constants.MAX_CHANGE_PASSWORD_DAYS) {
                        if (returnValue.getStatus() == 0) {
                            returnValue.setIssue(Constants.NodeStatus.TOO_MANY_DAYS);
                            returnValue.setMessage("Login Failed");
                            returnValue.setMessageDetail("User need to change the password ");
                        }
                    }

                    if (failedAttempt >= Constants.MAX_FAILED_ATTEMPTS) {
                        if (returnValue.getStatus() == 0) {
                            returnValue.setIssue(Constants.NodeStatus.TOO_MANY_FAILED_ATTEMPTS);
                            returnValue.setMessage("Login Failed, Too many failed attempts");
                            returnValue.setMessageDetail("User not allowed to Logged In again");
                        }
                    }

                    // Roles and menu groups are fetched before the status test, so they are loaded
                    // even when a check above has marked the login as failed; they are returned
                    // only on success.
                    List<String> roles = userRoleMenuService.rolesOfParticularUser(jwtRequest.getUsername());
                    List<MenuGroupModel> groups =  userRoleMenuService.menusForRolesOfParticularUser(jwtRequest.getUsername());


                    //responding with the jwt token
                    if(returnValue.getStatus() == 0) {
                        // The token is built from the UserDetails loaded after authentication, not
                        // from the User entity.
                        final String token = jwtUtil.generateToken(userDetails);
                        //user successfully authenticated
                        //reset the failed attempt count
                        userInfo.get().setFailedAttempts(0);
                        // Persists the reset failure count, so a user below the limit starts from
                        // zero again after a correct login.
                        userRepository.save(userInfo.get());

                        returnValue.setMessage(" Authenticated ");
                        returnValue.setMessageDetail("User has been successfully authenticated");
                        // The SIP password is null when no extension matches the user's contact
                        // number.
                        returnValue.setData(new AuthenticationRequestResponseModel(token, jwtRequest.getUsername(),sipPassword ,roles , groups));
                        logger.info(returnValue.getMessage());
                    }
                } catch (UsernameNotFoundException | BadCredentialsException  e) {
                    // The incremented count is saved before responding. For example, with a limit
                    // of 5 and a stored count of 3, the new count is 4 and the data reads "total 1
                    // attempts remains". Once the count reaches the limit, later attempts take the
                    // blocked branch.
                    failedAttempt = failedAttempt + 1;
                    userInfo.get().setFailedAttempts(failedAttempt);
                    userRepository.save(userInfo.get());

                    returnValue.setIssue(Constants.NodeStatus.BAD_CREDENTIAL);
                    returnValue.setMessage("Login Failed");
                    returnValue.setMessageDetail("Wrong username or password ");
                    returnValue.setData("total " + String.valueOf(Constants.MAX_FAILED_ATTEMPTS - failedAttempt) + " attempts remains");
                    logger.info(returnValue.getMessage());
                }
            } else {
                // Reached when the stored count is at or above MAX_FAILED_ATTEMPTS. The count is
                // not incremented further here, and the success path that resets it cannot be
                // reached from this state.
                returnValue.setIssue(Constants.NodeStatus.ACCOUNT_BLOCKED);
                returnValue.setMessage("Login Failed");
                returnValue.setMessageDetail("Your account has been locked, you have tried maximum attempts");
                logger.info(returnValue.getMessage());
            }

        } else {
            // An unknown username gets the same issue and detail as a wrong password.
            returnValue.setIssue(Constants.NodeStatus.BAD_CREDENTIAL);
            returnValue.setMessage("Login Failed ");
            returnValue.setMessageDetail("Wrong username or password ");
            logger.info(returnValue.getMessage());
        }

        return returnValue;
    }

    /**
     * Applies three gates in order. The user must exist and the old password must match the stored
     * hash; the new password must not match the current hash; and the new and confirm passwords
     * must be equal by String.equals. Only then is the new password encoded and lastPasswordChange
     * set to today, which restarts the day count that login uses for its password-age check.
     */
    public RequestResponse updatePassword(ChangePasswordModel data){
        RequestResponse returnValue = new RequestResponse();
        Optional<User> user = userRepository.findByUsername(data.getUsername());
        // The user lookup and old-password check sit outside the try, so exceptions there
        // propagate. A missing user and a wrong old password produce the same response.
        if (user.isPresent() && bcryptEncoder.matches(data.getOldPassword(), user.get().getPassword())){
            try{
                // Compared through matches against the stored hash, since the encoded form cannot
                // be compared to the raw string directly.
                if(!bcryptEncoder.matches(data.getNewPassword(), user.get().getPassword())){
                    if (data.getNewPassword().equals(data.getConfirmPassword())){
                        // Only the encoded form is stored; the raw new password is never saved.
                        user.get().setPassword(bcryptEncoder.encode(data.getNewPassword()));
                        user.get().setLastPasswordChange(LocalDate.now());
                        userRepository.save(user.get());
                        ReturnField field = new ReturnField();
                        field.setId(user.get().getId());
                        field.setDescription(user.get().getUsername());
                        returnValue.setData(field);
                        returnValue.setStatus(0);
                        returnValue.setMessage("Successfully Changed Your password");
                        logger.info(returnValue.getMessage());
                }else{
                    returnValue.setStatus(-1);
                    returnValue.setMessage("Unable to change the password");
                    returnValue.setMessageDetail("newPassword & confirmPassword does not match");
                    logger.info(returnValue.getMessage());
                }

                }else{
                    returnValue.setStatus(-1);
                    returnValue.setMessage("Unable to change your password");
                    returnValue.setMessageDetail("please enter the different newPassword");
                    logger.info(returnValue.getMessage());
                }
    }catch (Exception ex){
                // Any exception inside the checks or the save, for example one caused by a null
                // new password, ends here with a generic message and status -1.
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to change password");
                returnValue.setMessageDetail("Contact with your administrator");
                logger.info(returnValue.getMessage());
            }
}else{
            // Covers both an unknown username and an old password that does not match the stored
            // hash.
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to change password");
            returnValue.setMessageDetail("wrong username or oldPassword");
            logger.info(returnValue.getMessage());
    }



return returnValue;
    }

}

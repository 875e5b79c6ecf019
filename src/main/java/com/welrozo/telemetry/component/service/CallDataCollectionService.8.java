package com.welrozo.telemetry.component.service;
import com.welrozo.telemetry.db.billing.entity.UcNotification;
import com.welrozo.telemetry.db.billing.repository.UcNotificationRepository;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.db.telemetry.main.entity.AgentCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.BillingCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.BillingCDRSummary;
import com.welrozo.telemetry.db.telemetry.main.entity.LastAbandonedCdr;
import com.welrozo.telemetry.db.telemetry.main.entity.UcUserDetails;
import com.welrozo.telemetry.db.telemetry.main.key.BillingCDRSummaryCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.LastAbandonedCdrCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.repository.BillingCDRSummaryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.LastAbandonedCdrRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UcUserDetailsRepository;
import com.welrozo.telemetry.db.telephony.billing.entity.Department;
import com.welrozo.telemetry.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.users.main.entity.Role;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserRole;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRoleRepository;
import com.welrozo.telemetry.model.UcUserDataModel;
import com.welrozo.telemetry.model.UserDetailsDataModel;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CallDataCollectionService {

	private static final Logger logger = LogManager.getLogger(CallDataCollectionService.class);

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private ExtensionRepository extensionsRepository;

	@Autowired
	private BillingCDRSummaryRepository billingCDRSummaryRepository;

	@Autowired
	private UcUserDetailsRepository ucUserDetailsRepository;

	@Autowired
	private LastAbandonedCdrRepository lastAbandonedCdrRepository;

	@Autowired
	private UcNotificationRepository ucNotificationRepository;

	@Autowired
	private UserRoleRepository userRoleRepository;

	@Autowired
	private DepartmentRepository departmentRepository;


	/**
	 * Returns an empty string when no department has this code.
	 */
	private String getDepartmentDetails( String departmentCode) {
		String returnValue = "";

		Optional<Department> departmentData = this.departmentRepository.findByCode(departmentCode);
		if (departmentData.isPresent()) {
			return departmentData.get().getDescription();
		}

		return returnValue;
	}

	private void updateBillingCDRSummaryReportFromChannels(Long midnightEpoch, String extension,
			BillingCDR billingCDR, Boolean destinationIsExtensionINTCall) {
		try {
			BillingCDRSummaryCompositeKey billingCdrSummaryCompositeKey = new BillingCDRSummaryCompositeKey();
			billingCdrSummaryCompositeKey.setStartDayEpoch(midnightEpoch);
			billingCdrSummaryCompositeKey.setExtension(extension);

			Optional<BillingCDRSummary> billingCdrSummary = this.billingCDRSummaryRepository
					.findById(billingCdrSummaryCompositeKey);
			BillingCDRSummary dataToSave = null;

			if (billingCdrSummary.isPresent()) {
				dataToSave = billingCdrSummary.get();
			} else {
				dataToSave = new BillingCDRSummary();
				dataToSave.setBillingCDRCompositeKey(billingCdrSummaryCompositeKey);
				initializeBillingCDRSummary(dataToSave);
			}

			// Department code and name are filled only while empty. The first counted call of the
			// day fixes them for that extension, and later calls never overwrite them.
			if (!StringUtils.hasText(dataToSave.getDepartmentCode())) {
				// On the receiving side of an internal call the destination's department applies;
				// otherwise the caller's does. A null flag throws here, and the call is not
				// counted.
				dataToSave.setDepartmentCode(destinationIsExtensionINTCall.booleanValue()
						? billingCDR.getDestinationDepartmentCode()
						: billingCDR.getCallerDepartmentCode());
			}

			if (!StringUtils.hasText(dataToSave.getDepartmentName())) {
				dataToSave.setDepartmentName(destinationIsExtensionINTCall.booleanValue()
						? billingCDR.getDestinationDepartmentName()
						: billingCDR.getCallerDepartmentName());
			}

			// An internal call counts as received or dialed according to the flag. An inbound call
			// counts as external received and is split into answered or abandoned. Every other
			// direction, including unknown values, counts as external dialed.
			if (billingCDR.getCoralCallDirection().equalsIgnoreCase("INT")) {

				if (Boolean.TRUE.equals(destinationIsExtensionINTCall)) {
					dataToSave.setInternalReceived(dataToSave.getInternalReceived().intValue() + 1);
					if (Boolean.TRUE.equals(billingCDR.getCallConnected())) {
						dataToSave.setInternalReceivedAnswered(dataToSave.getInternalReceivedAnswered().intValue() + 1);
					} else {
						dataToSave
								.setInternalReceivedAbandoned(dataToSave.getInternalReceivedAbandoned().intValue() + 1);
					}
				} else {
					dataToSave.setInternalDialed(dataToSave.getInternalDialed().intValue() + 1);
				}
			} else if (billingCDR.getCoralCallDirection().equalsIgnoreCase("IN")) {
				dataToSave.setExternalReceived(dataToSave.getExternalReceived().intValue() + 1);
				if (Boolean.TRUE.equals(billingCDR.getCallConnected())) {
					dataToSave.setExternalReceivedAnswered(dataToSave.getExternalReceivedAnswered().intValue() + 1);
				} else {
					dataToSave.setExternalReceivedAbandoned(dataToSave.getExternalReceivedAbandoned().intValue() + 1);
				}
			} else {
				dataToSave.setExternalDialed(dataToSave.getExternalDialed().intValue() + 1);
			}

			// Any failure, such as a null direction, is logged and not rethrown, so the summary
			// row is not saved for this call.
			this.billingCDRSummaryRepository.save(dataToSave);
		} catch (Exception e) {
			logger.error("Error While Setting Data in Billing Cdr of Channels in Summary Report {} {}", e.getMessage(),e);
		}
	}

	/**
	 * Same counting as the channel variant, except that the call direction comes from the call
	 * data record rather than the billing record.
	 */
	private void updateBillingCDRSummaryReport(Long midnightEpoch, String extension, BillingCDR billingCDR,
			Boolean destinationIsExtensionINTCall, CallDataRecord cdrData) {
		try {
			BillingCDRSummaryCompositeKey billingCdrSummaryCompisteKey = new BillingCDRSummaryCompositeKey();
			billingCdrSummaryCompisteKey.setStartDayEpoch(midnightEpoch);
			billingCdrSummaryCompisteKey.setExtension(extension);

			Optional<BillingCDRSummary> billingCdrSummary = this.billingCDRSummaryRepository
					.findById(billingCdrSummaryCompisteKey);
			BillingCDRSummary dataToSave = null;

			if (billingCdrSummary.isPresent()) {
				dataToSave = billingCdrSummary.get();
			} else {
				dataToSave = new BillingCDRSummary();
				dataToSave.setBillingCDRCompositeKey(billingCdrSummaryCompisteKey);
				initializeBillingCDRSummary(dataToSave);
			}

			if (!StringUtils.hasText(dataToSave.getDepartmentCode())) {
				dataToSave.setDepartmentCode(destinationIsExtensionINTCall.booleanValue()
						? billingCDR.getDestinationDepartmentCode()
						: billingCDR.getCallerDepartmentCode());
			}

			if (!StringUtils.hasText(dataToSave.getDepartmentName())) {
				dataToSave.setDepartmentName(destinationIsExtensionINTCall.booleanValue()
						? billingCDR.getDestinationDepartmentName()
						: billingCDR.getCallerDepartmentName());
			}

			if (cdrData.getCoralCallDirection().equalsIgnoreCase("INT")) {

				if (Boolean.TRUE.equals(destinationIsExtensionINTCall)) {
					dataToSave.setInternalReceived(dataToSave.getInternalReceived().intValue() + 1);
					if (Boolean.TRUE.equals(billingCDR.getCallConnected())) {
						dataToSave.setInternalReceivedAnswered(dataToSave.getInternalReceivedAnswered().intValue() + 1);
					} else {
						dataToSave
								.setInternalReceivedAbandoned(dataToSave.getInternalReceivedAbandoned().intValue() + 1);
					}
				} else {
					dataToSave.setInternalDialed(dataToSave.getInternalDialed().intValue() + 1);
				}
			} else if (cdrData.getCoralCallDirection().equalsIgnoreCase("IN")) {
				dataToSave.setExternalReceived(dataToSave.getExternalReceived().intValue() + 1);
				if (Boolean.TRUE.equals(billingCDR.getCallConnected())) {
					dataToSave.setExternalReceivedAnswered(dataToSave.getExternalReceivedAnswered().intValue() + 1);
				} else {
					dataToSave.setExternalReceivedAbandoned(dataToSave.getExternalReceivedAbandoned().intValue() + 1);
				}
			} else {
				dataToSave.setExternalDialed(dataToSave.getExternalDialed().intValue() + 1);
			}

			this.billingCDRSummaryRepository.save(dataToSave);
		} catch (Exception e) {
			logger.error("Error While Setting Data in Billing Cdr Summary Report {} {}", e.getMessage(),e);
		}
	}

	/**
	 * Defaults to a non-UC user with empty ID and name when the extension is unknown or has no
	 * assigned user.
	 */
	private UcUserDataModel checkUcUser(String ucUser) {
		UcUserDataModel returnValue = new UcUserDataModel();
		returnValue.setIsUcUser(false);
		returnValue.setUcUserId("");
		returnValue.setUcUserName("");

		Optional<Extension> isExtensionPresent = this.extensionsRepository.findByExtension(ucUser);
		if (isExtensionPresent.isPresent() && StringUtils.hasText(isExtensionPresent.get().getAssignedUser())) {
			UserDetailsDataModel ucUserDetails = checkUserDetails(isExtensionPresent.get().getAssignedUser(),
					"ROLE_USERS");

			// A softfax extension is never a UC user, even if its user holds the role, but its
			// user ID and name are still returned.
			if (StringUtils.hasText(isExtensionPresent.get().getExtensionType())
					&& isExtensionPresent.get().getExtensionType().equalsIgnoreCase("softfax")) {
				returnValue.setIsUcUser(false);
			} else {
				returnValue.setIsUcUser(ucUserDetails.getIsUserPresentForRole());
			}

			returnValue.setUcUserId(ucUserDetails.getUserName());
			returnValue.setUcUserName(ucUserDetails.getUserFullName());
		} else {
			logger.info("Extension details not present for User Id:{} ", ucUser);
		}

		return returnValue;
	}

	/**
	 * Returns the not-present flag and empty names when the user does not exist. The role short
	 * code is matched case-insensitively, null roles are skipped, and the loop stops at the first
	 * match.
	 */
	private UserDetailsDataModel checkUserDetails(String userName, String checkRole) {
		UserDetailsDataModel returnValue = new UserDetailsDataModel();
		returnValue.setIsUserPresentForRole(false);
		returnValue.setUserName("");
		returnValue.setUserFullName("");

		Optional<User> isUserPresent = this.userRepository.findByUsername(userName);
		if (isUserPresent.isPresent()) {
			User user = isUserPresent.get();
			returnValue.setUserFullName(user.getDescription());
			returnValue.setUserName(user.getUsername());

			List<UserRole> userRoles = this.userRoleRepository.findByUser(user);

			Iterator<UserRole> iterator = userRoles.iterator();
			while (iterator.hasNext()) {
				Role role = iterator.next().getRole();
				if (role != null && role.getShortCode().equalsIgnoreCase(checkRole)) {
					returnValue.setIsUserPresentForRole(true);
					break;
				}
			}
		}

		return returnValue;
	}

	/**
	 * True only for a known extension whose type is softfax, in any letter case.
	 */
	private boolean isDestinationIsFaxUser(String extension) {
		Optional<Extension> isExtensionPresent = this.extensionsRepository.findByExtension(extension);
		if (isExtensionPresent.isPresent() && StringUtils.hasText(isExtensionPresent.get().getExtensionType())
				&& isExtensionPresent.get().getExtensionType().equalsIgnoreCase("softfax")) {
			return true;
		} else {
			return false;
		}
	}

	private void updateUcUser(CallDataRecord cdrData, String ucUser, String callDirection, UcUserDataModel ucData) {
		try {
			logger.info("Creating Uc User data for : {}", ucData.getUcUserId());
			UcUserDetails newUcUserDetails = new UcUserDetails();

			newUcUserDetails.setCallDirection(callDirection);
			newUcUserDetails.setCallReceivedOn(cdrData.getStartTime());
			newUcUserDetails.setUcNumber(ucUser);
			newUcUserDetails.setUcUserName(ucData.getUcUserName());
			newUcUserDetails.setUuid(cdrData.getUuid().toString());
			newUcUserDetails.setUcUserId(ucData.getUcUserId());

			// Zero billed seconds means the call was never answered, so the duration is stored as
			// zero and the call is marked missed.
			if (cdrData.getBillsec().longValue() == 0) {
				newUcUserDetails.setCallDuration(0L);
				newUcUserDetails.setIsMissed(true);
			} else {
				newUcUserDetails.setCallDuration(cdrData.getBillsec());
				newUcUserDetails.setIsMissed(false);
			}

			// An outgoing call with zero billed seconds is not a missed call for the user, so this
			// overrides the flag set just above. Only inbound calls can be missed.
			if (cdrData.getBillsec().longValue() == 0 && callDirection.equalsIgnoreCase("OUT")) {
				newUcUserDetails.setIsMissed(false);
			}

			// The other party is the dialed number on outgoing calls and the caller ID in every
			// other direction.
			newUcUserDetails.setUcDialedTo(
					"OUT".equalsIgnoreCase(callDirection) ? cdrData.getDestinationNumber() : cdrData.getCallerIDNumber());

			// Only missed inbound calls add to the user's notification counter. The first one
			// creates the row instead of incrementing.
			if (callDirection.equalsIgnoreCase("IN") && Boolean.TRUE.equals(newUcUserDetails.getIsMissed())) {

				Optional<UcNotification> ucNotificationData = this.ucNotificationRepository
						.findByUcUser(newUcUserDetails.getUcUserId());

				if (ucNotificationData.isPresent()) {
					ucNotificationData.get().setMissedCall(ucNotificationData.get().getMissedCall().intValue() + 1);

					ucNotificationRepository.save(ucNotificationData.get());
				} else {
					ucNotificationRepository.save(new UcNotification(null, newUcUserDetails.getUcUserId(), 1, 0, 0, 0, 0, 0));
				}

			}

			this.ucUserDetailsRepository.save(newUcUserDetails);
		} catch (Exception e) {
			// Failures are logged and not rethrown, so neither the notification nor the call
			// detail is guaranteed to be saved.
			logger.error("Error while creating UC user data for '{}': {}", ucUser, e.getMessage(), e);
		}
	}

	/**
	 * Counters start at zero so the later intValue() increments never hit null. The department
	 * fields start empty so the fill-in checks above take effect.
	 */
	private void initializeBillingCDRSummary(BillingCDRSummary dataToSave) {
		dataToSave.setExternalDialed(0);
		dataToSave.setExternalReceived(0);
		dataToSave.setExternalReceivedAbandoned(0);
		dataToSave.setExternalReceivedAnswered(0);
		dataToSave.setInternalDialed(0);
		dataToSave.setInternalReceived(0);
		dataToSave.setInternalReceivedAbandoned(0);
		dataToSave.setInternalReceivedAnswered(0);
		dataToSave.setDepartmentCode("");
		dataToSave.setDepartmentName("");
	}


	/**
	 * Keeps one row per day and number, keyed by caller ID for inbound calls and by customer
	 * number otherwise. An answered call deletes the row; each unanswered call adds one to the
	 * count and moves the start time to that call. A null or zero answer time counts as
	 * unanswered.
	 */
	private void updateLastAbandonedCdr(AgentCDR agentCdr, Long midnightEpoch) {
		LastAbandonedCdrCompositeKey lastAbondendKey = new LastAbandonedCdrCompositeKey();
		lastAbondendKey.setRecordEpoch(midnightEpoch);

		try {
			if (agentCdr.getCallDirection().equalsIgnoreCase("IN")) {
				lastAbondendKey.setCallerIdNumber(agentCdr.getCallId());
			} else {
				lastAbondendKey.setCallerIdNumber(agentCdr.getCustomerNumber());
			}

			Optional<LastAbandonedCdr> existingRecord = this.lastAbandonedCdrRepository.findById(lastAbondendKey);

			if (existingRecord.isPresent()) {

				LastAbandonedCdr cdr = existingRecord.get();
				if (agentCdr.getAnswerTime() != null && agentCdr.getAnswerTime() > 0) {
					this.lastAbandonedCdrRepository.delete(cdr);
				} else {
					cdr.setTotalCalls(cdr.getTotalCalls().intValue() + 1);
					cdr.setCallStartTime(agentCdr.getStartTime());

					this.lastAbandonedCdrRepository.save(cdr);
				}

			} else {
				// An answered call with no existing row leaves nothing behind; only an unanswered
				// call creates a row, starting at a count of one.
				if (agentCdr.getAnswerTime() == null || agentCdr.getAnswerTime().longValue() == 0) {
					LastAbandonedCdr newCdr = new LastAbandonedCdr(lastAbondendKey, agentCdr.getStartTime(), 1);
					this.lastAbandonedCdrRepository.save(newCdr);
				}
			}
		} catch (Exception e) {
			logger.error("Error while updating LastAbandonedCdr table {} {}", e.getMessage(), e);
		}

	}
}

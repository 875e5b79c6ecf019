/*
 * Runs an endless polling loop that rereads every alert history row, skips those whose SMS status
 * is already 1, and looks up the rest's category by code and severity by level. When the category
 * allows SMS and both templates were configured, it fills the placeholders and calls
 * SendSms.sendSmsUrl once for each comma-separated mobile number of the category. A missing
 * category, SMS disabled for the category, or a missing template sets status -2, -1 or -3 on the
 * row object. A failure on one row is logged and the loop moves on, while a failure outside any
 * row ends the runnable. Passes are 2 seconds apart.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Category;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.AlertHistory;
import com.welrozo.telemetry.db.telemetry.main.entity.Severity;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertHistoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.telemetry.helper.SendSms;

import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Polls every alert history row not yet sent and sends the filled SMS text to each mobile number of
 * the alert's category, setting status 1 on a successful send.
 */
public class SendSmsThread implements Runnable {
    private static final Logger logger = LogManager.getLogger(SendSmsThread.class);

    private SendSms sendSms;
    private CategoryRepository categoryRepository;
    private AlertHistoryRepository alertHistoryRepository;
    /**
     * Copied from sendSms once, in the constructor; a later reassignment of sendSms.smsText or
     * sendSms.smsUrl is not seen by this runnable.
     */
    private String smsText;
    private String smsUrl;
    /**
     * Rewritten for every alert and every number, so they only hold the last values built.
     */
    String smsUrlDataReplace, smsTextDataReplace;
    private SeverityRepository severityRepository;

    public SendSmsThread(SeverityRepository severityRepository, AlertHistoryRepository alertHistoryRepository, SendSms sendSms, CategoryRepository categoryRepository) {
        this.severityRepository = severityRepository;
        this.alertHistoryRepository = alertHistoryRepository;
        this.sendSms = sendSms;
        this.categoryRepository = categoryRepository;
        this.smsText = sendSms.smsText;
        this.smsUrl = sendSms.smsUrl;
    }
    @Override
    public void run() {
        logger.info("Starting thread for send sms of NMS alerts");
        while (true) {
            try {
                List<AlertHistory> alertHistories = (List<AlertHistory>) alertHistoryRepository.findAll();
                for (AlertHistory alert : alertHistories) {
                    try {
                    // Only status 1 is skipped; rows with a null or negative status are looked at
                    // again on every pass, and their category is reread each time.
                    if (Integer.valueOf(1).equals(alert.getSmsAlertSend())) {
                        continue;
                    }
                    logger.info("Processing alert for Sending Sms {}" , alert);
                    Optional<Category> categoryValue = categoryRepository.findByCode(alert.getCategoryCode());
                    // A severity level with no matching row is not an error: the text then shows
                    // the numeric level, so level 3 prints as 3.
                    Optional<Severity> severityList = severityRepository.findBySeverityLevel(alert.getSeverity());
                    if (categoryValue.isPresent()) {
                        if (Boolean.TRUE.equals(categoryValue.get().getSendSms())) {
                            String mobileNo=categoryValue.get().getMobileNo();
                            // Numbers are comma separated and not trimmed: "a, b" yields "a" and "
                            // b". A null mobile number throws, which skips this alert through the
                            // per-row catch below.
                            String[] mobileNoList = mobileNo.split(",");
                            // Tests the copies taken in the constructor, so if either was null
                            // then, every alert of an SMS-enabled category gets -3 for the life of
                            // this instance.
                            if (smsText != null && smsUrl != null) {
                                // Filled once per alert and reused for every number. Placeholders
                                // are replaced literally, and a null field value makes replace
                                // throw, which skips the alert through the per-row catch.
                                smsTextDataReplace = smsText
                                        .replace("##IPAddress", alert.getIpAddress())
                                        .replace("##ServiceCode", alert.getServiceCode())
                                        .replace("##Severity", severityList.isPresent() ? severityList.get().getSeverityName() : Integer.toString(alert.getSeverity()))
                                        .replace("##CategoryCode", categoryValue.get().getCode())
                                        .replace("##nodeName", alert.getName());
                                boolean sentToAll = true;
                                // An empty mobile number string still yields one empty entry, so
                                // one send is tried with ##MobileNo replaced by nothing; a
                                // trailing comma, as in "a,b,", adds no entry.
                                for (String clientMobileNo : mobileNoList) {
                                    // Within one alert only ##MobileNo differs between the URLs;
                                    // ##smsText takes the filled text as it is.
                                    smsUrlDataReplace = smsUrl
                                            .replace("##MobileNo", clientMobileNo)
                                            .replace("##smsText", smsTextDataReplace);
                                    // The row is marked sent once every number has taken the
                                    // message. Nothing in the row records which numbers got it, so
                                    // a retry sends to all of them again.
                                    if (sendSms.sendSmsUrl(smsUrlDataReplace)) {
                                        logger.info("Sms Alert sent successfully:{}",clientMobileNo);
                                    } else {
                                        sentToAll = false;
                                        logger.info("Send sms failed, Status reverted. System will retry sending sms:{}",clientMobileNo);
                                    }
                                }
                                // Example: with numbers "a,b", a succeeds and b fails, so
                                // sentToAll is false and the row keeps its old status for the next
                                // pass.
                                if (sentToAll) {
                                    alert.setSmsAlertSend(1);
                                    alertHistoryRepository.save(alert);
                                }
                            } else {
                                alert.setSmsAlertSend(-3);
                                logger.info("where smsText and smsUrl is not Present.");
                            }
                        } else {
                            alert.setSmsAlertSend(-1);
                            logger.info("sms is not send Successfully {}", alert.getCategoryCode());
                        }
                    }
                    else {
                        alert.setSmsAlertSend(-2);
                        logger.info("Category not found {}", alert.getCategoryCode());
                    }
                    } catch (Exception e) {
                        logger.info("Error sending sms for alert {}", alert, e);
                    }
                }
                // The 2-second pause comes after a full walk of the table, not after each row.
                Thread.sleep(2000);
            } catch (Exception e) {
                logger.info("Error in send sms thread for NMS Alerts. Closing thread, thread will be restarted in few seconds", e);
                // A failure outside a single row restores the interrupt flag and ends this
                // runnable.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}

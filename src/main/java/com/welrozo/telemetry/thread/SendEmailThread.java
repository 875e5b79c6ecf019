package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Category;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.AlertHistory;
import com.welrozo.telemetry.db.telemetry.main.entity.Severity;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertHistoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.telemetry.helper.SendEmail;

import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Polls every alert history row not yet sent and writes an email status code on it: 1 sent, -1
 * email disabled for the category, -2 category code not found, -3 sender or recipient address not
 * configured.
 */
public class SendEmailThread implements Runnable{

    private CategoryRepository categoryRepository;
    private AlertHistoryRepository alertHistoryRepository;
    private SendEmail sendEmail;
    private SeverityRepository severityRepository;
    private static final Logger logger = LogManager.getLogger(SendEmailThread.class);

    String mailBodyDataReplace, mailSubjectDataReplace;

    public SendEmailThread(SendEmail sendEmailService ,CategoryRepository categoryRepositoryNode, AlertHistoryRepository alertHistoryRepositoryNode, SeverityRepository severityRepository) {
        this.sendEmail = sendEmailService;
        this.categoryRepository = categoryRepositoryNode;
        this.alertHistoryRepository = alertHistoryRepositoryNode;
        this.severityRepository = severityRepository;
    }

    @Override
    public void run() {
        logger.info("Starting thread for send mails of NMS alerts");
        while (true) {
            try {
                // The whole table is reread on each pass; rows already marked sent are skipped.
                List<AlertHistory> nodAlertHistories = (List<AlertHistory>) alertHistoryRepository.findAll();
                for (AlertHistory alert : nodAlertHistories) {
                    try {
                    if (Integer.valueOf(1).equals(alert.getEmailAlertSend())) {
                        continue;
                    }
                    Optional<Category> categoryCode = categoryRepository.findByCode(alert.getCategoryCode());
                    // A missing severity level is not an error; the placeholder falls back to the
                    // raw numeric level.
                    Optional<Severity> listSeverity = severityRepository.findBySeverityLevel(alert.getSeverity());
                    logger.info("Processing alert for sending mail {} ", alert);
                    if (categoryCode.isPresent()) {
                        if (Boolean.TRUE.equals(categoryCode.get().getSendEmail())) {
                            // Both addresses must be set on the SendEmail helper, even though the
                            // mail itself goes to the category's own email id.
                            if (sendEmail.mailTo != null && sendEmail.mailFrom != null) {
                                // Each placeholder is replaced literally wherever it occurs.
                                // String.replace throws NullPointerException on a null replacement
                                // value, which skips this alert through the per-row catch below.
                                mailBodyDataReplace = sendEmail.mailBody
                                        .replace("##IPAddress", alert.getIpAddress())
                                        .replace("##ServiceCode", alert.getServiceCode())
                                        .replace("##Severity", listSeverity.isPresent() ? listSeverity.get().getSeverityName() : Integer.toString(alert.getSeverity()))
                                        .replace("##CategoryCode", categoryCode.get().getCode())
                                        .replace("##nodeName", alert.getName());

                                mailSubjectDataReplace = sendEmail.subject
                                        .replace("##IPAddress", alert.getIpAddress())
                                        .replace("##ServiceCode", alert.getServiceCode())
                                        .replace("##Severity", listSeverity.isPresent() ? listSeverity.get().getSeverityName() : Integer.toString(alert.getSeverity()))
                                        .replace("##CategoryCode", categoryCode.get().getCode())
                                        .replace("##nodeName", alert.getName());
                                if (!sendEmail.sendMail(categoryCode.get().getEmailId(), sendEmail.mailFrom, mailBodyDataReplace,
                                        mailSubjectDataReplace)) {
                                    logger.info("Send mail failed, Status reverted. System will retry sending mail.");
                                } else {
                                    logger.info("mail is sent Successfully");
                                    alert.setEmailAlertSend(1);
                                }
                            } else {
                                alert.setEmailAlertSend(-3);
                                logger.info("where sendTo and sendFrom is not Present {}", categoryCode.get());
                            }
                        } else {
                            alert.setEmailAlertSend(-1);
                            logger.info("mail is not send Successfully {}", alert.getCategoryCode());
                        }
                    } else {
                        alert.setEmailAlertSend(-2);
                        logger.info("Category not found {}", alert.getCategoryCode());
                    }
                    // Every branch reaches this save, so each unsent row's status is written on
                    // each pass, even when it has not changed.
                    alertHistoryRepository.save(alert);
                    } catch (Exception e) {
                        logger.info("Error sending mail for alert {}", alert, e);
                    }
                }
                Thread.sleep(2000);
            } catch (Exception e) {
                logger.info("Error in send email thread for NMS Alerts. Closing thread, thread will be re started in few seconds", e);
                // Restores the interrupt flag and leaves the loop, so a failure outside a single
                // row stops this runnable; it does not restart itself.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

}

/*
 * Turns alert changes, alert escalations and central-server syncs into tasks and places them on
 * one queue shared across threads. A lock and a condition guard that queue. A single dispatcher
 * thread drains the queue and hands each task to a ten-thread worker pool, which runs the task
 * with a correlation id in the logging context. A five-second schedule restarts the dispatcher
 * whenever it is not running, a ten-second schedule queues pending asset and IMSI syncs, and a
 * five-minute schedule queues the escalation pass. Mail and SMS bodies come from templates with
 * {{key}} placeholders, and these templates and the escalation table are loaded once at startup,
 * only when the node-level flag is TRUE.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.Alert;
import com.welrozo.telemetry.db.telemetry.main.entity.CategoryService;
import com.welrozo.telemetry.db.telemetry.main.entity.Severity;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.CategoryServiceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.EscalationHelper;
import com.welrozo.telemetry.model.AlertWithAssetDataModel;
import com.welrozo.telemetry.model.EnqueueTask;
import com.welrozo.telemetry.model.EscalationModel;
import com.welrozo.telemetry.model.ImsiWithAssetDataModel;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.main.service.TaskService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.mail.internet.MimeMessage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Service
public class NotificationManagerProcess {

    /**
     * Number of dispatcher threads that startHealthCheck tops the pool up to. With 1, only one
     * thread ever polls taskQueue.
     */
    private static final Integer MAX_THREADS = 1;
    /**
     * Size of the worker pool. At most ten tasks run at once, and any further tasks wait in the
     * fixed pool's own unbounded queue.
     */
    private static final Integer MAX_TASKS = 10;
    /**
     * Producers add to this queue only through enqueueTask, and only the dispatcher loop polls it.
     */
    private ConcurrentLinkedQueue<EnqueueTask> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Held by both enqueueTask and the dispatcher, so a signal cannot fall between the
     * dispatcher's isEmpty check and its await.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition newTaskAvailable = lock.newCondition();
    /**
     * Loop flag for executeQueuedTasks. It is volatile so a change made by another thread is seen
     * by the dispatcher thread.
     */
    private volatile boolean running = true;
    /**
     * Hosts the dispatcher loop. That loop does not return while running is true, so its thread
     * stays active and startHealthCheck submits nothing more.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);
    ExecutorService taskPool = Executors.newFixedThreadPool(MAX_TASKS);
    private static final Logger logger = LogManager.getLogger(NotificationManagerProcess.class);
    /**
     * Filled by loadTemplates. If loading fails, the template stays "" and generateContent then
     * yields an empty body.
     */
    private String emailTemplate = "";
    private String smsTemplate = "";

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    SeverityRepository severityRepository;

    @Autowired
    TaskService taskService;

    @Autowired
    SCADAAssetRepository scadaAssetRepository;

    @Autowired
    IMSIRepository imsiRepository;

    @Autowired
    AlertRepository alertRepository;

    @Autowired
    CategoryServiceRepository categoryServiceRepository;

    String scadaSyncUrl = String.format("%s://%s/telemetry/api/v2/sync/scada", Constants.CENTRAL_NMS_PROTOCOL,
            Constants.CENTRAL_NMS_DOMAIN);

    String imsiSyncUrl = String.format("%s://%s/telemetry/api/v2/sync/imsi", Constants.CENTRAL_NMS_PROTOCOL,
            Constants.CENTRAL_NMS_DOMAIN);

    /**
     * Keys are serviceCode + "-" + categoryCode, plus "DEFAULT" as the fallback. It is filled once
     * by loadEscalationData and read on worker threads by escalateAlerts.
     */
    ConcurrentHashMap<String, EscalationHelper> escalationMatrix = new ConcurrentHashMap<>();

    /**
     * Ids of assets whose sync task is queued but not yet started.
     */
    private final Set<Object> queuedAssetSyncs = ConcurrentHashMap.newKeySet();

    /**
     * Numbers of IMSIs whose sync task is queued but not yet started.
     */
    private final Set<String> queuedImsiSyncs = ConcurrentHashMap.newKeySet();

    /**
     * Runs once after injection. startHealthCheck is called directly so the dispatcher starts at
     * once instead of at the first five-second tick. When the flag is not TRUE, templates and
     * escalation data are never loaded.
     */
    @PostConstruct
    public void init() {
        if (Boolean.TRUE.equals(Constants.NodeLevelProcess.ENABLE_NMS)) {
            logger.info("Notification Manager Process started");

            loadTemplates();
            logger.info("Templates Loaded");

            startHealthCheck();

            loadEscalationData();
        } else {
            logger.info("Notification Manager Process Disabled.");
        }
    }

    /**
     * Watchdog for the dispatcher. If the dispatcher thread has left its loop, for example after
     * an interrupt, the next tick submits a new one.
     */
    @Scheduled(fixedRate = 5000) // 05 seconds
    public void startHealthCheck() {
        // Validate the process status is enable
        if (Boolean.FALSE.equals(Constants.NodeLevelProcess.ENABLE_NMS))
            return;

        // Start the process
        logger.info("Schedule event triggered");

        logger.info("Maximum Threads : {}, Active Thread {} ", MAX_THREADS,
                ((ThreadPoolExecutor) threadPool).getActiveCount());
        // Counts the submissions made in this call, so a queued but not yet started dispatcher
        // still counts. Example: active 0 → loop runs, threadsStarted 1 → 0 + 1 < 1 is false →
        // exactly one submitted.
        Integer threadsStarted = 0;
        // The cast holds because newFixedThreadPool returns a ThreadPoolExecutor. While the
        // dispatcher is running, the active count is already 1 and nothing is submitted; one
        // just submitted counts too, before its worker picks it up.
        while (((ThreadPoolExecutor) threadPool).getActiveCount() + threadsStarted < MAX_THREADS) {
            threadsStarted++;
            logger.info("Starting Notification Manager Process.");
            threadPool.execute(this::executeQueuedTasks);
        }
        logger.info("{} Threads started", threadsStarted);
    }

    @Scheduled(fixedRate = 10000) // 10 seconds
    public void checkPendingSync() {
        if (Boolean.FALSE.equals(Constants.NodeLevelProcess.ENABLE_NMS))
            return;
        logger.info("Checking for pending sync");

        // With no central domain configured there is no target, so nothing is read or queued.
        if (Constants.CENTRAL_NMS_DOMAIN.isEmpty())
            return;

        logger.info("Listing pending assets for sync");
        try {
            // Rows whose flag is null or 1 are re-enqueued every 10 seconds, unless a sync task
            // for them is still waiting to start, until a send succeeds
            // and sets 0. Assets and IMSIs use separate try blocks so a failure in one does not
            // stop the other.
            scadaAssetRepository.findByPendingForSyncIsNullOrPendingForSync(1)
                    .forEach(asset -> {
                        // add returns false when the id is already present, so an asset whose task
                        // has not started yet is not queued a second time. The task removes the id
                        // as its first step.
                        if (!queuedAssetSyncs.add(asset.getId()))
                            return;
                        logger.info("Initiating sync for asset uuid: {}", asset.getUuid());
                        syncAssetStatus(asset);
                    });
        } catch (Exception e) {
            logger.error("Error checking pending sync for Assets", e);
        }

        logger.info("Listing pending imsi for sync");
        try {
            imsiRepository.findByPendingForSyncIsNullOrPendingForSync(1)
                    .forEach(imsi -> {
                        // Same guard keyed by IMSI number: a number is queued again only after its
                        // earlier task has started.
                        if (queuedImsiSyncs.add(imsi.getImsiNumber()))
                            syncIMSIStatus(imsi);
                    });
        } catch (Exception e) {
            logger.error("Error checking pending sync for IMSI", e);
        }

        logger.info("Pending Sync Check Completed");
    }

    @Scheduled(fixedRate = 300000) // 05 Mins
    public void checkAlertEscalation() {
        if (Boolean.FALSE.equals(Constants.NodeLevelProcess.ENABLE_NMS))
            return;
        enqueueTask(new EnqueueTask("Alert Escalation", () -> {
            logger.info("Checking for alert escalation");
            escalateAlerts();
        }));
    }

    /**
     * Loads alerts with status false, which sendEscalation renders as "Down", and asks each one's
     * escalation helper for a level due now. Example: service "PING", category "NET" → key
     * "PING-NET". If that key is absent, the DEFAULT helper is used. The helper is null only when
     * DEFAULT was never stored, that is when loadEscalationData did not run.
     */
    private void escalateAlerts() {
        List<Alert> activeAlerts = alertRepository.findByStatus(false);
        // One timestamp for the whole pass. It is both passed to getEscalation and stored with the
        // new level.
        Long currentTime = Instant.now().getEpochSecond();

        logger.info("Checking for active alerts for escalation");
        for (Alert alert : activeAlerts) {
            String escalationKey = alert.getServiceCode() + "-" + alert.getCategoryCode();
            EscalationHelper escalationHelper = escalationMatrix.getOrDefault(escalationKey,
                    escalationMatrix.get("DEFAULT"));

            if (escalationHelper != null) {
                EscalationModel escalationLevel = escalationHelper.getEscalation(currentTime, alert);
                // A null result means no level applies at this time, and the alert is left
                // untouched.
                if (escalationLevel != null) {
                    // Update the escalation level in the database
                    alertRepository.updateEscalationLevel(alert.getId(), escalationLevel.getEscalationLevel(),
                            currentTime);

                    // Get asset name from SCADA Asset table
                    String assetName;
                    Optional<SCADAAsset> assetDetails = scadaAssetRepository.findById(alert.getAssetId());
                    if (assetDetails.isPresent()) {
                        // Name fallback order: the asset's node name, then the asset's IP, then
                        // the alert's own IP when the asset row is missing.
                        assetName = StringUtils.hasText(assetDetails.get().getNodeName())
                                ? assetDetails.get().getNodeName()
                                : assetDetails.get().getIpAddress();
                    } else
                        assetName = alert.getIpAddress();

                    // Send the escalation alert
                    sendEscalation(alert, escalationLevel, assetName);
                }
            } else {
                logger.warn("No escalation data found for key: {} alert : {}", escalationKey, alert.getUuid());
            }
        }
    }

    /**
     * Does not send anything itself; it queues SMS and email tasks keyed by the asset id. The
     * values they need are computed here and captured by the lambdas.
     */
    private void sendEscalation(Alert alert, EscalationModel escalationLevel, String assetName) {
        try {
            logger.info("Alert UUID : {} Escalation Level  : {} ", alert.getUuid(), escalationLevel.getEscalationLevel());

            // Send the alert
            if (escalationLevel.getEscalationEmail() != null) {
                // Example: status true gives "UP" and false gives "Down". sendEmail and sendSMS
                // compare this value to "UP" ignoring case.
                String alertStatus = alert.isStatus() ? "UP" : "Down";
                // Example: escalation level 2 gives the label "Escalation-2", which fills the
                // severityName placeholder.
                String severityName = "Escalation-" + escalationLevel.getEscalationLevel();
                // Epoch seconds are rendered as LocalDateTime text in the JVM's default time zone.
                String alertGeneratedOn = Instant.ofEpochSecond(alert.getAlertGeneratedOn())
                        .atZone(ZoneId.systemDefault())
                        .toLocalDateTime().toString();

                // SMS Alert
                if (escalationLevel.getEscalationSMS() != null && !escalationLevel.getEscalationSMS().isEmpty()) {
                    logger.info("Sending SMS Alert : {} ", escalationLevel.getEscalationSMS());
                    enqueueTask(new EnqueueTask(alert.getAssetId().toString(),
                            () -> sendSMS(assetName,
                                    alertStatus,
                                    alertGeneratedOn,
                                    alert.getServiceCode(),
                                    alert.getCategoryCode(),
                                    alert.getIpAddress(),
                                    severityName,
                                    escalationLevel.getEscalationSMS())));
                }

                // Email Alert
                if (escalationLevel.getEscalationEmail() != null && !escalationLevel.getEscalationEmail().isEmpty()) {
                    logger.info("Sending Email Alert : {} ", escalationLevel.getEscalationEmail());
                    enqueueTask(new EnqueueTask(alert.getAssetId().toString(),
                            () -> sendEmail(assetName,
                                    alertStatus,
                                    alertGeneratedOn,
                                    alert.getServiceCode(),
                                    alert.getCategoryCode(),
                                    alert.getIpAddress(),
                                    severityName,
                                    escalationLevel.getEscalationEmail(),
                                    escalationLevel.getEscalationEmailCC())));
                }
            }
        } catch (Exception e) {
            // Catches only failures raised while building or queueing the tasks. The queued sends
            // log their own errors when they run.
            logger.error("Error sending escalation alert UUID {} : Escalation Level : {}",
                    alert.getUuid(),
                    escalationLevel.getEscalationLevel(), e);
        }
    }

    /**
     * Posts one asset and its alerts to scadaSyncUrl. An empty API key selects "Cluster " +
     * cluster key, otherwise "Opaque " + API key is used. A non-2xx status or a
     * RestClientException gives false; other exceptions propagate to executeTask.
     */
    private boolean sendScadaWithAlertDataToMasterServer(AlertWithAssetDataModel dataToSend) {
        try {
            HttpHeaders headers = new HttpHeaders();

            if (Constants.CENTRAL_NMS_API_KEY.isEmpty())
                headers.set(HttpHeaders.AUTHORIZATION, "Cluster " + Constants.CLUSTER_KEY);
            else
                headers.set(HttpHeaders.AUTHORIZATION, "Opaque " + Constants.CENTRAL_NMS_API_KEY);

            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

            HttpEntity<AlertWithAssetDataModel> requestEntity = new HttpEntity<>(dataToSend, headers);

            ResponseEntity<String> response = restTemplate.exchange(scadaSyncUrl, HttpMethod.POST, requestEntity,
                    String.class);

            if (response.getStatusCode().is2xxSuccessful())
                return true;
            else {
                logger.warn("Failed to send data. HTTP Status: {} | Response: {}", response.getStatusCode(),
                        response.getBody());
                return false;
            }
        } catch (RestClientException ex) {
            logger.error("HTTP request failed while sending data to master server: {}", ex.getMessage());
            return false;
        }
    }

    /**
     * Same request shape as the asset sync, but carries an IMSI and its asset to imsiSyncUrl, with
     * the same true or false contract.
     */
    private boolean sendImsiWithScadaToMasterServer(ImsiWithAssetDataModel dataToSend) {
        try {
            HttpHeaders headers = new HttpHeaders();

            if (Constants.CENTRAL_NMS_API_KEY.isEmpty())
                headers.set(HttpHeaders.AUTHORIZATION, "Cluster " + Constants.CLUSTER_KEY);
            else
                headers.set(HttpHeaders.AUTHORIZATION, "Opaque " + Constants.CENTRAL_NMS_API_KEY);

            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

            HttpEntity<ImsiWithAssetDataModel> requestEntity = new HttpEntity<>(dataToSend, headers);

            ResponseEntity<String> response = restTemplate.exchange(imsiSyncUrl, HttpMethod.POST, requestEntity,
                    String.class);

            if (response.getStatusCode().is2xxSuccessful())
                return true;
            else {
                logger.warn("Failed to send data. HTTP Status: {} | Response: {}", response.getStatusCode(),
                        response.getBody());
                return false;
            }
        } catch (RestClientException ex) {
            logger.error("HTTP request failed while sending data to master server: {}", ex.getMessage());
            return false;
        }
    }

    /**
     * Dispatcher loop: waits under the lock until the queue has something, then submits every
     * queued task to taskPool, so task code never runs on this thread. On interrupt it restores
     * the flag and returns, leaving startHealthCheck to start a replacement.
     */
    private void executeQueuedTasks() {
        // acquire the lock on each pass for locking mechanism - Single thread execution
        while (running) {
            logger.info("Waiting for task");
            lock.lock();
            try {
                // Rechecked in a loop because await can wake without a task having been added.
                while (taskQueue.isEmpty())
                    newTaskAvailable.await();

                Boolean hasTask = true;
                // Drains until poll returns null. Several tasks added before the dispatcher wakes
                // are therefore all submitted in one pass.
                while (Boolean.TRUE.equals(hasTask)) {
                    EnqueueTask task = taskQueue.poll();
                    hasTask = (task != null);

                    if (Boolean.TRUE.equals(hasTask)) {
                        logger.info("Task found, executing");
                        // Each iteration declares its own task variable, so each lambda captures
                        // its own task.
                        taskPool.submit(() -> {
                            executeTask(task);
                        });
                    }
                }
            } catch (InterruptedException e) {
                logger.error("Conference Service Thread Interrupted", e);
                Thread.currentThread().interrupt();
                break;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Queues up to three independent tasks: email if a mail server is set, SMS if an SMS URL is
     * set, and task creation if TASK_ALERT is TRUE. Each task uses the asset id as its correlation
     * id, so assetId must be non-null whenever any branch is enabled, because toString runs here
     * on the caller's thread.
     */
    public void alertUpdate(Long assetId, String assetName, String status, String alertGeneratedOn, String serviceCode,
            String category, String ipAddress, String severityName) {
        // Log the alert details
        logger.info("Alert Update: {} {} {} {} {} {} {}",
                assetId, assetName, status, alertGeneratedOn, serviceCode, category, ipAddress);

        // Email Alert
        if (StringUtils.hasText(Constants.EMAIL_SERVER_NAME)) {
            logger.info("Queue Email Alert : {} {} {} {} {} {} {}",
                    assetId, assetName, status, alertGeneratedOn, serviceCode, category, ipAddress);
            // The email goes to the configured default To and CC lists, not to escalation
            // contacts.
            enqueueTask(new EnqueueTask(assetId.toString(),
                    () -> sendEmail(assetName, status, alertGeneratedOn, serviceCode, category, ipAddress,
                            severityName, Constants.EMAIL_SERVER_DEFAULT_TO, Constants.EMAIL_SERVER_DEFAULT_CC)));
        } else {
            logger.info("Email Server not configured, skipping email alert");
        }

        // SMS Alert
        if (StringUtils.hasText(Constants.SMS_SERVER_URL)) {
            logger.info("Queue SMS Alert : {} {} {} {} {} {}",
                    assetId, status, alertGeneratedOn, serviceCode, category, ipAddress);
            enqueueTask(new EnqueueTask(assetId.toString(),
                    () -> sendSMS(assetName, status, alertGeneratedOn, serviceCode, category, ipAddress,
                            severityName,
                            Constants.SMS_SERVER_DEFAULT_TO)));
        } else {
            logger.info("SMS Server not configured, skipping email alert");
        }

        // Task Alert
        if (Boolean.TRUE.equals(Constants.TASK_ALERT)) {
            logger.info("TASK CREATED : {} {} {} {} {} {}",
                    assetId, status, alertGeneratedOn, serviceCode, category, ipAddress);
            // createTask runs on a worker thread, and an exception from it is logged by
            // executeTask.
            enqueueTask(new EnqueueTask(assetId.toString(), () -> {
                logger.info("Executing Task Creation : {} {} {} {} {} {}",
                        assetId, status, alertGeneratedOn, serviceCode, category, ipAddress);
                taskService.createTask(assetId, status, serviceCode, category, ipAddress,
                        severityName);
            }));
        } else {
            logger.info("Task set-up not configured, skipping task alert");
        }

    }

    /**
     * Queues a push of the asset and its full alert history to the central server. The outcome is
     * written back as pendingForSync 0 (done) or 1 (retry on the next ten-second scan).
     */
    public void syncAssetStatus(SCADAAsset asset) {
        // Log the asset details
        logger.info("Sync Asset Status: {} {} {}",
                asset.getId(), asset.getIpAddress(), asset.getNodeName());
        enqueueTask(new EnqueueTask(asset.getId().toString(), () -> {
            // Removed before any work, so a later scan can queue the asset again even if this task
            // then fails.
            queuedAssetSyncs.remove(asset.getId());
            // Get the alert history of the asset
            List<Alert> alerts = alertRepository.findByAssetId(asset.getId());

            // Update asset location with this node
            asset.setLocation(Constants.CENTRAL_NMS_THIS_LOCATION);

            AlertWithAssetDataModel dataToSend = new AlertWithAssetDataModel();
            dataToSend.setScadaAsset(asset);
            dataToSend.setAlertData(alerts);

            if (sendScadaWithAlertDataToMasterServer(dataToSend)) {
                logger.info("Successfully synced Asset: {} | IP: {}", asset.getId(), asset.getIpAddress());
                scadaAssetRepository.updatePendingForSyncById(asset.getId(), 0);
            } else {
                logger.info("Unable to sync Asset: {} | IP: {}", asset.getId(), asset.getIpAddress());
                scadaAssetRepository.updatePendingForSyncById(asset.getId(), 1);
            }
        }));
    }

    /**
     * Queues a push of the IMSI together with a fresh copy of its asset. A missing asset also sets
     * the flag to 1, so that IMSI is retried on every scan until the asset exists.
     */
    public void syncIMSIStatus(IMSI imsi) {

        logger.info("Sync IMSI Status: {} ", imsi.getImsiNumber());
        enqueueTask(new EnqueueTask(imsi.getImsiNumber(), () -> {
            queuedImsiSyncs.remove(imsi.getImsiNumber());
            // Find the related scada asset
            Optional<SCADAAsset> assetDetails = scadaAssetRepository.findById(imsi.getAsset().getId());
            if (assetDetails.isPresent()) {
                ImsiWithAssetDataModel dataToSend = new ImsiWithAssetDataModel();
                dataToSend.setImsiData(imsi);
                dataToSend.setScadaAsset(assetDetails.get());

                if (sendImsiWithScadaToMasterServer(dataToSend)) {
                    logger.info("IMSI synced successfully: {}", imsi.getImsiNumber());
                    // Update the "Pending for Sync" status to NO
                    imsiRepository.updatePendingForSyncById(imsi.getImsiNumber(), 0);
                } else {
                    logger.warn("Failed to sync IMSI: {}", imsi.getImsiNumber());
                    // Update the "Pending for Sync" status to PENDING
                    imsiRepository.updatePendingForSyncById(imsi.getImsiNumber(), 1);
                }
            } else {
                logger.warn("No SCADA Asset found for IMSI: {} | Skipping sync", imsi.getImsiNumber());
                // Update the "Pending for Sync" status to PENDING
                imsiRepository.updatePendingForSyncById(imsi.getImsiNumber(), 1);
            }
        }));
    }

    /**
     * Builds a new SMTPS mail sender on every call, using authentication and SSL. It fills the
     * email template and sends one HTML message. A null status throws before the try block, and
     * executeTask logs that exception.
     */
    private void sendEmail(String assetName, String status, String alertGeneratedOn, String serviceCode,
            String category, String ipAddress, String severityName, List<String> emailTo, List<String> emailCC) {
        logger.info("Sending email alert: {} {} {} {} {} {}",
                status, alertGeneratedOn, serviceCode, category, ipAddress, severityName);

        // SMTP configuration
        String smtpHost = Constants.EMAIL_SERVER_NAME;
        int smtpPort = Constants.EMAIL_SERVER_PORT;
        String smtpUser = Constants.EMAIL_SERVER_USERNAME;
        String smtpPass = Constants.EMAIL_SERVER_PASSWORD;

        // Create mail sender
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
        mailSender.setHost(smtpHost);
        mailSender.setPort(smtpPort);
        mailSender.setUsername(smtpUser);
        mailSender.setPassword(smtpPass);
        mailSender.setProtocol("smtps");
        mailSender.setDefaultEncoding("UTF-8");
        mailSender.getJavaMailProperties().put("mail.info", "true");

        Properties props = mailSender.getJavaMailProperties();
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.ssl.enable", "true");

        // Compose email
        Map<String, String> values = new HashMap<>();
        values.put("assetName", assetName);
        values.put("status", status);
        // Example: "Down" gives "Service is DOWN" with color "#dc3545", while "up" (case ignored)
        // gives "Service is UP" with "#28a745".
        values.put("statusText", status.equalsIgnoreCase("UP") ? "Service is UP" : "Service is DOWN");
        values.put("circleColor", status.equalsIgnoreCase("UP") ? "#28a745" : "#dc3545");
        values.put("alertGeneratedOn", alertGeneratedOn);
        values.put("serviceCode", serviceCode);
        values.put("category", category);
        values.put("ipAddress", ipAddress);
        values.put("severityName", severityName);

        String htmlBody = generateContent(emailTemplate, values);
        // Example: serviceCode "HTTP" gives the subject "NMS Alert: [HTTP] - Status Change
        // Notification".
        String subject = String.format("NMS Alert: [%s] - Status Change Notification", serviceCode);

        try {
            // Prepare message
            MimeMessage message = mailSender.createMimeMessage();
            // The true argument selects multipart mode, and setText with true below marks the body
            // as HTML.
            MimeMessageHelper helper = new MimeMessageHelper(message, true, "UTF-8");

            helper.setFrom(smtpUser);
            // emailTo must be non-null; a null list throws here and the catch below logs it.
            helper.setTo(emailTo.toArray(new String[0]));
            if (emailCC != null && !emailCC.isEmpty()) {
                helper.setCc(emailCC.toArray(new String[0]));
            }

            helper.setSubject(subject);
            helper.setText(htmlBody, true);

            // Send email
            logger.info("About to send email to {}", emailTo);
            mailSender.send(message);
            logger.info("Email sent successfully to {}", emailTo);
        } catch (Exception e) {
            logger.error("Error sending email", e);
        }
    }

    /**
     * Fills the SMS template, URL-encodes the body, and inserts it into the SMS URL template. It
     * then sends one GET per number, with {{sendTo}} swapped for that number. The try block wraps
     * the whole loop, so an exception on one number stops the numbers after it.
     */
    private void sendSMS(String assetName, String status, String alertGeneratedOn, String serviceCode,
            String category, String ipAddress, String severityName, List<String> smsTo) {

        try {
            Map<String, String> values = new HashMap<>();
            values.put("assetName", assetName);
            values.put("status", status);
            values.put("statusText", status.equalsIgnoreCase("UP") ? "Service is UP" : "Service is DOWN");
            values.put("circleColor", status.equalsIgnoreCase("UP") ? "#28a745" : "#dc3545");
            values.put("alertGeneratedOn", alertGeneratedOn);
            values.put("serviceCode", serviceCode);
            values.put("category", category);
            values.put("ipAddress", ipAddress);
            values.put("severityName", severityName);

            String smsBody = generateContent(smsTemplate, values);

            String encodedMessage;
            // Adjusts URLEncoder output when SEND_SMS_BY_CASQ is false. Example: "Link Down: a@b,
            // c" encodes to "Link+Down%3A+a%40b%2C+c" and becomes "Link%20Down:%20a@b,%20c". A
            // literal "+" in the body is already encoded as %2B, so only spaces are affected by
            // the "+" replacement.
            if (!Constants.SEND_SMS_BY_CASQ) {
                // Required for SMS Server
                encodedMessage = URLEncoder.encode(smsBody, "UTF-8")
                    .replace("+", "%20")
                    .replace("%3A", ":")
                    .replace("%40", "@")
                    .replace("%2C", ",");
            } else {
                encodedMessage = URLEncoder.encode(smsBody, "UTF-8");
            }

            Map<String, String> urlValues = new HashMap<>();
            urlValues.put("userName", Constants.SMS_SERVER_USERNAME);
            urlValues.put("password", Constants.SMS_SERVER_PASSWORD);
            urlValues.put("smsSender", Constants.SMS_SENDER);
            urlValues.put("smsBody", encodedMessage);
            urlValues.put("smsTemplateId", Constants.SMS_TEMPLATE_ID);

            // smsBody goes into the URL already encoded, while the user name, password, sender and
            // template id go in as given.
            String urlStr = generateContent(Constants.SMS_SERVER_URL, urlValues);

            // Loop Through SMS Numbers
            for (String number : smsTo) {
                if (number != null && !number.isEmpty()) {

                    // Replaced per number after the other placeholders, so the URL template is
                    // filled only once for all numbers.
                    String urlWithNumber = urlStr.replace("{{sendTo}}", number);
                    logger.info("Sending SMS alert {} : {}", number, encodedMessage);
                    // Mask the SMS server password before logging the URL
                    logger.info("Sending SMS alert URL : {}", StringUtils.hasText(Constants.SMS_SERVER_PASSWORD)
                            ? urlWithNumber.replace(Constants.SMS_SERVER_PASSWORD, "****")
                            : urlWithNumber);
                    // When SEND_SMS_BY_SERVICE is false, a direct GET is made with 5-second
                    // timeouts. Otherwise a GET is sent through a new RestTemplate with the
                    // cluster authorization header.
                    if (!Constants.SEND_SMS_BY_SERVICE) {
                        // Direct API Call
                        HttpURLConnection conn = (HttpURLConnection) new URL(urlWithNumber).openConnection();
                        try {
                            // Set request method and headers
                            conn.setRequestMethod("GET");
                            conn.setRequestProperty("User-Agent", "Mozilla/5.0"); // Mimic browser
                            conn.setRequestProperty("Accept-Language", "en-US,en;q=0.9");
                            conn.setRequestProperty("Connection", "keep-alive");

                            // Set timeout
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);

                            // Execute request
                            int responseCode = conn.getResponseCode();
                            logger.info("Response Code: {}", responseCode);

                            // Read response
                            StringBuilder response = new StringBuilder();
                            try (java.io.BufferedReader in = new java.io.BufferedReader(
                                    new java.io.InputStreamReader(conn.getInputStream()))) {
                                String inputLine;
                                while ((inputLine = in.readLine()) != null) {
                                    response.append(inputLine);
                                }
                            }

                            // Print response
                            logger.info("SMS Server Response Body: {}", response);
                        } finally {
                            // Runs even when reading fails, so the connection is always released.
                            conn.disconnect();
                        }
                    } else {
                        // Through Services
                        RestTemplate restTemplate = new RestTemplate();
                        // Set headers
                        HttpHeaders headers = new HttpHeaders();
                        headers.set("Authorization", "Cluster " + Constants.CLUSTER_KEY);
                        headers.set("X-ORIG-IP", "127.0.0.1");
                        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

                        // Create an HttpEntity with headers
                        HttpEntity<String> entity = new HttpEntity<>(headers);
                        ResponseEntity<String> response = restTemplate.exchange(urlWithNumber, HttpMethod.GET, entity,
                                String.class);

                        logger.info("SMS Controller Response: {}", response.getBody());
                    }

                }
            }
        } catch (Exception e) {
            logger.error("Error sending SMS : {} {}", e.getMessage(), e);
        }
    }

    // Adds task to queue (thread safe)
    private void enqueueTask(EnqueueTask task) {
        // The queue itself is concurrent, but taking the lock here pairs the add with the signal.
        // Because the dispatcher holds this lock from its isEmpty check until await releases it,
        // the signal cannot be missed.
        lock.lock();
        try {
            taskQueue.add(task);
            newTaskAvailable.signal(); // Signal that a new task is available
        } finally {
            lock.unlock();
        }
    }

    private void executeTask(EnqueueTask task) {
        // ThreadContext is per thread, and pool threads are reused, so the id is removed in
        // finally to keep it off the next task run on this thread.
        ThreadContext.put("correlationId", task.correlationId);
        try {
            task.runnable.run();
        } catch (Exception e) {
            logger.error("Error executing task", e);
        } finally {
            ThreadContext.remove("correlationId");
        }
    }

    /**
     * A file under /etc/welrozo/template overrides the classpath copy. If neither exists, the
     * null stream makes the reader throw, the error is logged, and the template stays "".
     */
    private void loadTemplates() {

        // Load Email Template
        try {

            String emailTemplateFileName = "/etc/welrozo/template/nms-email.template";
            File emailTemplateFile = new File(emailTemplateFileName);

            if (emailTemplateFile.exists()) {
                InputStream stream = new java.io.FileInputStream(emailTemplateFile);
                BufferedReader reader = new BufferedReader(new java.io.InputStreamReader(stream, StandardCharsets.UTF_8));
                // Lines are joined with "\n", so "a\r\nb\n" is stored as "a\nb": line endings are
                // normalized and the trailing newline is dropped.
                emailTemplate = reader.lines().collect(java.util.stream.Collectors.joining("\n"));
                reader.close();
            } else {
                InputStream stream = NotificationManagerProcess.class.getClassLoader()
                        .getResourceAsStream("nms-email.template");
                BufferedReader reader = new BufferedReader(new java.io.InputStreamReader(stream, StandardCharsets.UTF_8));
                emailTemplate = reader.lines().collect(java.util.stream.Collectors.joining("\n"));
                reader.close();
            }
        } catch (Exception e) {
            logger.error("Error loading email template", e);
        }

        // Load SMS Template
        try {

            String smsTemplateFileName = "/etc/welrozo/template/nms-sms.template";
            File smsTemplateFile = new File(smsTemplateFileName);

            if (smsTemplateFile.exists()) {
                InputStream stream = new java.io.FileInputStream(smsTemplateFile);
                java.io.BufferedReader reader = new java.io.BufferedReader(
                        new java.io.InputStreamReader(stream, StandardCharsets.UTF_8));
                smsTemplate = reader.lines().collect(java.util.stream.Collectors.joining("\n"));
                reader.close();
            } else {
                InputStream stream = NotificationManagerProcess.class.getClassLoader()
                        .getResourceAsStream("nms-sms.template");
                java.io.BufferedReader reader = new java.io.BufferedReader(
                        new java.io.InputStreamReader(stream, StandardCharsets.UTF_8));
                smsTemplate = reader.lines().collect(java.util.stream.Collectors.joining("\n"));
                reader.close();
            }
        } catch (Exception e) {
            logger.error("Error loading SMS template", e);
        }
    }

    // Generate Content of the message
    private String generateContent(String template, Map<String, String> values) {
        // Literal replacement of each "{{key}}" with its value. Example: "{{assetName}} is
        // {{status}}" with Pump-1 and Down gives "Pump-1 is Down". Placeholders with no entry are
        // left as they are, and a null value throws NullPointerException. HashMap order is
        // unspecified, which matters only if a value itself contains a placeholder.
        String returnValue = new String(template);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            returnValue = returnValue.replace("{{" + entry.getKey() + "}}", entry.getValue());
        }
        return returnValue;
    }

    // Check if all data is available for the category service
    private boolean checkAllData(CategoryService cs) {

        // Validate durations
        if (cs.getEscalationLevel1Duration() == null) {
            logger.warn("Duration missing for serviceCode: {} and categoryCode: {}. Skipping escalation setup.",
                    cs.getServiceCode(), cs.getCategoryCode());
            return false;
        }

        // Populate other levels with the first level duration, if not populated
        if (cs.getEscalationLevel2Duration() == null) {
            cs.setEscalationLevel2Duration(cs.getEscalationLevel1Duration());
            categoryServiceRepository.save(cs);
        }
        if (cs.getEscalationLevel3Duration() == null) {
            cs.setEscalationLevel3Duration(cs.getEscalationLevel1Duration());
            categoryServiceRepository.save(cs);
        }

        // At least one Email or SMS ID should be populated
        boolean hasEscalationTarget = false;

        // Validate and clean Level 1
        boolean level1Email = cs.getEscalationLevel1MailId() != null && !cs.getEscalationLevel1MailId().trim().isEmpty();
        boolean level1Sms = cs.getEscalationLevel1SmsId() != null && !cs.getEscalationLevel1SmsId().trim().isEmpty();

        if (!level1Email)
            cs.setEscalationLevel1MailId("");
        else
            hasEscalationTarget = true;

        if (!level1Sms)
            cs.setEscalationLevel1SmsId("");
        else
            hasEscalationTarget = true;

        // Validate and clean Level 2
        boolean level2Email = cs.getEscalationLevel2MailId() != null && !cs.getEscalationLevel2MailId().trim().isEmpty();
        boolean level2Sms = cs.getEscalationLevel2SmsId() != null && !cs.getEscalationLevel2SmsId().trim().isEmpty();

        if (!level2Email)
            cs.setEscalationLevel2MailId("");
        else
            hasEscalationTarget = true;

        if (!level2Sms)
            cs.setEscalationLevel2SmsId("");
        else
            hasEscalationTarget = true;

        // Validate and clean Level 3
        boolean level3Email = cs.getEscalationLevel3MailId() != null && !cs.getEscalationLevel3MailId().trim().isEmpty();
        boolean level3Sms = cs.getEscalationLevel3SmsId() != null && !cs.getEscalationLevel3SmsId().trim().isEmpty();

        if (!level3Email)
            cs.setEscalationLevel3MailId("");
        else
            hasEscalationTarget = true;

        if (!level3Sms)
            cs.setEscalationLevel3SmsId("");
        else
            hasEscalationTarget = true;

        // If no email or SMS IDs at any level, skip
        if (!hasEscalationTarget) {
            logger.warn(
                    "No escalation Email or SMS defined at any level for serviceCode: {} and categoryCode: {}. Skipping.",
                    cs.getServiceCode(), cs.getCategoryCode());
            return false;
        }

        return true;

    }

    /**
     * Stores DEFAULT first, so a fallback exists even if the database read fails. A row that fails
     * checkAllData gets no entry, and its alerts use DEFAULT. An exception partway through keeps
     * the entries already stored. The map is only read at startup, so table changes are seen after
     * a restart.
     */
    private void loadEscalationData() {
        logger.info("Loading Escalation Data");
        // Load the default escalation data
        EscalationModel defaultEscalation1 = new EscalationModel(1, Constants.ESCALATION_1);
        EscalationModel defaultEscalation2 = new EscalationModel(2, Constants.ESCALATION_2);
        EscalationModel defaultEscalation3 = new EscalationModel(3, Constants.ESCALATION_3);
        EscalationHelper defaultEscalationHelper = new EscalationHelper(defaultEscalation1, defaultEscalation2,
                defaultEscalation3);
        escalationMatrix.put("DEFAULT", defaultEscalationHelper);

        // Load the escalation data from the database
        try {
            List<CategoryService> categoryService = categoryServiceRepository.findAll();
            for (CategoryService cs : categoryService) {

                if (checkAllData(cs)) {
                    // Create escalation levels
                    EscalationModel escalationLevel1 = new EscalationModel(1, cs.getEscalationLevel1Duration(),
                            cs.getEscalationLevel1MailId(), "", cs.getEscalationLevel1SmsId());
                    EscalationModel escalationLevel2 = new EscalationModel(2, cs.getEscalationLevel2Duration(),
                            cs.getEscalationLevel2MailId(), "", cs.getEscalationLevel2SmsId());
                    EscalationModel escalationLevel3 = new EscalationModel(3, cs.getEscalationLevel3Duration(),
                            cs.getEscalationLevel3MailId(), "", cs.getEscalationLevel3SmsId());

                    // Create escalation helper
                    EscalationHelper escalationHelper = new EscalationHelper(escalationLevel1, escalationLevel2,
                            escalationLevel3);

                    // Store in escalation matrix
                    escalationMatrix.put(cs.getServiceCode() + "-" + cs.getCategoryCode(), escalationHelper);
                }
            }
        } catch (Exception e) {
            logger.error("Error loading escalation data", e);
        }
    }

    /**
     * Adapts a service status change to the string-based alertUpdate. The severity name defaults
     * to "Unknown" when the level is null or not found. The name falls back from node name to IP,
     * status TRUE gives "UP" while false or null gives "Down", and the current local time is used
     * as the generation time.
     */
    public void alertUpdate(SCADAAsset currentAsset, ServiceStatus serviceStatus) {
        // Get severity name
        String severityName = "Unknown";
        if (serviceStatus.getSeverity() != null) {
            Optional<Severity> severity = severityRepository.findBySeverityLevel(serviceStatus.getSeverity());
            if (severity.isPresent())
                severityName = severity.get().getSeverityName();
        }

        // Get Node Name
        String assetName = (currentAsset != null ? (StringUtils.hasText(currentAsset.getNodeName()) ? currentAsset.getNodeName() : serviceStatus.getIpAddress()) : serviceStatus.getIpAddress());

        // Invoke asset update process
        alertUpdate(serviceStatus.getAssetId(), assetName, Boolean.TRUE.equals(serviceStatus.getStatus()) ? "UP" : "Down",
                LocalDateTime.now().toString(), serviceStatus.getService(), serviceStatus.getCategory(),
                serviceStatus.getIpAddress(), severityName);
    }
}

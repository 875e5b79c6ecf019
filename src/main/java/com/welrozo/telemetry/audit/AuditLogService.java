/*
 * Persists audit records and forwards entity changes to a central system, both driven by global
 * flags in Constants. logAudit stamps who made the change and when, and saves the record only
 * while cluster audit logging is enabled. logSync acts only when a central domain is configured.
 * It routes SCADAAsset and IMSI instances to the matching NotificationManagerProcess method and
 * just logs any other type.
 */
package com.welrozo.telemetry.audit;

import com.welrozo.telemetry.background.NotificationManagerProcess;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.AuditLog;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AuditLogRepository;
import com.welrozo.telemetry.helper.Constants;

import java.time.Instant;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AuditLogService {

	private static final Logger logger = LogManager.getLogger(AuditLogService.class);

	@Autowired
	AuditLogRepository auditLogRepository;
	@Autowired
	SCADAAssetRepository scadaAssetRepository;
	@Autowired
	IMSIRepository imsiRepository;
	@Autowired
	AlertRepository alertRepository;
	@Autowired
	NotificationManagerProcess notificationManagerProcess;

	public void logAudit(AuditLog auditLog) {
		// Boolean.TRUE.equals treats a null flag the same as false, so nothing is saved unless the
		// flag is explicitly true.
		if (Boolean.TRUE.equals(Constants.CLUSTER_AUDIT_LOG_ENABLED)) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			if (authentication != null) {
				auditLog.setChangedBy(authentication.getName());
			} else {
				// With no authenticated principal in the current security context, the change is
				// attributed to "N/A".
				auditLog.setChangedBy("N/A");
			}
			// Stored as whole seconds since the Unix epoch, not milliseconds.
			auditLog.setEpoch(Instant.now().getEpochSecond());
			auditLogRepository.save(auditLog);
		}
	}

	public void logSync(Object content) {
		// hasText rejects null, empty and whitespace-only domains, so sync is skipped entirely
		// unless a real domain is set.
		if (StringUtils.hasText(Constants.CENTRAL_NMS_DOMAIN)) {
			if (content instanceof SCADAAsset) {
				notificationManagerProcess.syncAssetStatus((SCADAAsset) content);
			} else if (content instanceof IMSI) {
				notificationManagerProcess.syncIMSIStatus((IMSI) content);
			} else {
				// Other entity types are not an error. They are logged at info level and otherwise
				// ignored.
				logger.info("Parent Sync not implemented for this object type: {}", content.getClass());
			}
		}
	}

}

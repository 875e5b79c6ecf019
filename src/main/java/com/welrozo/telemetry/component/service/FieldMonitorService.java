/*
 * Checks configured Extension properties against value rules and raises or closes alerts per
 * extension. monitorFields takes each enabled MonitoredField and evaluates it against every
 * extension. evaluateField reads the property by reflection and picks a severity for the missing,
 * matched or unmatched case, and handleOutcome turns that severity into a raise or close call on
 * the alert engine.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.main.entity.MonitoredField;
import com.welrozo.telemetry.db.telemetry.main.entity.MonitoredFieldValueRule;
import com.welrozo.telemetry.db.telemetry.main.repository.MonitoredFieldRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.MonitoredFieldValueRuleRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.pbx.repository.ExtensionsRepository;

import java.lang.reflect.Field;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

@Service
public class FieldMonitorService {
    private static final Logger logger = LoggerFactory.getLogger(FieldMonitorService.class);

    @Autowired
    private MonitoredFieldRepository monitoredFieldRepository;
    @Autowired
    private MonitoredFieldValueRuleRepository monitoredFieldValueRuleRepository;
    @Autowired
    private ExtensionsRepository extensionsRepo;
    @Autowired
    private AlertEngineService alertEngineService;
    /**
     * Checks every enabled monitored field on each extension and raises or closes alerts accordingly.
     */
    public void monitorFields() {
        logger.info("Starting field monitoring cycle.");
        // Extensions are read again for every field, so one cycle makes one evaluation per pair of
        // field and extension.
        List<MonitoredField> fields = monitoredFieldRepository.findByEnabledTrue();

        for (MonitoredField field : fields) {
            extensionsRepo.findAll().forEach(ext -> evaluateField(field, ext));
        }
        logger.info("Finished field monitoring cycle.");
    }

    private void evaluateField(MonitoredField field, Extension ext) {
        try {
            // The column name must equal a Java field name on Extension; when it does not, the
            // error is logged once per extension and no alert changes.
            Field javaField = ReflectionUtils.findField(Extension.class, field.getColumnName());
            if (javaField == null) {
                logger.error("Monitored field '{}' does not exist on Extension entity.", field.getColumnName());
                return;
            }
            javaField.setAccessible(true);
            Object rawValue = ReflectionUtils.getField(javaField, ext);
            String value = rawValue == null ? null : rawValue.toString();

            // Null and whitespace-only values both count as missing and use the field's missing
            // severity without consulting any rule.
            if (!StringUtils.hasText(value)) {
                handleOutcome(field, ext, "Value is missing", field.getMissingSeverity());
                return;
            }
            // Rules are fetched again for each extension; the first rule whose match value equals
            // the text exactly, case included, decides the severity.
            List<MonitoredFieldValueRule> rules = monitoredFieldValueRuleRepository.findByField(field.getUuid());

            boolean matchFound = false;
            for (MonitoredFieldValueRule rule : rules) {
                if (rule.getMatchValue().equals(String.valueOf(value))) {
                    handleOutcome(field, ext, "Matches rule " + rule.getId(), rule.getSeverity());
                    matchFound = true;
                    break;
                }
            }
            if (!matchFound) {
                handleOutcome(field, ext, "No matching rule found", field.getUnmatchedSeverity());
            }
        } catch (Exception e) {
                // A failure for one extension is logged and the loop continues with the next.
                logger.error("Error evaluating monitored field '{}' for subscriber {}", field.getService(), ext.getId(), e);
        }
    }

    private void handleOutcome(MonitoredField field, Extension subscriber, String reason, Integer severity) {
        // Severity 0 closes the alert keyed by extension number and field service; any other value
        // raises it with that severity and the reason text.
        if (severity.equals(0)) {
            alertEngineService.closeAlert(subscriber.getExtension(), field.getService());
        } else {
            alertEngineService.raiseAlert(subscriber.getExtension(), field.getService(), severity, reason);
        }
    }
}

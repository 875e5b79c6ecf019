/*
 * Serves system-health widget data (RAM, hard disk, process list, swap memory and CPU load) and
 * sets an alert severity for each request. Every public method follows the same path: it looks up
 * the widget by its code, uses the widget's IP address to fetch data through the helper, then
 * loads the health rule matching the widget's code. It parses the widget's lower and upper
 * thresholds and the rule's min and max values as integers and compares them to set the rule's
 * severity. The result is wrapped in a RequestResponse whose status is 0 on success, -2 for an
 * unknown widget, -3 for a missing rule, -4 for an unparsable number and -5 for any other
 * exception.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.SystemHealthRule;
import com.welrozo.telemetry.db.telemetry.main.repository.SystemHealthRuleRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.SystemHealthHelper;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.ChartDataModel;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesDataModel;

import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemHealthService {
    private static final Logger logger = LogManager.getLogger(SystemHealthService.class);

    /**
     * Spring injects these fields; the two repositories give the widget configuration and its
     * rule, and the helper fetches the series for an IP address.
     */
    @Autowired
    WidgetListRepository widgetListRepository;
    @Autowired
    private SystemHealthHelper systemHealthHelper;
    @Autowired
    private SystemHealthRuleRepository systemHealthRuleRepository;

    /**
     * Returns RAM series for the widget; severity follows the RAM-specific rule below, which
     * closes the alert only when both thresholds lie within the rule's min and max.
     */
    public RequestResponse getRamInfo(String widgetId) {
        RequestResponse returnValue = new RequestResponse();
        try {
            // An absent widget skips all later steps and yields status -2 with the requested id in
            // the message.
            Optional<WidgetList> widgetConfiguration = widgetListRepository.findByCode(widgetId);
            if (widgetConfiguration.isPresent()) {
                String ipAddress = widgetConfiguration.get().getIpAddress();
                // The data is fetched before the rule is checked, so a helper exception yields -5,
                // and a fetched list is dropped when the rule turns out to be missing.
                List<TimeSeriesDataModel> ListValue = systemHealthHelper.getRamInfoSingleSeries(ipAddress);
                // The rule is keyed by the stored widget's code, not directly by the caller's
                // widgetId.
                Optional<SystemHealthRule> systemRule = systemHealthRuleRepository.findByCode(widgetConfiguration.get().getCode());
                // Inside this branch the widget is known to be present, so in practice only a
                // missing rule returns -3.
                if (!widgetConfiguration.isPresent() || !systemRule.isPresent()) {
                    logger.error("widgetConfiguration or systemRule is null");
                    returnValue.setStatus(-3);
                    returnValue.setMessage("Error: Widget configuration or system rule is null");
                    return returnValue;
                }
                // Trimming matters because Integer.parseInt rejects surrounding spaces, so " 80"
                // would otherwise give -4; a null threshold or bound fails here with a
                // NullPointerException and gives -5.
                String thresholdLowerStr = widgetConfiguration.get().getThresholdLower().trim();
                String thresholdUpperStr = widgetConfiguration.get().getThresholdUpper().trim();
                String minValueStr = systemRule.get().getMinValue().trim();
                String maxValueStr = systemRule.get().getMaxValue().trim();
                // An empty or non-numeric string, or one beyond int range, throws
                // NumberFormatException and ends with status -4.
                Integer thresholdLower = Integer.parseInt(thresholdLowerStr);
                Integer thresholdUpper = Integer.parseInt(thresholdUpperStr);
                Integer minValue = Integer.parseInt(minValueStr);
                Integer maxValue = Integer.parseInt(maxValueStr);
                // Severity depends only on the stored numbers, not on the fetched series; with
                // lower 10, upper 80, min 5, max 90, both tests hold and severity is 0, while
                // lower 3 makes the first test fail and gives severity 1.
                if (thresholdLower >= minValue && thresholdUpper <= maxValue) {
                    // Severity is set on the loaded rule object only; the response carries the
                    // series, not the severity.
                    systemRule.get().setSeverity(0);
                    logger.info("Alert is closed");
                } else {
                    systemRule.get().setSeverity(1);
                    logger.info("the Threshold value is max or min Alert is generated");
                }
                // The success response always has message OK and status 0, and its detail names
                // the data type.
                returnValue.setMessage("OK");
                returnValue.setStatus(0);
                returnValue.setMessageDetail("RAM Data Response.");
                // The helper's list is placed in the response as returned, whatever its length.
                returnValue.setData(ListValue);
            } else {
                returnValue.setStatus(-2);
                returnValue.setMessage("Unable to fetch data for widget id : " + widgetId + " Widget not found");
            }
        } catch (NumberFormatException e) {
            logger.error("NumberFormatException: " + e.getMessage());
            returnValue.setStatus(-4);
            returnValue.setMessage("Error: NumberFormatException - Unable to parse integer value");
        } catch (Exception e) {
            logger.error("Error occurred when fetching RAM info: " + e.getMessage());
            returnValue.setStatus(-5);
            returnValue.setMessage("Error: " + e.getMessage());
        }
        return returnValue;
    }

    /**
     * Same flow as getRamInfo but with hard-disk data and a different severity test: the alert
     * opens only when both thresholds are below the rule's bounds.
     */
    public RequestResponse getHardDisk(String widgetId) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<WidgetList> widgetConfiguration = widgetListRepository.findByCode(widgetId);
            if (widgetConfiguration.isPresent()) {
                String ipAddress = widgetConfiguration.get().getIpAddress();
                List<TimeSeriesDataModel> ListValue = systemHealthHelper.getHardDiskData(ipAddress);
                Optional<SystemHealthRule> systemRule = systemHealthRuleRepository.findByCode(widgetConfiguration.get().getCode());
                if (!widgetConfiguration.isPresent() || !systemRule.isPresent()) {
                    logger.error("widgetConfiguration or systemRule is null");
                    returnValue.setStatus(-3);
                    returnValue.setMessage("Error: Widget configuration or system rule is null");
                    return returnValue;
                }
                String thresholdLowerStr = widgetConfiguration.get().getThresholdLower().trim();
                String thresholdUpperStr = widgetConfiguration.get().getThresholdUpper().trim();
                String minValueStr = systemRule.get().getMinValue().trim();
                String maxValueStr = systemRule.get().getMaxValue().trim();
                Integer thresholdLower = Integer.parseInt(thresholdLowerStr);
                Integer thresholdUpper = Integer.parseInt(thresholdUpperStr);
                Integer minValue = Integer.parseInt(minValueStr);
                Integer maxValue = Integer.parseInt(maxValueStr);
                // With lower 3, upper 80, min 5, max 90, both tests hold and severity is 1; with
                // lower 10 the first test fails and severity is 0, as it is whenever either
                // threshold reaches its bound.
                if (thresholdLower < minValue && thresholdUpper < maxValue) {
                    systemRule.get().setSeverity(1);
                    logger.info("the Threshold value is max or min Alert is generated");
                } else {
                    systemRule.get().setSeverity(0);
                    logger.info("Alert is closed");
                }
                returnValue.setMessage("OK");
                returnValue.setStatus(0);
                returnValue.setMessageDetail("Hard Disk Data Response.");
                returnValue.setData(ListValue);
            } else {
                returnValue.setStatus(-2);
                returnValue.setMessage("Unable to fetch data for widget id : " + widgetId + " Widget not found");
            }
        } catch (NumberFormatException e) {
            logger.error("NumberFormatException: " + e.getMessage());
            returnValue.setStatus(-4);
            returnValue.setMessage("Error: NumberFormatException - Unable to parse integer value");
        } catch (Exception e) {
            logger.error("Error are found when HardDisk is get in ip: {} " + e.getMessage());
            returnValue.setStatus(-5);
            returnValue.setMessage("Error: " + e.getMessage());
        }
        return returnValue;
    }

    /**
     * Same flow as getHardDisk, but the helper returns one ChartDataModel rather than a list of
     * time-series points, and that single object becomes the response data.
     */
    public RequestResponse getProcessList(String widgetId) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<WidgetList> widgetConfiguration = widgetListRepository.findByCode(widgetId);
            if (widgetConfiguration.isPresent()) {
                String ipAddress = widgetConfiguration.get().getIpAddress();
                ChartDataModel ListValue = systemHealthHelper.getListProcess(ipAddress);
                Optional<SystemHealthRule> systemRule = systemHealthRuleRepository.findByCode(widgetConfiguration.get().getCode());
                if (!widgetConfiguration.isPresent() || !systemRule.isPresent()) {
                    logger.error("widgetConfiguration or systemRule is null");
                    returnValue.setStatus(-3);
                    returnValue.setMessage("Error: Widget configuration or system rule is null");
                    return returnValue;
                }
                String thresholdLowerStr = widgetConfiguration.get().getThresholdLower().trim();
                String thresholdUpperStr = widgetConfiguration.get().getThresholdUpper().trim();
                String minValueStr = systemRule.get().getMinValue().trim();
                String maxValueStr = systemRule.get().getMaxValue().trim();
                Integer thresholdLower = Integer.parseInt(thresholdLowerStr);
                Integer thresholdUpper = Integer.parseInt(thresholdUpperStr);
                Integer minValue = Integer.parseInt(minValueStr);
                Integer maxValue = Integer.parseInt(maxValueStr);
                // Uses the same rule as getHardDisk: severity 1 only when lower < min and upper <
                // max, for example 3 < 5 and 80 < 90; otherwise 0.
                if (thresholdLower < minValue && thresholdUpper < maxValue) {
                    systemRule.get().setSeverity(1);
                    logger.info("the Threshold value is max or min Alert is generated");
                } else {
                    systemRule.get().setSeverity(0);
                    logger.info("Alert is closed");
                }
                returnValue.setMessage("OK");
                returnValue.setStatus(0);
                returnValue.setMessageDetail("ProcessList Data Response.");
                returnValue.setData(ListValue);
            } else {
                returnValue.setStatus(-2);
                returnValue.setMessage("Unable to fetch data for widget id : " + widgetId + " Widget not found");
            }
        } catch (NumberFormatException e) {
            logger.error("NumberFormatException: " + e.getMessage());
            returnValue.setStatus(-4);
            returnValue.setMessage("Error: NumberFormatException - Unable to parse integer value");
        } catch (Exception e) {
            logger.error("Error occurred when fetching ProcessList info: " + e.getMessage());
            returnValue.setStatus(-5);
            returnValue.setMessage("Error: " + e.getMessage());
        }
        return returnValue;
    }

    /**
     * Same flow and severity test as getHardDisk, fetching swap-memory series for the widget's IP
     * address.
     */
    public RequestResponse getSwapMemory(String widgetId) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<WidgetList> widgetConfiguration = widgetListRepository.findByCode(widgetId);
            if (widgetConfiguration.isPresent()) {
                String ipAddress = widgetConfiguration.get().getIpAddress();
                List<TimeSeriesDataModel> ListValue = systemHealthHelper.getSwapMemory(ipAddress);
                Optional<SystemHealthRule> systemRule = systemHealthRuleRepository.findByCode(widgetConfiguration.get().getCode());
                if (!widgetConfiguration.isPresent() || !systemRule.isPresent()) {
                    logger.error("widgetConfiguration or systemRule is null");
                    returnValue.setStatus(-3);
                    returnValue.setMessage("Error: Widget configuration or system rule is null");
                    return returnValue;
                }
                String thresholdLowerStr = widgetConfiguration.get().getThresholdLower().trim();
                String thresholdUpperStr = widgetConfiguration.get().getThresholdUpper().trim();
                String minValueStr = systemRule.get().getMinValue().trim();
                String maxValueStr = systemRule.get().getMaxValue().trim();
                Integer thresholdLower = Integer.parseInt(thresholdLowerStr);
                Integer thresholdUpper = Integer.parseInt(thresholdUpperStr);
                Integer minValue = Integer.parseInt(minValueStr);
                Integer maxValue = Integer.parseInt(maxValueStr);
                // Both comparisons must be strict and both must hold; equal values such as lower 5
                // with min 5 give severity 0.
                if (thresholdLower < minValue && thresholdUpper < maxValue) {
                    systemRule.get().setSeverity(1);
                    logger.info("the Threshold value is max or min Alert is generated");
                } else {
                    systemRule.get().setSeverity(0);
                    logger.info("Alert is closed");
                }
                returnValue.setMessage("OK");
                returnValue.setStatus(0);
                returnValue.setMessageDetail("Swap Memory Data Response.");
                returnValue.setData(ListValue);
            } else {
                returnValue.setStatus(-2);
                returnValue.setMessage("Unable to fetch data for widget id : " + widgetId + " Widget not found");
            }
        } catch (NumberFormatException e) {
            logger.error("NumberFormatException: " + e.getMessage());
            returnValue.setStatus(-4);
            returnValue.setMessage("Error: NumberFormatException - Unable to parse integer value");
        } catch (Exception e) {
            logger.error("Error occurred when fetching Swap Memory info: " + e.getMessage());
            returnValue.setStatus(-5);
            returnValue.setMessage("Error: " + e.getMessage());
        }
        return returnValue;
    }

    /**
     * Same flow and severity test as getHardDisk for CPU load; it also logs a missing widget
     * before returning -2.
     */
    public RequestResponse getCpuLoad(String widgetId) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<WidgetList> widgetConfiguration = widgetListRepository.findByCode(widgetId);
            if (widgetConfiguration.isPresent()) {
                String ipAddress = widgetConfiguration.get().getIpAddress();
                List<TimeSeriesDataModel> ListValue = systemHealthHelper.getCpuLoad(ipAddress);
                Optional<SystemHealthRule> systemRule = systemHealthRuleRepository.findByCode(widgetConfiguration.get().getCode());
                // Only the rule is checked here, since this point is reached only after the widget
                // was found.
                if (!systemRule.isPresent()) {
                    logger.error("systemRule is null");
                    returnValue.setStatus(-3);
                    returnValue.setMessage("Error: system rule is null");
                    return returnValue;
                }
                String thresholdLowerStr = widgetConfiguration.get().getThresholdLower().trim();
                String thresholdUpperStr = widgetConfiguration.get().getThresholdUpper().trim();
                String minValueStr = systemRule.get().getMinValue().trim();
                String maxValueStr = systemRule.get().getMaxValue().trim();
                Integer thresholdLower = Integer.parseInt(thresholdLowerStr);
                Integer thresholdUpper = Integer.parseInt(thresholdUpperStr);
                Integer minValue = Integer.parseInt(minValueStr);
                Integer maxValue = Integer.parseInt(maxValueStr);
                // Severity 1 needs both thresholds below their bounds; lower 3, upper 95 with min
                // 5, max 90 fails the second test and closes the alert.
                if (thresholdLower < minValue && thresholdUpper < maxValue) {
                    systemRule.get().setSeverity(1);
                    logger.info("the Threshold value is max or min Alert is generated");
                } else {
                    systemRule.get().setSeverity(0);
                    logger.info("Alert is closed");
                }
                returnValue.setMessage("OK");
                returnValue.setStatus(0);
                returnValue.setMessageDetail("CPU Load Data Response.");
                returnValue.setData(ListValue);
            } else {
                // Unlike the other methods, a missing widget is logged as an error here as well as
                // returned as -2.
                logger.error("widgetConfiguration is null");
                returnValue.setStatus(-2);
                returnValue.setMessage("Unable to fetch data for widget id : " + widgetId + " Widget not found");
            }
        } catch (NumberFormatException e) {
            logger.error("NumberFormatException: " + e.getMessage());
            returnValue.setStatus(-4);
            returnValue.setMessage("Error: NumberFormatException - Unable to parse integer value");
        } catch (Exception e) {
            logger.error("Error occurred when fetching CPU Load info: " + e.getMessage());
            returnValue.setStatus(-5);
            returnValue.setMessage("Error: " + e.getMessage());
        }
        return returnValue;
    }
}

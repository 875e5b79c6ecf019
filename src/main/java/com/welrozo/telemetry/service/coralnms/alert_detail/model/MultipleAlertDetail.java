/*
 * Wraps a list of alert models so several alerts can be created in one call.
 */
package com.welrozo.telemetry.service.coralnms.alert_detail.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MultipleAlertDetail {
    List<AlertDetailModel> alertDetailModel;
}

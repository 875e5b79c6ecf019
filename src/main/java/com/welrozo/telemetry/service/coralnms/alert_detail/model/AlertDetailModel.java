/*
 * Carries one alert record in and out of the service, holding the stored alert fields plus its id.
 */
package com.welrozo.telemetry.service.coralnms.alert_detail.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AlertDetailModel {
    private Long id;
    private String ip;
    private String alertType;
    private String message;
    private boolean read;
    private String messageDetail;
    /**
     * Jackson writes and reads this value as date and time to the second, space-separated, with no
     * time zone.
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    LocalDateTime alertDate;
    private Integer eventId;
}

/*
 * Builds one escalation step with a level, a duration and SMS, email and CC recipient lists. The
 * values come either from one semicolon-separated string or from separate semicolon-delimited
 * fields, and both paths fill the lists through getListItems.
 */
package com.welrozo.telemetry.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class EscalationModel {

    Integer escalationLevel;
    Long duration;
    List<String> escalationEmail = new ArrayList<>();
    List<String> escalationEmailCC = new ArrayList<>();
    List<String> escalationSMS = new ArrayList<>();

    /**
     * Expects a non-null string laid out as duration;sms;email;cc, with items inside each part
     * split on commas. For example "30;a,b;e1" gives duration 30, SMS [a, b], email [e1] and an
     * empty CC list. "30;" yields one part, because split drops trailing empty strings, so it
     * takes the -1 level and zero duration path.
     */
    public EscalationModel(Integer level, String escalation) {
        String[] escalationParts = escalation.split(";");

        this.escalationLevel = level;

        if (escalationParts.length >= 2) {
            try {
                this.duration = Long.parseLong(escalationParts[0]);
                getListItems(this.escalationSMS, escalationParts[1], ",");
                if (escalationParts.length >= 3) {
                    getListItems(this.escalationEmail, escalationParts[2], ",");
                    if (escalationParts.length >= 4) {
                        getListItems(this.escalationEmailCC, escalationParts[3], ",");
                    }
                }
            } catch (NumberFormatException e) {
                this.escalationLevel = -1;
                this.duration = 0l;
            }
        } else {
            this.escalationLevel = -1;
            this.duration = 0l;

        }
    }

    /**
     * Unlike the parsing constructor, this one splits each recipient string on ';' instead of ','.
     */
    public EscalationModel(Integer level, Long duration, String escalationEmail, String escalationEmailCC, String escalationSMS) {
        this.escalationLevel = level;
        this.duration = duration;
        getListItems(this.escalationEmail, escalationEmail, ";");
        getListItems(this.escalationEmailCC, escalationEmailCC, ";");
        getListItems(this.escalationSMS, escalationSMS, ";");
    }

    /**
     * Appends to the given list rather than replacing it. Null or empty input adds nothing, and
     * empty pieces such as the gap in "a;;b" are skipped. Trimming happens after the emptiness
     * check.
     */
    private void getListItems(List<String> data, String value, String delimiter) {
        if (value != null && !value.isEmpty()) {
            String[] items = value.split(delimiter);
            for (String item : items) {
                if (item != null && !item.isEmpty()) {
                    data.add(item.trim());
                }
            }
        }
    }

}

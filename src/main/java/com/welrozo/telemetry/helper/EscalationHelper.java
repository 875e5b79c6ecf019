/*
 * Picks which of three escalation steps applies to an alert, by how many whole minutes it has been
 * open. The constructor turns the three step durations into running-total thresholds once.
 * getEscalation checks the highest step first and returns null when no active step has been
 * reached.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.db.telemetry.main.entity.Alert;
import com.welrozo.telemetry.model.EscalationModel;

public class EscalationHelper {
	private EscalationModel escalationModel1;
	private EscalationModel escalationModel2;
	private EscalationModel escalationModel3;

	private Long duration1;
	private Long duration2;
	private Long duration3;

	public EscalationHelper(EscalationModel escalationModel1, EscalationModel escalationModel2,
			EscalationModel escalationModel3) {

		this.escalationModel1 = escalationModel1;
		this.escalationModel2 = escalationModel2;
		this.escalationModel3 = escalationModel3;

		// Cumulative thresholds (minutes) for each escalation level
		this.duration1 = escalationModel1.getDuration();
		this.duration2 = escalationModel1.getDuration() + escalationModel2.getDuration();
		this.duration3 = escalationModel1.getDuration() + escalationModel2.getDuration() + escalationModel3.getDuration();

	}

	public EscalationModel getEscalation(Long currentTime, Alert alert) {
		// Integer division drops partial minutes, so an alert open 179 seconds counts as 2
		// minutes.
		Long alertSince = (currentTime - alert.getAlertGeneratedOn()) / 60;

		// A level of 0 or less skips its step and falls through to lower ones. Durations 10, 20
		// and 30 give thresholds 10, 30 and 60, so an alert open 45 minutes gets step 2.
		if (escalationModel3.getEscalationLevel() > 0 && alertSince >= duration3) {
			return escalationModel3;
		} else if (escalationModel2.getEscalationLevel() > 0 && alertSince >= duration2) {
			return escalationModel2;
		} else if (escalationModel1.getEscalationLevel() > 0 && alertSince >= duration1) {
			return escalationModel1;
		} else {
			return null;
		}
	}

}

/*
 * Maps one row of the agent_performance_summary table, identified by an embedded composite key,
 * with Lombok getters and setters on every column. No field here is computed: totals, averages and
 * per-hour values are stored exactly as callers set them. Before the first insert, the @PrePersist
 * callback replaces null in five Boolean flags with false and in five Long durations with 0. Every
 * other column is left null when the caller leaves it unset.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.AgentPerformanceCompositeKey;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "agent_performance_summary")
public class AgentPerformance {

	/**
	 * No generator is declared for this embedded key, so the caller must set it before persisting;
	 * the row's identity is whatever fields the key class holds.
	 */
	@EmbeddedId
	@Getter
	@Setter
	private AgentPerformanceCompositeKey agentPerformanceCompositeKey;

	@Getter
	@Setter
	@Column(name = "full_name")
	private String fullName;

	@Getter
	@Setter
	@Column(name = "team_leader_name")
	private String teamLeaderName;

	/**
	 * Each total and its matching average are independent columns. Nothing in this class keeps an
	 * average consistent with its total, so code that updates one must update the other.
	 */
	@Getter
	@Setter
	@Column(name = "total_offered")
	private Integer totalOffered;

	@Getter
	@Setter
	@Column(name = "total_answered")
	private Integer totalAnswered;

	@Getter
	@Setter
	@Column(name = "total_no_answered")
	private Integer totalNoAnswered;

	@Getter
	@Setter
	@Column(name = "total_ring_duration")
	private Long totalRingDuration;

	@Getter
	@Setter
	@Column(name = "average_ring_duration")
	private Long averageRingDuration;

	@Getter
	@Setter
	@Column(name = "total_talk_duration")
	private Long totalTalkDuration;

	@Getter
	@Setter
	@Column(name = "average_talk_duration")
	private Long averageTalkDuration;
	
	/**
	 * Unlike averageTalkDuration just above, this average and averageDialedTalkDuration are set to
	 * 0 on insert when null.
	 */
	@Getter
	@Setter
	@Column(name = "average_offered_talk_duration")
	private Long averageOfferedTalkDuration;
	
	@Getter
	@Setter
	@Column(name = "average_dialed_talk_duration")
	private Long averageDialedTalkDuration;

	/**
	 * The acw, idle, break and login durations are Integer, while the ring, talk and dialed
	 * durations are Long. A value written here must fit the narrower Java type.
	 */
	@Getter
	@Setter
	@Column(name = "total_acw_duration")
	private Integer totalAcwDuration;

	@Getter
	@Setter
	@Column(name = "average_acw_duration")
	private Integer averageAcwDuration;

	@Getter
	@Setter
	@Column(name = "total_idle_duration")
	private Integer totalIdleDuration;

	@Getter
	@Setter
	@Column(name = "average_idle_duration")
	private Integer averageIdleDuration;

	@Getter
	@Setter
	@Column(name = "total_break_duration")
	private Integer totalBreakDuration;

	@Getter
	@Setter
	@Column(name = "average_break_duration")
	private Integer averageBreakDuration;

	@Getter
	@Setter
	@Column(name = "total_login_duration")
	private Integer totalLoginDuration;

	@Getter
	@Setter
	@Column(name = "average_login_duration")
	private Integer averageLoginDuration;

	@Getter
	@Setter
	@Column(name = "call_per_hour")
	private Integer callPerHour;

	@Getter
	@Setter
	@Column(name = "talk_time_per_hour")
	private Integer talkTimePerHour;

	@Getter
	@Setter
	@Column(name = "second10")
	private Integer second10;

	@Getter
	@Setter
	@Column(name = "second20")
	private Integer second20;

	@Getter
	@Setter
	@Column(name = "second30")
	private Integer second30;

	@Getter
	@Setter
	@Column(name = "second40")
	private Integer second40;

	@Getter
	@Setter
	@Column(name = "second50")
	private Integer second50;

	@Getter
	@Setter
	@Column(name = "second60")
	private Integer second60;

	@Getter
	@Setter
	@Column(name = "manual_dial_count")
	private Integer manualDialCount;

	@Getter
	@Setter
	@Column(name = "average_manual_talk_duration")
	private Integer averageManualTalkDuration;

	@Getter
	@Setter
	@Column(name = "preview_count")
	private Integer previewCount;

	@Getter
	@Setter
	@Column(name = "preview_average_talk_duration")
	private Integer previewAverageTalkDuration;

	@Getter
	@Setter
	@Column(name = "manual_duration")
	private Integer manualDuration;

	@Getter
	@Setter
	@Column(name = "preview_dialing_duration")
	private Integer previewDialingDuration;

	@Getter
	@Setter
	@Column(name = "manual_talk_duration")
	private Integer manualTalkDuration;

	@Getter
	@Setter
	@Column(name = "preview_talk_duration")
	private Integer previewTalkDuration;

	/**
	 * These two times are Long, while loginTime and logoutTime below are LocalDateTime. They are
	 * separate columns, and nothing here keeps the pairs in step.
	 */
	@Getter
	@Setter
	@Column(name = "last_login_time")
	private Long lastLoginTime;

	@Getter
	@Setter
	@Column(name = "last_logout_time")
	private Long lastLogoutTime;

	@Getter
	@Setter
	@Column(name = "total_dialed")
	private Integer totalDialed;

	@Getter
	@Setter
	@Column(name = "total_connected")
	private Integer totalConnected;

	@Getter
	@Setter
	@Column(name = "total_not_connected")
	private Integer totalNotConnected;

	/**
	 * The wrapper type allows null. The defaulting callback runs only on insert, so setting null
	 * later and saving writes null to the column.
	 */
	@Getter
	@Setter
	@Column(name = "is_logged_in")
	private Boolean isLoggedIn;

	@Getter
	@Setter
	@Column(name = "is_break")
	private Boolean isBreak;

	@Getter
	@Setter
	@Column(name = "login_time")
	private LocalDateTime loginTime;

	@Getter
	@Setter
	@Column(name = "break_time")
	private LocalDateTime breakTime;

	@Getter
	@Setter
	@Column(name = "logout_time")
	private LocalDateTime logoutTime;

	/**
	 * isLoggedOut and isLoggedIn are separate columns. Nothing here keeps them opposite, so both
	 * can be true or both false.
	 */
	@Getter
	@Setter
	@Column(name = "is_logged_out")
	private Boolean isLoggedOut;

	@Getter
	@Setter
	@Column(name = "total_logout_duration")
	private Integer totalLogoutDuration;

	/**
	 * The column name is fixed by the annotation. Renaming this field, or unServicetDuration
	 * below, changes only the Lombok accessor names, such as getTotalUnServicetDuration.
	 */
	@Getter
	@Setter
	@Column(name = "total_unservice_duration")
	private Integer totalUnServicetDuration;

	@Getter
	@Setter
	@Column(name = "unservice_duration")
	private Integer unServicetDuration;

	@Getter
	@Setter
	@Column(name = "is_manual_dial")
	private Boolean isManualDial;

	@Getter
	@Setter
	@Column(name = "is_off_hook")
	private Boolean isOffHook;

	@Getter
	@Setter
	@Column(name = "start_call_time")
	private LocalDateTime startCallTime;

	@Getter
	@Setter
	@Column(name = "current_status")
	private String currentStatus;
	
	@Getter
	@Setter
	@Column(name = "total_dialed_duration")
	private Long totalDialedDuration;
	
	/**
	 * The field name differs from its column un_login_time; the annotation is what binds them.
	 */
	@Getter
	@Setter
	@Column(name = "un_login_time")
	private LocalDateTime unServiceLoginTime;
	
	/**
	 * Unlike totalDialedDuration, this column is not defaulted on insert and stays null unless
	 * set.
	 */
	@Getter
	@Setter
	@Column(name = "real_total_dialed_duration")
	private Long realTotalDialedDuration;
	
	@Getter
	@Setter
	@Column(name = "total_offered_talk_duration")
	private Long totalOfferedTalkDuration;
	
	@Getter
	@Setter
	@Column(name = "total_dialed_talk_duration")
	private Long totalDialedTalkDuration;

	// Default unset flags and durations before the first insert
	@PrePersist
	private void setValues() {
		// Each check is independent, so their order does not matter. For example, an entity
		// inserted with isLoggedIn true keeps true, while the four other flags become false.
		if (isLoggedOut == null) {
			isLoggedOut = false;
		}
		if (isLoggedIn == null) {
			isLoggedIn = false;
		}
		if (isBreak == null) {
			isBreak = false;
		}
		if (isManualDial == null) {
			isManualDial = false;
		}
		if (isOffHook == null) {
			isOffHook = false;
		}
		// Only these five Long fields are zeroed. Counters such as totalOffered or totalDialed are
		// still inserted as null when unset.
		if (totalDialedDuration == null) {
			totalDialedDuration = 0L;
		}
		if (totalOfferedTalkDuration == null) {
			totalOfferedTalkDuration = 0L;
		}
		if (averageOfferedTalkDuration == null) {
			averageOfferedTalkDuration = 0L;
		}
		if (totalDialedTalkDuration == null) {
			totalDialedTalkDuration = 0L;
		}
		if (averageDialedTalkDuration == null) {
			averageDialedTalkDuration = 0L;
		}
	}

}

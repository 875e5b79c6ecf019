/*
 * Maps each row of pbx.inboundgateway to a JPA entity holding one gateway's codes, routing,
 * stripping and channel settings, feature flags and tenant code. Before the first insert, the
 * persistence provider calls beforeDataSave, which replaces null values of selected flags and
 * counters with defaults, so those columns are not written as null on creation. Fields it skips,
 * such as cutTime, isRecording, restrictFeatureAccess, dniBasedRouting and every String, keep
 * whatever the caller set, including null.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "pbx", name = "inboundgateway")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class InboundGateway {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	@Column(name = "gwcode")
	private String gwCode;
	@Column(name = "gwtype")
	private String gwType;
	@Column(name = "gwname")
	private String gwName;
	@Column(name = "gwparam")
	private String gwParam;
	@Column(name = "cuttime")
	private Integer cutTime;
	@Column(name = "numberstrip")
	private String numberStrip;
	@Column(name = "callerstrip")
	private String callerStrip;
	@Column(name = "outboundgroupgw")
	private String outboundGroupGw;
	@Column(name = "maxchannel")
	private Integer maxChannel;
	@Column(name = "gwoutbound")
	private String gwOutbound;
	@Column(name = "isclibaserouting")
	private Boolean isCliBaseRouting;
	@Column(name = "tenantcode")
	private String tenantCode;
	@Column(name = "isenable")
	private Boolean isEnable;
	@Column(name = "isrecording")
	private Boolean isRecording;
	@Column(name = "qsig")
	private Boolean qSig;
	@Column(name = "did")
	private String did;
	/**
	 * Stored as a plain string column, not a JPA association, so the mapping itself neither joins
	 * nor checks it against the inboundcos table.
	 */
	@Column(name = "inboundcos")
	private String inboundCos;
	@Column(name = "codec")
	private String codec;
	@Column(name = "peertopeer")
	private Boolean peerToPeer;
	@Column(name = "customdestination")
	private String customDestination;
	@Column(name = "restrictfeatureaccess")
	private Boolean restrictFeatureAccess;
	@Column(name = "ringbacktone")
	private String ringBackTone;
	@Column(name = "ringready")
	private Boolean ringReady;
	@Column(name = "gatewaycontrollercode")
	private String gatewayControllerCode;
	@Column(name = "dnibasedrouting")
	private Boolean dniBasedRouting;
	@Column(name = "outboundcos")
	private String outboundCos;
	@Column(name = "handleisdncause")
	private Boolean handleIsDnCause;
	@Column(name = "maxcallerdigit")
	private Integer maxCallerDigit;
	@Column(name = "anonymous_call_rejection")
	private Boolean anonymousCallRejection;
	@Column(name = "misscallredial")
	private Boolean missCallRedial;
	@Column(name = "namereplacewithcaller")
	private Boolean nameReplaceWithCaller;
	private String fxotrunk;

	// Fill unset flags and counters with defaults before the first insert
	@PrePersist
	public void beforeDataSave() {
		if (isCliBaseRouting == null) {
			isCliBaseRouting = false;
		}

		if (maxChannel == null) {
			maxChannel = 0;
		}

		// The one flag defaulted to true: a gateway saved with only gwCode set comes out with
		// isEnable true, maxChannel 0, and isRecording still null.
		if (isEnable == null) {
			isEnable = true;
		}

		if (qSig == null) {
			qSig = false;
		}

		if (peerToPeer == null) {
			peerToPeer = false;
		}

		if (ringReady == null) {
			ringReady = false;
		}

		if (handleIsDnCause == null) {
			handleIsDnCause = false;
		}

		if (maxCallerDigit == null) {
			maxCallerDigit = 0;
		}

		if (anonymousCallRejection == null) {
			anonymousCallRejection = false;
		}

		if (missCallRedial == null) {
			missCallRedial = false;
		}

		if (nameReplaceWithCaller == null) {
			nameReplaceWithCaller = false;
		}
	}
}

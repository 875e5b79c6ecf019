/*
 * Collects telemetry for dashboard widgets from several sources: JPA repositories, HTTP endpoints
 * on call servers and cluster nodes, an `ssh ... uptime` subprocess, and SNMP GET requests. Most
 * widget methods first resolve a WidgetList row by code, then use its metrics instance name as the
 * host to query or its base code as a repository key. Some state is shared through static holders:
 * Constants.NODE_IP_LIST is filled at startup, Constants.TotalBandwidth supplies the data-rate
 * gauges, and MetricsData receives the active call count. updateNodeInformation keeps a node's
 * Registration rows in step with its call server by stamping every row saved in one pass with a
 * fresh iteration id and deleting the rows not stamped. Base-station uptime is cached in the SCADA
 * asset rows and re-fetched over SSH once it is 15 minutes old.
 */
package com.welrozo.telemetry.service.coralnms.data.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.PDUSessionInfo;
import com.welrozo.telemetry.db.telemetry.main.entity.Registration;
import com.welrozo.telemetry.db.telemetry.main.entity.TelephonyDeployment;
import com.welrozo.telemetry.db.telemetry.main.repository.CounterRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.PDUSessionInfoRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.TelephonyDeploymentRepository;
import com.welrozo.telemetry.db.telephony.main.entity.ActiveCall;
import com.welrozo.telemetry.db.telephony.main.repository.ActiveCallRepository;
import com.welrozo.telemetry.db.telephony.pbx.repository.NodeConfigurationRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.HttpUtils;
import com.welrozo.telemetry.helper.MetricsData;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.BaseStationData;
import com.welrozo.telemetry.model.ChannelActiveCallsModel;
import com.welrozo.telemetry.model.MecStatusDetailsModel;
import com.welrozo.telemetry.model.NFStatusDetailsModel;
import com.welrozo.telemetry.model.SystemInfoModel;
import com.welrozo.telemetry.model.interface_model.IRLU;
import com.welrozo.telemetry.model.interface_model.IServerNode;
import com.welrozo.telemetry.model.interface_model.ITelephonyTreeData;
import com.welrozo.telemetry.service.coralnms.alert_detail.service.AlertDetailService;
import com.welrozo.telemetry.service.coralnms.data.model.CallChannels;
import com.welrozo.telemetry.service.coralnms.data.model.CallData;
import com.welrozo.telemetry.service.coralnms.data.model.CallServerResponse;
import com.welrozo.telemetry.service.coralnms.data.model.IMSIData;
import com.welrozo.telemetry.service.coralnms.data.model.RegistrationModel;
import com.welrozo.telemetry.service.coralnms.data.model.RegistrationResponse;
import com.welrozo.telemetry.service.coralnms.nf_container.model.NFContainerModel;
import com.welrozo.telemetry.service.coralnms.nf_container.service.NFContainerService;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.AssetTree;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.ChartDataModel;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.SensorDataModel;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.SeriesModel;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesDataModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class TelemetryDataService {

	/** Logger. */
	private static final Logger logger = LogManager.getLogger(TelemetryDataService.class);

	/**
	 * Injected client used only by the private POST helpers getCallServerData,
	 * getCallServerRegistrations and getRLUHostName. The channel fetches instead create their own
	 * RestTemplate on each call, so they do not send the cluster header.
	 */
	private final RestTemplate restTemplate;

	/**
	 * Request entity with headers and no body, built once and reused for every helper POST. Those
	 * requests therefore carry only the Authorization header.
	 */
	private final HttpEntity<String> entity;

	@Autowired
	IMSIRepository imsiRepository;

	@Autowired
	CounterRepository counterRepository;

	@Autowired
	WidgetListRepository widgetListRepository;

	@Autowired
	AlertDetailService alertDetailService;

	@Autowired
	TelephonyDeploymentRepository telephonyDeploymentRepository;

	@Autowired
	RegistrationRepository registrationRepository;

	@Autowired
	SCADAAssetRepository scadaAssetRepository;

	@Autowired
	NFContainerService nfContainerService;

	@Autowired
	PDUSessionInfoRepository pduSessionInfoRepository;

	@Autowired
	NodeConfigurationRepository nodeConfigurationRepository;

	@Autowired
	ActiveCallRepository activeCallRepository;

	public TelemetryDataService(RestTemplate restTemplate) {

		this.restTemplate = restTemplate;

		// Set Headers
		HttpHeaders headers = new HttpHeaders();
		// The header value is the text "Cluster " followed by Constants.CLUSTER_KEY, concatenated
		// once here. The entity keeps whatever key value was present when the bean was
		// constructed.
		headers.set(HttpHeaders.AUTHORIZATION, "Cluster " + Constants.CLUSTER_KEY);
		this.entity = new HttpEntity<>(headers);
	}

	/**
	 * Runs once, after all fields are injected. It seeds Constants.NODE_IP_LIST with two loopback
	 * spellings, every node IP from the deployment table and every node IP from the node
	 * configuration table. Each entry maps the address to itself, so the map works as a set of
	 * address strings.
	 */
	@PostConstruct
	public void onConstruct() {
		// Adding DB defined hosts to the cache for Validation
		List<IServerNode> allNodes = this.telephonyDeploymentRepository.getNodeList();

		// The IPv6 loopback is added in its full uncompressed form. A shortened spelling of the
		// same address is a different key.
		Constants.NODE_IP_LIST.put("127.0.0.1", "127.0.0.1");
		Constants.NODE_IP_LIST.put("0:0:0:0:0:0:0:1", "0:0:0:0:0:0:0:1");
		allNodes.forEach(element -> {
			String ipAddress = element.getIPAddress();
			logger.info("Adding node ip to valid list : {}", ipAddress);
			// put overwrites, while the configuration loop below uses putIfAbsent. Because key and
			// value are the same string, an address found in both tables ends up with the same
			// entry either way.
			Constants.NODE_IP_LIST.put(ipAddress, ipAddress);
		});
		// Adding IP list to the cache for Validation
		this.nodeConfigurationRepository.findAll()
				.forEach(nodeConfig -> {
					logger.info("Adding node ip to valid list : {}", nodeConfig.getNodeIp());
					Constants.NODE_IP_LIST.putIfAbsent(nodeConfig.getNodeIp(), nodeConfig.getNodeIp());
				});
	}

	/**
	 * Merges live call channels from every configured call server into one list and publishes the
	 * list's size as the "activeCalls" metric. Each server entry is used directly as a URL prefix,
	 * so it must include the scheme.
	 */
	public List<CallData> getCalls() {

		List<CallData> returnValue = new ArrayList<>();
		// String.split drops trailing empty strings, so with ADDITIONAL_CALL_SERVERS empty the
		// text "srvA," yields only ["srvA"] and no blank server is queried.
		String[] callServerList = (Constants.CALL_SERVER_IP + "," + Constants.ADDITIONAL_CALL_SERVERS).split(",");
		for (String callServer : callServerList) {

			logger.info("Fetching data from : {}", callServer);

			// A failure for one server is logged and the loop moves on to the next. Calls already
			// collected from earlier servers stay in the result.
			try {
				RestTemplate restTemplate = new RestTemplate();
				ResponseEntity<CallChannels[]> response = restTemplate.getForEntity(
						callServer + "/channels",
						CallChannels[].class);

				CallChannels[] data = response.getBody();

				// Taken once per server after the response arrives, so every channel from that
				// server is measured against the same instant.
				long currentTimestamp = System.currentTimeMillis() / 1000; // Current timestamp in seconds

				// Keeps only initiator-side channels that are not stale and have a ring epoch. A
				// channel with a null direction or state throws here; the catch below then logs
				// the error and drops that server's remaining channels, while the ones already
				// added stay in the list.
				Arrays.stream(data)
						.filter(row -> row.getDirection().equals("initiator")
								&& !row.getState().equals("stale")
								&& row.getRingEpoch() != null)
						.forEach(channel -> {
							// Server epochs are in milliseconds and are divided by 1000 to get
							// seconds. The first duration runs from ring to answer, or to now if
							// the call is unanswered; the second runs from ring to now. Example:
							// ring 5000, answer 17500, now 65 gives 17-5 = 12 s and 65-5 = 60 s.
							// The last two slots, which getIMSRLUExternalCalls fills with the
							// direction and the gateway, stay empty here.
							returnValue.add(new CallData(
									channel.getLocalName(),
									channel.getRemoteName(),
									(channel.getRingEpoch() == null ? 0 : (channel.getRingEpoch() / 1000)),
									(channel.getAnswerEpoch() == null ? 0 : (channel.getAnswerEpoch() / 1000)),
									DateFormatUtility.formatCallDuration((long) Math.floor(
											(((channel.getAnswerEpoch() != null && channel.getAnswerEpoch() != 0L)
													? channel.getAnswerEpoch() / 1000
													: currentTimestamp)
													- (channel.getRingEpoch()
															/ 1000)))),
									DateFormatUtility.formatCallDuration((long) Math.floor(
											(currentTimestamp
													- (channel.getRingEpoch()
															/ 1000)))),
									"", ""));
						});
			} catch (Exception e) {
				logger.error("Unable to fetch data from : {}", callServer, e);
			}
		}

		// getActiveCallsFromDatabase writes the same key, so the metric holds the count from
		// whichever of the two methods ran last.
		MetricsData.writeToHashMap("activeCalls", (long) returnValue.size());

		return returnValue;
	}

	/**
	 * Builds the active-call view from the ActiveCall table instead of asking call servers over
	 * HTTP. Stored epochs are already in seconds, so nothing is divided by 1000.
	 */
	public List<ChannelActiveCallsModel> getActiveCallsFromDatabase() {
		List<ChannelActiveCallsModel> returnValue = new ArrayList<>();

		try {
			// Get all active calls
			List<ActiveCall> activeCalls = this.activeCallRepository.findAll();

			long currentTimestamp = System.currentTimeMillis() / 1000;

			for (ActiveCall activeCall : activeCalls) {
				Long startEpoch = activeCall.getStartEpoch();
				// Ring duration is the answer time, or now if the call is unanswered, minus the
				// start. Call duration is now minus the start. Example: start 100, answer 112, now
				// 160 gives 12 s and 60 s. A null start epoch fails when unboxed, which ends the
				// loop in the catch below.
				Long answerEpoch = activeCall.getAnswerEpoch();

				// Calculate ring duration and call duration
				String ringDuration = DateFormatUtility.formatCallDuration((long) Math.floor((((answerEpoch != null) && answerEpoch != 0L)
								? answerEpoch
								: currentTimestamp) - startEpoch));

				// In the model built next, a blank caller or destination name falls back to the
				// matching number, and a blank number becomes "". The name can still be null when
				// the number is also null. Both IPs have any ":port" suffix removed.
				String callDuration = DateFormatUtility.formatCallDuration((long) Math.floor(currentTimestamp - startEpoch));
				// Create ChannelActiveCallsModel object
				ChannelActiveCallsModel callData = new ChannelActiveCallsModel(
						StringUtils.hasLength(activeCall.getCidNum()) ? activeCall.getCidNum()
								: "",
						StringUtils.hasLength(activeCall.getCidName()) ? activeCall.getCidName()
								: activeCall.getCidNum(),
						StringUtils.hasLength(activeCall.getDest()) ? activeCall.getDest()
								: "",
						StringUtils.hasLength(activeCall.getDestName()) ? activeCall.getDestName()
								: activeCall.getDest(),
						startEpoch,
						answerEpoch,
						ringDuration,
						callDuration,
						activeCall.getCallDirection(),
						"",
						trimIpAddress(activeCall.getCallerIp()),
						trimIpAddress(activeCall.getDestinationIp()),
						"");
				returnValue.add(callData);
			}

			logger.info("Retrieved {} active calls from database", returnValue.size());
			MetricsData.writeToHashMap("activeCalls", (long) returnValue.size());

		} catch (Exception e) {
			// Rows built before the failure are still returned, but the "activeCalls" metric is
			// not updated on this path.
			logger.error("Error fetching active calls from database :{} {}", e.getMessage(), e);
		}

		return returnValue;
	}

	public String trimIpAddress(String ip) {
		if (ip != null && ip.contains(":")) {
			return ip.split(":")[0];
		}
		return ip;
	}

	/**
	 * Resolves the widget's metrics instance name to its active deployment nodes and returns the
	 * registrations for the first node's IP only. The result is empty when the widget is unknown
	 * or no node is active.
	 */
	public List<Registration> getIMSRegistrations(String widgetCode) {

		List<Registration> returnValue = new ArrayList<>();
		Optional<WidgetList> widgetData = this.widgetListRepository.findByCode(widgetCode);

		if (widgetData.isPresent()) {
			List<ITelephonyTreeData> activeNodes = this.telephonyDeploymentRepository
					.getActiveIP(widgetData.get().getMetricsInstanceName());
			if (!activeNodes.isEmpty()) {
				returnValue = this.registrationRepository
						.findByIpAddressOrderByStatusAscExtensionAsc(activeNodes.get(0).getNodeIP());
			}
		}
		return returnValue;
	}

	/**
	 * Returns internal calls for the host named by the widget. In PBX mode HttpUtils supplies
	 * them; otherwise the host's realtime channel API is queried and only channels with neither an
	 * inbound nor an outbound gateway are kept. The mode check is a substring match on
	 * Constants.NODE_MODE, so any mode text containing "PBX" takes the first branch.
	 */
	public List<CallData> getIMSRLUCalls(String widgetCode) {

		Optional<WidgetList> widgetData = this.widgetListRepository.findByCode(widgetCode);

		if (widgetData.isPresent()) {
			if (Constants.NODE_MODE.contains("PBX")) {
				return HttpUtils.getRemoteCalls(widgetData.get().getMetricsInstanceName());
			} else {

				List<CallData> returnValue = new ArrayList<>();

				String callServerURL = String.format("http%s://%s/api/v2/realtime/channels",
						(Constants.CLUSTER_SSL_ENABLED ? "s" : ""), widgetData.get().getMetricsInstanceName());

				logger.info("Fetching data from : {}", callServerURL);

				try {

					RestTemplate restTemplate = new RestTemplate();
					ResponseEntity<CallChannels[]> response = restTemplate.getForEntity(callServerURL,
							CallChannels[].class);

					CallChannels[] data = response.getBody();

					long currentTimestamp = System.currentTimeMillis() / 1000; // Current timestamp in seconds

					Arrays.stream(data)
							.filter(row -> row.getDirection().equals("initiator")
									&& !row.getState().equals("stale")
									&& row.getRingEpoch() != null
									&& !StringUtils.hasLength(row.getInboundGateway())
									&& !StringUtils.hasLength(row.getOutboundGateway()))
							.forEach(
									channel -> {
										// Display names fall back to the local or remote user when
										// empty. Epochs and durations are derived as in getCalls.
										returnValue.add(
												new CallData(
														StringUtils.hasLength(channel.getLocalName())
																? channel.getLocalName() : channel.getLocalUser(),
														StringUtils.hasLength(channel.getRemoteName())
																? channel.getRemoteName() : channel.getRemoteUser(),
														(channel.getRingEpoch() == null ? 0
																: (channel.getRingEpoch() / 1000)),
														(channel.getAnswerEpoch() == null ? 0
																: (channel.getAnswerEpoch() / 1000)),
														DateFormatUtility.formatCallDuration((long) Math.floor(
																(((channel.getAnswerEpoch() != null
																		&& channel.getAnswerEpoch() != 0L)
																				? channel.getAnswerEpoch() / 1000
																				: currentTimestamp)
																		- (channel.getRingEpoch()
																				/ 1000)))),
														DateFormatUtility.formatCallDuration((long) Math.floor(
																(currentTimestamp
																		- (channel.getRingEpoch()
																				/ 1000)))),
														"", ""));

									});
				} catch (Exception e) {
					logger.error("Unable to fetch data from : {}", callServerURL, e);
				}

				return returnValue;
			}
		}

		// Unknown widget code: a new empty list, not a shared instance.
		return new ArrayList<>();
	}

	/**
	 * External-call view, the complement of getIMSRLUCalls. In PBX mode the remote calls are kept
	 * only when their direction is exactly "IN" or "OUT" (case-sensitive). Otherwise only channels
	 * with at least one gateway set are kept.
	 */
	public List<CallData> getIMSRLUExternalCalls(String widgetCode) {

		Optional<WidgetList> widgetData = this.widgetListRepository.findByCode(widgetCode);

		if (widgetData.isPresent()) {
			if (Constants.NODE_MODE.contains("PBX")) {
				List<CallData> remoteCalls = HttpUtils.getRemoteCalls(widgetData.get().getMetricsInstanceName());

				return remoteCalls.stream()
						.filter(call -> "IN".equals(call.getDirection()) || "OUT".equals(call.getDirection()))
						.collect(Collectors.toList());
			} else {
				String callServerURL = String.format("http%s://%s/api/v2/realtime/channels",
						(Constants.CLUSTER_SSL_ENABLED ? "s" : ""),
						widgetData.get().getMetricsInstanceName());

				logger.info("Fetching data from : {}", callServerURL);

				List<CallData> returnValue = new ArrayList<>();

				try {

					RestTemplate restTemplate = new RestTemplate();
					ResponseEntity<CallChannels[]> response = restTemplate.getForEntity(callServerURL,
							CallChannels[].class);

					CallChannels[] data = response.getBody();

					long currentTimestamp = System.currentTimeMillis() / 1000; // Current timestamp in seconds

					// A channel passes when either gateway string is non-empty, which is exactly
					// the case getIMSRLUCalls excludes. A channel therefore appears in one of the
					// two lists, never both.
					Arrays.stream(data)
							.filter(row -> row.getDirection().equals("initiator")
									&& !row.getState().equals("stale")
									&& row.getRingEpoch() != null
									&& (StringUtils.hasLength(row.getInboundGateway()) ||
											StringUtils.hasLength(row.getOutboundGateway())))
							.forEach(
									channel -> {
										// The inbound gateway takes precedence, so a channel with
										// both gateways set is labelled "In" with its inbound
										// gateway. Only a channel with just an outbound gateway is
										// labelled "Out".
										returnValue.add(
												new CallData(
														StringUtils.hasLength(channel.getLocalName())
																? channel.getLocalName() : channel.getLocalUser(),
														StringUtils.hasLength(channel.getRemoteName())
																? channel.getRemoteName() : channel.getRemoteUser(),
														(channel.getRingEpoch() == null ? 0
																: (channel.getRingEpoch() / 1000)),
														(channel.getAnswerEpoch() == null ? 0
																: (channel.getAnswerEpoch() / 1000)),
														DateFormatUtility.formatCallDuration((long) Math.floor(
																(((channel.getAnswerEpoch() != null
																		&& channel.getAnswerEpoch() != 0L)
																				? channel.getAnswerEpoch() / 1000
																				: currentTimestamp)
																		- (channel.getRingEpoch()
																				/ 1000)))),
														DateFormatUtility.formatCallDuration((long) Math.floor(
																(currentTimestamp
																		- (channel.getRingEpoch()
																				/ 1000)))),
														StringUtils.hasLength(channel.getInboundGateway()) ? "In"
																: "Out",
														StringUtils.hasLength(channel.getInboundGateway())
																? channel.getInboundGateway()
																: channel.getOutboundGateway()));

									});
				} catch (Exception e) {
					logger.error("Unable to fetch data from : {}", callServerURL, e);

				}

				return returnValue;

			}
		}

		return new ArrayList<>();

	}

	/**
	 * Lists subscriber data rows in repository order, skipping rows with a null or empty IP
	 * address. Rates are shown with two decimals, so 3.456 becomes "3.46 Mbps". Data totals are
	 * divided by 1024*1024 and truncated by the long cast, so 5,000,000 becomes 4.
	 */
	public List<IMSIData> getIMSIData() {

		List<IMSIData> returnValue = new ArrayList<>();

		this.imsiRepository.findByOrderByExtensionNameAscExtensionNumberAsc()
				.stream().filter(row -> row.getIpAddress() != null && !row.getIpAddress().isEmpty())
				.forEach(imsi -> returnValue
						.add(new IMSIData(imsi.getExtensionNumber(), imsi.getExtensionName(),
								imsi.getDataRateEpoch(),
								String.format("%.2f Mbps", imsi.getUlDataRate()),
								String.format("%.2f Mbps", imsi.getDlDataRate()),
								imsi.getIpAddress(),
								(long) (imsi.getUlData() / (1024 * 1024.0)),
								(long) (imsi.getDlData() / (1024 * 1024.0)),
								imsi.getLastConnectionOn())));

		return returnValue;
	}

	/**
	 * Single-point uplink series read from index 0 of Constants.TotalBandwidth's data. The event
	 * and received epochs are both the current second.
	 */
	public List<TimeSeriesDataModel> getULDataRateOld() {

		List<TimeSeriesDataModel> returnValue = new ArrayList<>();

		TimeSeriesDataModel data = new TimeSeriesDataModel();
		data.setAttributeName("ulDataRate");
		data.setAttributeValue(String.format("%.2f", Constants.TotalBandwidth.getData()[0]));
		data.setEventEpoch(System.currentTimeMillis() / 1000);
		data.setReceivedEpoch(data.getEventEpoch());

		returnValue.add(data);

		return returnValue;

	}

	/**
	 * Gauge rows for uplink rate, always in the order current, min, lower threshold, upper
	 * threshold, max. The scale is fixed at 0 to 100, so the thresholds are 10% and 95% of it
	 * ("10.0" and "95.0"). The current value is rounded to one decimal, so 42.35 becomes "42.4".
	 */
	public List<SensorDataModel> getULDataRate() {

		List<SensorDataModel> returnValue = new ArrayList<>();

		Long epoch = Instant.now().getEpochSecond();

		SensorDataModel upperThreshold = new SensorDataModel("Upper Threshold", "", "upperThreshold",
				epoch, epoch);
		SensorDataModel lowerThreshold = new SensorDataModel("Lower Threshold", "", "lowerThreshold",
				epoch, epoch);
		SensorDataModel minValue = new SensorDataModel("Minimum Value", "0.0", "minValue", epoch, epoch);
		SensorDataModel maxValue = new SensorDataModel("Maximum Value", "0.0", "maxValue", epoch, epoch);
		SensorDataModel currentValue = new SensorDataModel("Current Value", "0.0", "currentValue", epoch,
				epoch);

		Double max = (double) 100;
		Double value = Constants.TotalBandwidth.getData()[0];

		lowerThreshold.setAttributeValue(String.format("%.1f", (max * 10) / 100));
		upperThreshold.setAttributeValue(String.format("%.1f", (max * 95) / 100));
		currentValue.setAttributeValue(String.format("%.1f", value));
		maxValue.setAttributeValue(String.format("%.1f", (max)));

		returnValue.add(currentValue);
		returnValue.add(minValue);
		returnValue.add(lowerThreshold);
		returnValue.add(upperThreshold);
		returnValue.add(maxValue);

		return returnValue;

	}

	/**
	 * Same single-point shape as getULDataRateOld, but reads index 1, which these methods use for
	 * the downlink.
	 */
	public List<TimeSeriesDataModel> getDLDataRateOld() {
		List<TimeSeriesDataModel> returnValue = new ArrayList<>();

		TimeSeriesDataModel data = new TimeSeriesDataModel();
		data.setAttributeName("dlDataRate");
		data.setAttributeValue(String.format("%.2f", Constants.TotalBandwidth.getData()[1]));
		data.setEventEpoch(System.currentTimeMillis() / 1000);
		data.setReceivedEpoch(data.getEventEpoch());

		returnValue.add(data);

		return returnValue;
	}

	/**
	 * Downlink counterpart of getULDataRate with the same fixed 0 to 100 scale and row order,
	 * reading index 1 of the bandwidth data.
	 */
	public List<SensorDataModel> getDLDataRate() {

		List<SensorDataModel> returnValue = new ArrayList<>();

		Long epoch = Instant.now().getEpochSecond();

		SensorDataModel upperThreshold = new SensorDataModel("Upper Threshold", "", "upperThreshold",
				epoch, epoch);
		SensorDataModel lowerThreshold = new SensorDataModel("Lower Threshold", "", "lowerThreshold",
				epoch, epoch);
		SensorDataModel minValue = new SensorDataModel("Minimum Value", "0.0", "minValue", epoch, epoch);
		SensorDataModel maxValue = new SensorDataModel("Maximum Value", "0.0", "maxValue", epoch, epoch);
		SensorDataModel currentValue = new SensorDataModel("Current Value", "0.0", "currentValue", epoch,
				epoch);

		Double max = (double) 100;
		Double value = Constants.TotalBandwidth.getData()[1];

		lowerThreshold.setAttributeValue(String.format("%.1f", (max * 10) / 100));
		upperThreshold.setAttributeValue(String.format("%.1f", (max * 95) / 100));
		currentValue.setAttributeValue(String.format("%.1f", value));
		maxValue.setAttributeValue(String.format("%.1f", (max)));

		returnValue.add(currentValue);
		returnValue.add(minValue);
		returnValue.add(lowerThreshold);
		returnValue.add(upperThreshold);
		returnValue.add(maxValue);

		return returnValue;

	}

	/**
	 * Looks up counter rows by the widget's base code, passing 30 as the repository's second
	 * argument. Each row's event epoch is copied into the received epoch. An unknown widget yields
	 * an empty list.
	 */
	public List<TimeSeriesDataModel> getCounter(String widgetCode) {
		List<TimeSeriesDataModel> returnValue = new ArrayList<>();

		Optional<WidgetList> widgetData = this.widgetListRepository.findByCode(widgetCode);
		if (widgetData.isPresent()) {

			this.counterRepository.getCounterData(widgetData.get().getBaseCode(), 30)
					.stream()
					.forEach(row -> returnValue.add(
							new TimeSeriesDataModel(
									row.getAttributeName(),
									row.getAttributeValue(),
									row.getEventEpoch(),
									row.getEventEpoch())));
		}
		return returnValue;
	}

	/**
	 * Load-average rows come from the widget's host. When the widget code is unknown, a single
	 * "Data" = "0" row is returned, the same placeholder getCallServerData gives on failure, so
	 * the result always holds at least one row.
	 */
	public List<SensorDataModel> getSystemInfoLoadAverage(String widgetCode) {
		List<SensorDataModel> returnValue = new ArrayList<>();

		Optional<WidgetList> widgetData = this.widgetListRepository.findByCode(widgetCode);

		SensorDataModel[] data;
		if (widgetData.isPresent()) {
			data = this.getCallServerData(widgetData.get().getMetricsInstanceName(),
					"/services/api/v2/telemetry/systemInfo/loadAverage");
		} else {
			data = new SensorDataModel[1];
			data[0] = new SensorDataModel();
			data[0].setAttributeName("Data");
			data[0].setAttributeValue("0");
			data[0].setEventEpoch(Instant.now().getEpochSecond());
			data[0].setReceivedEpoch(data[0].getEventEpoch());
		}

		Arrays.stream(data).forEach(returnValue::add);

		return returnValue;
	}

	/**
	 * Same pattern as getSystemInfoLoadAverage for the virtual-memory endpoint. An unknown widget
	 * or a failed fetch gives the one-row "Data" placeholder.
	 */
	public List<SensorDataModel> getSystemInfoVirtualMemory(String widgetCode) {
		List<SensorDataModel> returnValue = new ArrayList<>();

		Optional<WidgetList> widgetData = this.widgetListRepository.findByCode(widgetCode);

		SensorDataModel[] data;
		if (widgetData.isPresent()) {
			data = this.getCallServerData(widgetData.get().getMetricsInstanceName(),
					"/services/api/v2/telemetry/systemInfo/virtualMemory");
		} else {

			data = new SensorDataModel[1];
			data[0] = new SensorDataModel();
			data[0].setAttributeName("Data");
			data[0].setAttributeValue("0");
			data[0].setEventEpoch(Instant.now().getEpochSecond());
			data[0].setReceivedEpoch(data[0].getEventEpoch());
		}

		Arrays.stream(data).forEach(returnValue::add);

		return returnValue;
	}

	/**
	 * Returns a fixed chart with ten hour labels and three ten-value series (two line, one bar).
	 * Each series value lines up by position with the label at the same index. No repository or
	 * remote call is made.
	 */
	public ChartDataModel getMultiSeriesData() {
		ChartDataModel returnValue = new ChartDataModel();

		returnValue.getLabel().add("1:00");
		returnValue.getLabel().add("2:00");
		returnValue.getLabel().add("3:00");
		returnValue.getLabel().add("4:00");
		returnValue.getLabel().add("5:00");
		returnValue.getLabel().add("6:00");
		returnValue.getLabel().add("7:00");
		returnValue.getLabel().add("8:00");
		returnValue.getLabel().add("9:00");
		returnValue.getLabel().add("10:00");

		SeriesModel cpu = new SeriesModel();
		cpu.setSeriesName("CPU Load %");
		cpu.setSeriesType("line-chart");
		cpu.getValues().add("91");
		cpu.getValues().add("16");
		cpu.getValues().add("52");
		cpu.getValues().add("10");
		cpu.getValues().add("1");
		cpu.getValues().add("98");
		cpu.getValues().add("53");
		cpu.getValues().add("90");
		cpu.getValues().add("74");
		cpu.getValues().add("85");

		SeriesModel memory = new SeriesModel();
		memory.setSeriesName("Memory consumption %");
		memory.setSeriesType("line-chart");
		memory.getValues().add("75");
		memory.getValues().add("27");
		memory.getValues().add("38");
		memory.getValues().add("80");
		memory.getValues().add("86");
		memory.getValues().add("89");
		memory.getValues().add("51");
		memory.getValues().add("94");
		memory.getValues().add("88");
		memory.getValues().add("34");

		SeriesModel processCount = new SeriesModel();
		processCount.setSeriesName("Process Count");
		processCount.setSeriesType("bar");
		processCount.getValues().add("57");
		processCount.getValues().add("6");
		processCount.getValues().add("75");
		processCount.getValues().add("3");
		processCount.getValues().add("13");
		processCount.getValues().add("58");
		processCount.getValues().add("84");
		processCount.getValues().add("55");
		processCount.getValues().add("56");
		processCount.getValues().add("43");

		returnValue.getSeries().add(cpu);
		returnValue.getSeries().add(memory);
		returnValue.getSeries().add(processCount);

		return returnValue;
	}

	/**
	 * Turns the host's real-memory rows into the five-row gauge used by the data-rate methods. The
	 * "Total Real" row sets max and both thresholds, and the "Used Real" row sets the current
	 * value. Example: total "8000" gives lower "800.0", upper "7600.0" and max "8000".
	 */
	public List<SensorDataModel> getSystemInfoRealMemory(String widgetCode) {
		List<SensorDataModel> returnValue = new ArrayList<>();

		Optional<WidgetList> widgetData = this.widgetListRepository.findByCode(widgetCode);

		SensorDataModel[] data;
		if (widgetData.isPresent()) {
			data = this.getCallServerData(widgetData.get().getMetricsInstanceName(),
					"/services/api/v2/telemetry/systemInfo/realMemory");
		} else {
			data = new SensorDataModel[1];
			data[0] = new SensorDataModel();
			data[0].setAttributeName("Data");
			data[0].setAttributeValue("0");
			data[0].setEventEpoch(Instant.now().getEpochSecond());
			data[0].setReceivedEpoch(data[0].getEventEpoch());
		}

		Long epoch = Instant.now().getEpochSecond();

		SensorDataModel upperThreshold = new SensorDataModel("Upper Threshold", "", "upperThreshold",
				epoch, epoch);
		SensorDataModel lowerThreshold = new SensorDataModel("Lower Threshold", "", "lowerThreshold",
				epoch, epoch);
		SensorDataModel minValue = new SensorDataModel("Minimum Value", "0.0", "minValue", epoch, epoch);
		SensorDataModel maxValue = new SensorDataModel("Maximum Value", "0.0", "maxValue", epoch, epoch);
		SensorDataModel currentValue = new SensorDataModel("Current Value", "0.0", "currentValue", epoch,
				epoch);

		// Rows are matched by name prefix, and a later match overwrites an earlier one. The
		// placeholder "Data" row matches neither prefix, leaving current at "0.0" and both
		// thresholds "". A non-numeric total throws NumberFormatException, which is not caught
		// here and reaches the caller.
		Arrays.stream(data).forEach(metric -> {
			if (metric.getAttributeName().startsWith("Total Real")) {
				maxValue.setAttributeName(metric.getAttributeName());
				maxValue.setAttributeValue(metric.getAttributeValue());
				Double value = Double.valueOf(metric.getAttributeValue());
				lowerThreshold.setAttributeValue(String.format("%.1f", (value * 10) / 100));
				upperThreshold.setAttributeValue(String.format("%.1f", (value * 95) / 100));
			} else if (metric.getAttributeName().startsWith("Used Real")) {
				currentValue.setAttributeName(metric.getAttributeName());
				currentValue.setAttributeValue(metric.getAttributeValue());
			}
		});

		returnValue.add(currentValue);
		returnValue.add(minValue);
		returnValue.add(lowerThreshold);
		returnValue.add(upperThreshold);
		returnValue.add(maxValue);

		return returnValue;
	}

	/**
	 * Disk-storage rows are passed through unchanged. An unknown widget or a failed fetch gives
	 * the one-row placeholder.
	 */
	public List<SensorDataModel> getSystemInfoDiskStorage(String widgetCode) {
		List<SensorDataModel> returnValue = new ArrayList<>();

		Optional<WidgetList> widgetData = this.widgetListRepository.findByCode(widgetCode);

		SensorDataModel[] data;
		if (widgetData.isPresent()) {
			data = this.getCallServerData(widgetData.get().getMetricsInstanceName(),
					"/services/api/v2/telemetry/systemInfo/diskStorage");
		} else {
			data = new SensorDataModel[1];
			data[0] = new SensorDataModel();
			data[0].setAttributeName("Data");
			data[0].setAttributeValue("0");
			data[0].setEventEpoch(Instant.now().getEpochSecond());
			data[0].setReceivedEpoch(data[0].getEventEpoch());
		}

		Arrays.stream(data).forEach(returnValue::add);

		return returnValue;
	}

	/**
	 * Additional-info rows are passed through unchanged, with the same placeholder rule as the
	 * other system-info methods.
	 */
	public List<SensorDataModel> getSystemInfoAdditionalInfo(String widgetCode) {

		List<SensorDataModel> returnValue = new ArrayList<>();

		Optional<WidgetList> widgetData = this.widgetListRepository.findByCode(widgetCode);

		SensorDataModel[] data;
		if (widgetData.isPresent()) {
			data = this.getCallServerData(widgetData.get().getMetricsInstanceName(),
					"/services/api/v2/telemetry/systemInfo/additionalInfo");
		} else {
			data = new SensorDataModel[1];
			data[0] = new SensorDataModel();
			data[0].setAttributeName("Data");
			data[0].setAttributeValue("0");
			data[0].setEventEpoch(Instant.now().getEpochSecond());
			data[0].setReceivedEpoch(data[0].getEventEpoch());
		}

		Arrays.stream(data).forEach(returnValue::add);

		return returnValue;
	}

	public RequestResponse getCommandAlerts() {

		return this.alertDetailService.getAll();
	}

	public List<TelephonyDeployment> getAllNodes() {

		return this.telephonyDeploymentRepository.findAll();
	}

	/**
	 * Builds a four-level tree. Level 1 is the single "IMS" root, level 2 has one entry per RLU,
	 * level 3 holds that RLU's server nodes, and level 4 holds each node's registrations.
	 * Registrations are fetched with one repository query per node.
	 */
	public RequestResponse getTelephonyTree() {
		RequestResponse returnValue = new RequestResponse();

		// Get All Server Nodes Data
		List<ITelephonyTreeData> allNodes = this.telephonyDeploymentRepository.getTreeData();

		List<AssetTree> treeData = new ArrayList<>();

		AssetTree telephony = new AssetTree();
		telephony.setLevel(1);
		telephony.setId("telephony");
		telephony.setNodeId(0);
		telephony.setIpAddress("");
		telephony.setName("IMS");
		telephony.setCategory("Location");
		telephony.setStatus(true);
		telephony.setLocation("telephony");
		telephony.setHideSummary(true);

		List<IRLU> rluList = this.telephonyDeploymentRepository.getRLU();

		for (IRLU rluData : rluList) {
			AssetTree rlu = new AssetTree();
			rlu.setLevel(2);
			rlu.setId(rluData.getRLUCode());
			rlu.setNodeId(0);
			rlu.setIpAddress("");
			rlu.setName(rluData.getRLUCode() + "(" + rluData.getHostName() + ")");
			rlu.setCategory("Location");
			rlu.setStatus(true);
			rlu.setLocation(rluData.getRLUCode());
			rlu.setSummarize(false);

			// Nodes are matched to an RLU by equal RLU code. A node whose code is absent from
			// getRLU never appears in the tree, and a node with a null code throws here.
			List<ITelephonyTreeData> rluNodes = allNodes.stream()
					.filter(row -> row.getRluCode().equals(rluData.getRLUCode()))
					.collect(Collectors.toList());

			for (ITelephonyTreeData rluNode : rluNodes) {
				AssetTree node = new AssetTree();
				node.setLevel(3);
				// Node ids combine RLU and server code, for example "R1-S1". Registration ids are
				// the stored extension ids built in updateNodeInformation.
				node.setId(rlu.getId() + "-" + rluNode.getServerCode());
				node.setNodeId(0);
				node.setIpAddress("");
				node.setName(rluNode.getNodeIP());
				node.setCategory("Location");
				node.setStatus(rluNode.getStatus());
				node.setLocation(rluData.getRLUCode());
				node.setSeverity(rluNode.getSeverity());
				node.setSeverityUpdatedOn(rluNode.getSeverityUpdatedOn());
				// A node is summarized and highlighted only when its host name equals its node
				// name. A null host name throws.
				node.setSummarize(rluNode.getHostName().equals(rluNode.getNodeName()));
				node.setShowHighlighted(rluNode.getHostName().equals(rluNode.getNodeName()));

				List<Registration> registrations = this.registrationRepository
						.findByServerCodeOrderByStatus(rluNode.getServerCode());

				for (Registration registration : registrations) {
					AssetTree registrationNode = new AssetTree();
					registrationNode.setLevel(4);
					registrationNode.setId(registration.getExtensionId());
					registrationNode.setNodeId(0);
					registrationNode.setIpAddress("");
					registrationNode.setName(registration.getExtension()
							+ (StringUtils.hasLength(registration.getExtensionName())
									? " - " + registration.getExtensionName() : ""));
					registrationNode.setCategory("Registration");
					registrationNode.setLocation(rluData.getRLUCode());
					registrationNode.setStatus(registration.getStatus());
					// Same mapping as in updateNodeInformation: severity 0 for a registered
					// extension, 3 otherwise. A null status fails when unboxed.
					registrationNode.setSeverity((registrationNode.getStatus()) ? 0 : 3);
					registrationNode.setSeverityUpdatedOn(rluNode.getSeverityUpdatedOn());

					node.getChildren().add(registrationNode);
				}
				rlu.getChildren().add(node);
			}
			telephony.getChildren().add(rlu);
		}

		treeData.add(telephony);

		returnValue.setData(treeData);

		return returnValue;
	}

	/**
	 * Refreshes one deployment node. It sets the host name from the node's virtual IP, then
	 * upserts every registration reported by the node IP's call server and removes stored
	 * registrations for that server code that this pass did not touch. The node row is saved
	 * exactly once on each path.
	 */
	public void updateNodeInformation(TelephonyDeployment node) {
		// Receives "-" only when the HTTP call throws; a successful response with no body gives
		// null.
		String hostName = this.getRLUHostName(node.getVirtualIP());

		node.setHostName(hostName);

		// Get All Registrations
		String serverIP = node.getNodeIP();
		RegistrationModel[] nodeRegistrations = this.getCallServerRegistrations(serverIP);

		// null means the fetch failed or returned no data field. A non-null empty array is treated
		// as "no registrations", and the sweep below then deletes every stored registration for
		// this server code.
		if (nodeRegistrations != null) {
			// A random id shared by every row saved in this pass. The sweep below uses it to tell
			// fresh rows from leftovers.
			String iterationId = UUID.randomUUID().toString();
			Boolean isFirst = true;

			for (RegistrationModel nodeRegistration : nodeRegistrations) {
				// The key is server code plus extension, for example "S1" and "1001" give
				// "S1-1001". A duplicate extension in the response rewrites the same row, and the
				// last one wins.
				String extensionId = node.getServerCode() + "-" + nodeRegistration.getExtension();
				Optional<Registration> registration = this.registrationRepository.findById(extensionId);
				Registration dataToSave;
				if (registration.isPresent()) {
					dataToSave = registration.get();
				} else {
					dataToSave = new Registration();
					dataToSave.setExtensionId(extensionId);
				}

				dataToSave.setServerCode(node.getServerCode());
				dataToSave.setEpoch(Instant.now().getEpochSecond());
				dataToSave.setIpAddress(serverIP);
				dataToSave.setExtension(nodeRegistration.getExtension());
				dataToSave.setExtensionType(nodeRegistration.getExtensionType());
				dataToSave.setExtensionSubType(nodeRegistration.getExtensionSubType());
				dataToSave.setExtensionName(nodeRegistration.getName());
				dataToSave.setContact(nodeRegistration.getContact());
				dataToSave.setRluCode(nodeRegistration.getRluCode());
				dataToSave.setUserAgent(nodeRegistration.getUserAgent());
				dataToSave.setRegisteredOn(nodeRegistration.getRegisteredOn());
				dataToSave.setAssignedUser(nodeRegistration.getAssignedUser());
				dataToSave.setExpiredOn(nodeRegistration.getExpiredOn());
				// A missing status counts as unregistered, so the row gets severity 3.
				if (nodeRegistration.getStatus() == null) {
					dataToSave.setStatus(false);
				} else {
					dataToSave.setStatus(nodeRegistration.getStatus());
				}
				dataToSave.setSeverity((dataToSave.getStatus()) ? 0 : 3);
				dataToSave.setIterationId(iterationId);

				this.registrationRepository.save(dataToSave);

				// The node is saved once per pass, on the first registration (or after the loop when
				// there is none). Its fetch time is
				// taken from that registration's current epoch.
				if (isFirst) {
					node.setCurrentEpoch(Instant.now().getEpochSecond());
					node.setFetchTime(nodeRegistration.getCurrentEpoch());
					this.telephonyDeploymentRepository.save(node);
					isFirst = false;
				}
			}
			// Reached only when the array was empty. The node still gets a fresh current epoch,
			// but its fetch time is left unchanged.
			if (isFirst) {
				node.setCurrentEpoch(Instant.now().getEpochSecond());
				this.telephonyDeploymentRepository.save(node);
			}
			// Runs after all saves, so rows written in this pass carry the new iteration id and
			// are kept. A row from an earlier pass, or one whose extension was not reported this
			// time, is deleted. A stored row with a null iteration id throws here.
			this.registrationRepository.findByServerCodeOrderByStatus(node.getServerCode()).forEach(row -> {
				if (!row.getIterationId().equals(iterationId)) {
					this.registrationRepository.delete(row);
				}
			});
		} else {
			// Fetch failed: the existing registrations are left as they were, and only the host
			// name and current epoch of the node are saved.
			node.setCurrentEpoch(Instant.now().getEpochSecond());
			this.telephonyDeploymentRepository.save(node);
			logger.error("No data found for node : {}", serverIP);
		}

	}

	/**
	 * POSTs the header-only entity to the scheme plus host plus path. It never returns null or an
	 * empty array: a missing body, missing data, an empty array or any exception all yield the
	 * single "Data" = "0" placeholder row.
	 */
	private SensorDataModel[] getCallServerData(String ipAddress, String apiUrl) {
		SensorDataModel[] returnValue;
		try {

			String restURL = (Constants.CLUSTER_SSL_ENABLED ? "https://" : "http://") + ipAddress
					+ apiUrl;

			ResponseEntity<CallServerResponse> response = this.restTemplate.postForEntity(restURL, this.entity,
					CallServerResponse.class);

			CallServerResponse data = response.getBody();

			returnValue = (data != null && data.getData() != null) ? data.getData() : null;

			if (returnValue == null || returnValue.length == 0) {
				returnValue = new SensorDataModel[1];
				returnValue[0] = new SensorDataModel();
				returnValue[0].setAttributeName("Data");
				returnValue[0].setAttributeValue("0");
				returnValue[0].setEventEpoch(Instant.now().getEpochSecond());
				returnValue[0].setReceivedEpoch(returnValue[0].getEventEpoch());
			}
		} catch (Exception E) {
			logger.error("Error while fetching information from {} url {}", ipAddress, apiUrl, E);
			returnValue = new SensorDataModel[1];
			returnValue[0] = new SensorDataModel();
			returnValue[0].setAttributeName("Data");
			returnValue[0].setAttributeValue("0");
			returnValue[0].setEventEpoch(Instant.now().getEpochSecond());
			returnValue[0].setReceivedEpoch(returnValue[0].getEventEpoch());
		}

		return returnValue;
	}

	/**
	 * Unlike getCallServerData, this returns null on any failure or missing data field.
	 * updateNodeInformation relies on that to tell a failed fetch apart from an empty registration
	 * list.
	 */
	private RegistrationModel[] getCallServerRegistrations(String ipAddress) {
		logger.info("Get Registration from {}", ipAddress);

		String apiUrl = "/services/api/v2/extensions/registeredList";

		RegistrationModel[] returnValue = null;
		try {

			String restURL = (Constants.CLUSTER_SSL_ENABLED ? "https://" : "http://") + ipAddress
					+ apiUrl;

			ResponseEntity<RegistrationResponse> response = this.restTemplate.postForEntity(restURL, this.entity,
					RegistrationResponse.class);

			RegistrationResponse data = response.getBody();

			returnValue = (data != null && data.getData() != null) ? data.getData() : null;

		} catch (Exception E) {
			logger.error("Error while fetching information from {} url {}", ipAddress, apiUrl, E);
		}

		return returnValue;
	}

	/**
	 * POSTs to the host's /hostname path and returns the body text as is. "-" is returned only
	 * when the call throws.
	 */
	private String getRLUHostName(String ipAddress) {
		logger.info("Get Hostname from {}", ipAddress);

		String apiUrl = "/hostname";

		String returnValue = "-";
		try {

			String restURL = (Constants.CLUSTER_SSL_ENABLED ? "https://" : "http://") + ipAddress
					+ apiUrl;

			ResponseEntity<String> response = this.restTemplate.postForEntity(restURL, this.entity, String.class);

			returnValue = response.getBody();

		} catch (Exception E) {
			logger.error("Error while fetching information from {} url {}", ipAddress, apiUrl, E);
		}

		return returnValue;
	}

	/**
	 * Builds the base-station list with an uptime value for each row. A cached uptime is reused
	 * while it is less than 15 minutes old; otherwise it is fetched again over SSH and written
	 * back. One current epoch is taken before the loop, so every row is aged against the same
	 * instant.
	 */
	public List<BaseStationData> getBaseStationData() {
		List<BaseStationData> returnValue = new ArrayList<>();

		final long CACHE_TIMEOUT_SECONDS = 15 * 60; // 15 minutes cache
		long currentEpoch = Instant.now().getEpochSecond();
		this.scadaAssetRepository.getBaseStationData().forEach(data -> {
			try {
				String uptime;

				if (data.getLastKnownUptime() == null || data.getLastKnownUptimeFetchEpoch() == null) {
					uptime = fetchAndCacheUptime(data.getId(), data.getIpAddress());
				} else {

					long cacheAge = currentEpoch - data.getLastKnownUptimeFetchEpoch();
					// Example: fetched at 1000 and now 1900 gives age 900, which is not under the
					// 900 s limit, so SSH runs again. At 1899 the cached text is used.
					if (cacheAge >= CACHE_TIMEOUT_SECONDS) {
						uptime = fetchAndCacheUptime(data.getId(), data.getIpAddress());
					} else {
						uptime = data.getLastKnownUptime();
						logger.debug("Using cached uptime for {} (ID: {}): {}",
								data.getIpAddress(), data.getId(), uptime);
					}
				}

				// Status maps to "UP"/"DOWN". The timestamp shown is the alert close time when the
				// station is up, and the alert generation time when it is down. A null NGAP status
				// counts as "DOWN".
				returnValue.add(new BaseStationData(
						data.getIpAddress(),
						data.getNodeName(),
						data.getCellId(),
						data.getCategory(),
						data.getStatus() ? "UP" : "DOWN",
						(data.getStatus() ? data.getAlertClosedOn() : data.getAlertGeneratedOn()),
						Boolean.TRUE.equals(data.getNgapStatus()) ? "UP" : "DOWN",
						data.getNgapStatusEpoch(),
						uptime));
			} catch (Exception e) {
				// A failing row, such as one with a null status, is logged and left out; the
				// remaining stations are still processed.
				logger.error("Error fetching uptime for base station {} (ID: {}): {}",
						data.getIpAddress(), data.getId(), e.getMessage(), e);
			}
		});

		return returnValue;
	}

	/**
	 * Whatever getUptimeViaSSH returns is stored with the current epoch, including labels such as
	 * "Timeout" or "Error", so a failed probe is also cached for 15 minutes. A failed cache write
	 * is logged, and the fetched value is still returned.
	 */
	private String fetchAndCacheUptime(Long id, String ipAddress) {
		String uptime = getUptimeViaSSH(ipAddress);

		try {
			long fetchEpoch = Instant.now().getEpochSecond();
			this.scadaAssetRepository.updateUptimeById(id, uptime, fetchEpoch);
			logger.debug("Updated uptime cache for {} (ID: {}): {} at epoch {}",
					ipAddress, id, uptime, fetchEpoch);
		} catch (Exception e) {
			logger.error("Error updating uptime cache for {} (ID: {}): {}",
					ipAddress, id, e.getMessage(), e);
		}

		return uptime;
	}

	/**
	 * Runs `uptime` on the host through the local ssh client. It returns the parsed uptime, or
	 * "N/A" for an empty address or unparseable output, "Timeout", "Error" for I/O failure or a
	 * non-zero exit, or "Interrupted".
	 */
	private String getUptimeViaSSH(String ipAddress) {
		if (ipAddress == null || ipAddress.isEmpty()) {
			return "N/A";
		}

		try {

			// Arguments are passed directly, without a shell, so the address cannot inject commands
			String[] command = { "ssh", "root@" + ipAddress, "uptime" };

			logger.debug("Executing SSH command: {}", String.join(" ", command));

			Process process = Runtime.getRuntime().exec(command);

			// The 5-second limit applies to the whole command, and a process that has not exited
			// by then is destroyed. stdout is read only after the process has exited.
			boolean finished = process.waitFor(5, TimeUnit.SECONDS);

			if (!finished) {
				process.destroy();
				logger.warn("SSH command timeout for IP: {}", ipAddress);
				return "Timeout";
			}

			// Output lines are joined with no separator, so multi-line output becomes one string
			// before parsing.
			StringBuilder output = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line);
				}
			}

			// Safe to call here because waitFor returned true, meaning the process has already
			// exited.
			int exitCode = process.exitValue();

			// On a non-zero exit, stderr is read only to be logged, and callers get just the fixed
			// "Error" label.
			if (exitCode != 0) {
				StringBuilder errorOutput = new StringBuilder();
				try (BufferedReader errorReader = new BufferedReader(
						new InputStreamReader(process.getErrorStream()))) {
					String line;
					while ((line = errorReader.readLine()) != null) {
						errorOutput.append(line);
					}
				}
				logger.error("SSH command failed for {} with exit code {}: {}",
						ipAddress, exitCode, errorOutput.toString());
				return "Error";
			}

			String uptimeResult = output.toString().trim();
			logger.debug("Full uptime output for {}: {}", ipAddress, uptimeResult);

			return parseUptimeFromOutput(uptimeResult);

		} catch (IOException e) {
			logger.error("IOException while executing SSH command for {}: {}",
					ipAddress, e.getMessage());
			return "Error";
		} catch (InterruptedException e) {
			logger.error("SSH command interrupted for {}: {}", ipAddress, e.getMessage());
			// Restores the interrupt flag cleared by the caught exception, so code further up the
			// stack can still see the interruption.
			Thread.currentThread().interrupt();
			return "Interrupted";
		} catch (Exception e) {
			logger.error("Unexpected error while fetching uptime for {}: {}",
					ipAddress, e.getMessage(), e);
			return "N/A";
		}
	}

	/**
	 * Returns the text between the first "up" and the next comma. Example: "10:15:01 up 3 days,
	 * 4:02,  1 user" gives "3 days" (the hours after the comma are dropped), and "10:15:01 up
	 * 4:02,  1 user" gives "4:02". Output without "up" or without a later comma gives "N/A".
	 */
	private String parseUptimeFromOutput(String uptimeOutput) {
		if (uptimeOutput == null || uptimeOutput.isEmpty()) {
			return "N/A";
		}

		try {
			int upIndex = uptimeOutput.indexOf("up");
			if (upIndex == -1) {
				return "N/A";
			}

			int commaIndex = uptimeOutput.indexOf(",", upIndex);
			if (commaIndex == -1) {
				return "N/A";
			}

			// The +2 skips the two letters of "up", and trim removes the surrounding spaces.
			String uptime = uptimeOutput.substring(upIndex + 2, commaIndex).trim();

			logger.debug("Parsed uptime: {}", uptime);
			return uptime;

		} catch (Exception e) {
			logger.error("Error parsing uptime from output: {}", uptimeOutput, e);
			return "N/A";
		}
	}

	/**
	 * Uses community "public" and port 161.
	 */
	private String getUptimeViaSNMP(String ipAddress) {
		return getUptimeViaSNMP(ipAddress, "public", 161);
	}

	/**
	 * Reads one uptime value over SNMPv2c. It returns a formatted uptime, or a label describing
	 * the failure: "Timeout", "No Response", "SNMP Error", "Error" or "N/A".
	 */
	private String getUptimeViaSNMP(String ipAddress, String community, int port) {
		if (ipAddress == null || ipAddress.isEmpty()) {
			return "N/A";
		}

		final String hrSystemUptimeOID = "1.3.6.1.2.1.25.1.1.0";

		Snmp snmp = null;
		DefaultUdpTransportMapping transport = null;

		try {
			logger.debug("Executing SNMP GET for uptime from IP: {}", ipAddress);

			transport = new DefaultUdpTransportMapping();
			snmp = new Snmp(transport);

			// The UDP transport must be listening before send, or the reply cannot be received.
			transport.listen();

			CommunityTarget target = new CommunityTarget();
			target.setCommunity(new OctetString(community));
			target.setAddress(new UdpAddress(ipAddress + "/" + port));
			// Together with the 5000 ms timeout, this allows up to three attempts of 5 s each
			// before the synchronous send gives up.
			target.setRetries(2); // 2 retries
			target.setTimeout(5000); // 5 second timeout
			target.setVersion(SnmpConstants.version2c);

			PDU pdu = new PDU();
			pdu.add(new VariableBinding(new OID(hrSystemUptimeOID)));
			pdu.setType(PDU.GET);

			ResponseEvent response = snmp.send(pdu, target);

			if (response == null) {
				logger.warn("SNMP request timeout for IP: {}", ipAddress);
				return "Timeout";
			}

			PDU responsePDU = response.getResponse();
			if (responsePDU == null) {
				logger.warn("No SNMP response received from IP: {}", ipAddress);
				return "No Response";
			}

			if (responsePDU.getErrorStatus() != PDU.noError) {
				logger.error("SNMP error for {} - Status: {}, Index: {}",
						ipAddress, responsePDU.getErrorStatus(), responsePDU.getErrorIndex());
				return "SNMP Error";
			}

			VariableBinding vb = responsePDU.get(0);
			if (vb == null || vb.getVariable() == null) {
				logger.warn("No variable binding in SNMP response from IP: {}", ipAddress);
				return "N/A";
			}

			// The variable name treats the value as hundredths of a second, and formatSNMPUptime
			// converts it on that basis.
			long uptimeHundredths = vb.getVariable().toLong();
			String formattedUptime = formatSNMPUptime(uptimeHundredths);

			logger.debug("SNMP Uptime for {}: {} (raw: {} hundredths)",
					ipAddress, formattedUptime, uptimeHundredths);

			return formattedUptime;

		} catch (IOException e) {
			logger.error("IOException while executing SNMP query for {}: {}",
					ipAddress, e.getMessage());
			return "Error";
		} catch (Exception e) {
			logger.error("Unexpected error while fetching SNMP uptime for {}: {}",
					ipAddress, e.getMessage(), e);
			return "N/A";
		} finally {

			try {
				if (snmp != null) {
					snmp.close();
				}
				if (transport != null) {
					transport.close();
				}
			} catch (IOException e) {
				logger.error("Error closing SNMP resources: {}", e.getMessage());
			}
		}
	}

	/**
	 * Converts hundredths of a second to "D day(s), H:MM", or just "H:MM" under a day; seconds are
	 * dropped. Example: 9,000,000 gives 90,000 s, which is 1 day plus 3600 s, shown as "1 day,
	 * 1:00". 360,000 gives "1:00".
	 */
	private String formatSNMPUptime(long uptimeHundredths) {
		long totalSeconds = uptimeHundredths / 100;

		long days = totalSeconds / 86400;
		long hours = (totalSeconds % 86400) / 3600;
		long minutes = (totalSeconds % 3600) / 60;

		if (days > 0) {
			return String.format("%d day%s, %d:%02d", days, (days == 1 ? "" : "s"), hours, minutes);
		} else {

			return String.format("%d:%02d", hours, minutes);
		}
	}

	/**
	 * Uses community "public" and port 161, like the uptime overload above.
	 */
	public SystemInfoModel getSystemInfoViaSNMP(String ipAddress) {
		return getSystemInfoViaSNMP(ipAddress, "public", 161);
	}

	/**
	 * Sends one GET with seven bindings and reads the reply by position. Transport, timeout or
	 * protocol failures return a model built from a status text; otherwise the status is
	 * "Success", and each field is set from its binding or to "N/A" when the value is absent.
	 */
	public SystemInfoModel getSystemInfoViaSNMP(String ipAddress, String community, int port) {
		if (ipAddress == null || ipAddress.isEmpty()) {
			return new SystemInfoModel("Invalid IP");
		}

		final String hrSystemUptimeOID = "1.3.6.1.2.1.25.1.1.0";
		final String loadAverage1minOID = "1.3.6.1.4.1.2021.10.1.3.1";
		final String loadAverage5minOID = "1.3.6.1.4.1.2021.10.1.3.2";
		final String loadAverage15minOID = "1.3.6.1.4.1.2021.10.1.3.3";
		final String cpuUserOID = "1.3.6.1.4.1.2021.11.9.0";
		final String cpuSystemOID = "1.3.6.1.4.1.2021.11.10.0";
		final String cpuIdleOID = "1.3.6.1.4.1.2021.11.11.0";

		Snmp snmp = null;
		DefaultUdpTransportMapping transport = null;

		try {
			logger.debug("Executing SNMP GET for system info from IP: {}", ipAddress);

			transport = new DefaultUdpTransportMapping();
			snmp = new Snmp(transport);

			transport.listen();

			CommunityTarget target = new CommunityTarget();
			target.setCommunity(new OctetString(community));
			target.setAddress(new UdpAddress(ipAddress + "/" + port));
			target.setRetries(2);
			target.setTimeout(5000); // 5 second timeout
			target.setVersion(SnmpConstants.version2c); // SNMPv2c

			// The order of these adds fixes the indexes 0 to 6 read below. Reordering them without
			// changing the get(n) calls would put values in the wrong fields.
			PDU pdu = new PDU();
			pdu.add(new VariableBinding(new OID(hrSystemUptimeOID)));
			pdu.add(new VariableBinding(new OID(loadAverage1minOID)));
			pdu.add(new VariableBinding(new OID(loadAverage5minOID)));
			pdu.add(new VariableBinding(new OID(loadAverage15minOID)));
			pdu.add(new VariableBinding(new OID(cpuUserOID)));
			pdu.add(new VariableBinding(new OID(cpuSystemOID)));
			pdu.add(new VariableBinding(new OID(cpuIdleOID)));
			pdu.setType(PDU.GET);

			ResponseEvent response = snmp.send(pdu, target);

			if (response == null) {
				logger.warn("SNMP request timeout for IP: {}", ipAddress);
				return new SystemInfoModel("Timeout");
			}

			PDU responsePDU = response.getResponse();
			if (responsePDU == null) {
				logger.warn("No SNMP response received from IP: {}", ipAddress);
				return new SystemInfoModel("No Response");
			}

			if (responsePDU.getErrorStatus() != PDU.noError) {
				logger.error("SNMP error for {} - Status: {}, Index: {}",
						ipAddress, responsePDU.getErrorStatus(), responsePDU.getErrorIndex());
				return new SystemInfoModel("SNMP Error");
			}

			SystemInfoModel systemInfo = new SystemInfoModel();
			systemInfo.setStatus("Success");

			// Parse uptime
			if (responsePDU.size() > 0) {
				VariableBinding uptimeVB = responsePDU.get(0);
				if (uptimeVB != null && uptimeVB.getVariable() != null) {
					long uptimeHundredths = uptimeVB.getVariable().toLong();
					systemInfo.setUptimeRaw(uptimeHundredths);
					systemInfo.setUptime(formatSNMPUptime(uptimeHundredths));
				} else {
					systemInfo.setUptime("N/A");
				}

				// Parse 1-minute load average
				if (responsePDU.size() > 1) {
					VariableBinding load1VB = responsePDU.get(1);
					if (load1VB != null && load1VB.getVariable() != null &&
							!load1VB.getVariable().toString().equals("noSuchObject") &&
							!load1VB.getVariable().toString().equals("noSuchInstance")) {
						systemInfo.setLoadAverage1min(load1VB.getVariable().toString());
					} else {
						systemInfo.setLoadAverage1min("N/A");
					}
				}

				// Parse 5-minute load average
				if (responsePDU.size() > 2) {
					VariableBinding load5VB = responsePDU.get(2);
					if (load5VB != null && load5VB.getVariable() != null &&
							!load5VB.getVariable().toString().equals("noSuchObject") &&
							!load5VB.getVariable().toString().equals("noSuchInstance")) {
						systemInfo.setLoadAverage5min(load5VB.getVariable().toString());
					} else {
						systemInfo.setLoadAverage5min("N/A");
					}
				}

				// Parse 15-minute load average
				if (responsePDU.size() > 3) {
					VariableBinding load15VB = responsePDU.get(3);
					if (load15VB != null && load15VB.getVariable() != null &&
							!load15VB.getVariable().toString().equals("noSuchObject") &&
							!load15VB.getVariable().toString().equals("noSuchInstance")) {
						systemInfo.setLoadAverage15min(load15VB.getVariable().toString());
					} else {
						systemInfo.setLoadAverage15min("N/A");
					}
				}

				// Parse CPU user percentage
				if (responsePDU.size() > 4) {
					VariableBinding cpuUserVB = responsePDU.get(4);
					if (cpuUserVB != null && cpuUserVB.getVariable() != null &&
							!cpuUserVB.getVariable().toString().equals("noSuchObject") &&
							!cpuUserVB.getVariable().toString().equals("noSuchInstance")) {
						// The agent's value gets a percent sign, so "12" becomes "12%". The system
						// and idle values below follow the same rule.
						systemInfo.setCpuUser(cpuUserVB.getVariable().toString() + "%");
					} else {
						systemInfo.setCpuUser("N/A");
					}
				}

				// Parse CPU system percentage
				if (responsePDU.size() > 5) {
					VariableBinding cpuSystemVB = responsePDU.get(5);
					if (cpuSystemVB != null && cpuSystemVB.getVariable() != null &&
							!cpuSystemVB.getVariable().toString().equals("noSuchObject") &&
							!cpuSystemVB.getVariable().toString().equals("noSuchInstance")) {
						systemInfo.setCpuSystem(cpuSystemVB.getVariable().toString() + "%");
					} else {
						systemInfo.setCpuSystem("N/A");
					}
				}

				// Parse CPU idle percentage and calculate total CPU utilization
				if (responsePDU.size() > 6) {
					VariableBinding cpuIdleVB = responsePDU.get(6);
					if (cpuIdleVB != null && cpuIdleVB.getVariable() != null &&
							!cpuIdleVB.getVariable().toString().equals("noSuchObject") &&
							!cpuIdleVB.getVariable().toString().equals("noSuchInstance")) {
						String idleValue = cpuIdleVB.getVariable().toString();
						systemInfo.setCpuIdle(idleValue + "%");

						// Calculate total CPU utilization (100 - idle)
						try {
							// Utilization is 100 minus idle, so idle "97" gives "3.00%". A
							// non-numeric idle value leaves the idle text in place but sets
							// utilization to "N/A".
							double idle = Double.parseDouble(idleValue);
							double utilization = 100.0 - idle;
							systemInfo.setCpuUtilization(String.format("%.2f%%", utilization));
						} catch (NumberFormatException e) {
							systemInfo.setCpuUtilization("N/A");
						}
					} else {
						systemInfo.setCpuIdle("N/A");
						systemInfo.setCpuUtilization("N/A");
					}
				}
			}

			logger.debug("SNMP System Info for {}: Uptime={}, Load1={}, Load5={}, Load15={}, CPU={}",
					ipAddress, systemInfo.getUptime(), systemInfo.getLoadAverage1min(),
					systemInfo.getLoadAverage5min(), systemInfo.getLoadAverage15min(),
					systemInfo.getCpuUtilization());

			return systemInfo;

		} catch (IOException e) {
			logger.error("IOException while executing SNMP query for {}: {}",
					ipAddress, e.getMessage());
			return new SystemInfoModel("Error: " + e.getMessage());
		} catch (Exception e) {
			logger.error("Unexpected error while fetching SNMP system info for {}: {}",
					ipAddress, e.getMessage(), e);
			return new SystemInfoModel("Error: " + e.getMessage());
		} finally {
			// Close SNMP resources
			try {
				if (snmp != null) {
					snmp.close();
				}
				if (transport != null) {
					transport.close();
				}
			} catch (IOException e) {
				logger.error("Error closing SNMP resources: {}", e.getMessage());
			}
		}
	}

	public List<PDUSessionInfo> getPduSessionDetails() {
		return this.pduSessionInfoRepository
				.findAllByOrderByExtensionNameAscExtensionNumberAsc();
	}

	/**
	 * When Constants.REMOTE_NFS_SERVER has text, the whole result comes from that remote server
	 * through HttpUtils. Otherwise the local container service's data is cast, without a check, to
	 * a list of container models and mapped to name, health and uptime. An empty list is returned
	 * when that data is null or when reading it fails.
	 */
	@SuppressWarnings("unchecked")
	public List<NFStatusDetailsModel> getNFStatusDetails() {
		List<NFStatusDetailsModel> returnValue = new ArrayList<>();

		logger.info("Getting NF status details from local NF Container Service");

		if (StringUtils.hasText(Constants.REMOTE_NFS_SERVER)) {

			logger.info("Fetching NF status details from remote NF Container Service at {}",
					Constants.REMOTE_NFS_SERVER);
			return HttpUtils.getRemoteNFServices(Constants.REMOTE_NFS_SERVER);
		}
		try {
			// Get NF container details from NF Container Service
			List<NFContainerModel> containers = (List<NFContainerModel>) this.nfContainerService
					.getNFContainersStatus().getData();

			if (containers != null) {
				containers.forEach(container -> {
					NFStatusDetailsModel nfStatus = new NFStatusDetailsModel();
					nfStatus.setNFName(container.getContainerName());
					nfStatus.setNf_status(container.getHealthStatus());
					nfStatus.setUpTime(container.getUptime());
					returnValue.add(nfStatus);
				});
			}
		} catch (Exception e) {
			logger.error("Error getting NF status details: {}", e.getMessage(), e);
		}
		return returnValue;
	}

	/**
	 * Runs one blocking SNMP query per MEC row, one after another, so a slow or silent host delays
	 * the whole response by up to about 15 s. Failed queries still produce a row, filled from the
	 * error-status model. A null status throws, and since there is no catch here the exception
	 * reaches the caller.
	 */
	public List<MecStatusDetailsModel> getMecStatusDetails() {
		List<MecStatusDetailsModel> returnValue = new ArrayList<>();

		this.scadaAssetRepository.getMECStatus()
				.forEach(data -> {
					MecStatusDetailsModel mecStatus = new MecStatusDetailsModel();
					SystemInfoModel sysInfo = getSystemInfoViaSNMP(data.getIpAddress());

					mecStatus.setNodeName(data.getNodeName());
					mecStatus.setNodeIp(data.getIpAddress());
					mecStatus.setMecStatus(data.getStatus() ? "UP" : "DOWN");
					mecStatus.setUpTime(sysInfo.getUptime());
					mecStatus.setLoadAverageOneMinute(sysInfo.getLoadAverage1min());
					mecStatus.setLoadAverageFiveMinute(sysInfo.getLoadAverage5min());
					mecStatus.setLoadAverageFifteenMinute(sysInfo.getLoadAverage15min());
					mecStatus.setCpuUser(sysInfo.getCpuUser());
					mecStatus.setCpuSystem(sysInfo.getCpuSystem());
					mecStatus.setCpuIdle(sysInfo.getCpuIdle());
					mecStatus.setCpuUtilization(sysInfo.getCpuUtilization());
					returnValue.add(mecStatus);
				});
		return returnValue;
	}
}

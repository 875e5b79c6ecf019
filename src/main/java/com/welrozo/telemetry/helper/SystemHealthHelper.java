package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.service.coralnms.sensor_data.model.ChartDataModel;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.SeriesModel;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesDataModel;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.stereotype.Service;

@Service
public class SystemHealthHelper {
	
private static final Logger logger = LogManager.getLogger(SystemHealthHelper.class);

/** used to store the value of ip address */
public String ipValue = null;


/**
 * ListProcess : This function is used to take listProcess info for main server
 * from SNMP
 * 
 * @param ipAddress for SNMP walk
 * @return ChartDataModel for process list detail
 */
public synchronized ChartDataModel getListProcess(String ipAddress) {
	CommunityTarget target;
	@SuppressWarnings("rawtypes")
	Snmp snmp = null;
	ChartDataModel seriesData = new ChartDataModel();
	String ipValue = ipAddress.trim();
	this.ipValue = ipValue;
	processListValue = new ArrayList<>();
	try {
		/** SNMP communication variable */
		String port = "161";
		String community = "public";
		String oidValue = "1.3.6.1.2.1.25.4.2.1.2";
		Address targetAddress = GenericAddress.parse("udp:" + ipValue + "/" + port);
		TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping();
		snmp = new Snmp(transport);
		transport.listen();
		target = new CommunityTarget();
		target.setCommunity(new OctetString(community));
		target.setAddress(targetAddress);
		target.setRetries(2);
		target.setTimeout(1500);
		target.setVersion(SnmpConstants.version2c);
		PDU pdu = new PDU();
		pdu.setType(PDU.GETNEXT);
		OID oid = new OID(oidValue);
		pdu.add(new VariableBinding(oid));
		boolean finished = false;
		while (!finished) {
			ResponseEvent responseEvent = snmp.send(pdu, target);
			PDU response = responseEvent.getResponse();
			long currentTime = Instant.now().getEpochSecond();
			if (response == null) {
				finished = true;
				break;
			} else {
				VariableBinding vb = response.get(0);
				if (response.getErrorStatus() != 0) {
					finished = true;
				} else if (!(vb.getOid() == null)) {
					if ((vb.getOid().size() < oid.size()) || (oid.leftMostCompare(oid.size(), vb.getOid()) != 0)) {
						finished = true;
					} else if (Null.isExceptionSyntax(vb.getVariable().getSyntax())) {
						finished = true;
					} else if (vb.getOid().compareTo(oid) <= 0) {
						finished = true;
					} else {
						logger.info("OID Received {} : {}", vb.getOid(), vb.getVariable());
						pdu.setRequestID(new Integer32(0));
						pdu.set(0, vb);
						Variable variable = vb.getVariable();
						seriesData = getListProcess(variable.toString(), currentTime);
					}
				} else {
					finished = true;
				}
			}
		}
	} catch (IOException e) {
		logger.info("Exception occurred: {} ", e.getMessage());
	} finally {
		try {
			if (snmp != null) {
				snmp.close();
			}
		} catch (Exception e) {
			logger.error("Unable to Grace fully close SNMP Walk for {ListProcess Details}");
		}
	}

	return seriesData;
}

/** used to store the names of the processes received */
List<String> processListValue = new ArrayList<>();

/**
 * getListProcess : This function is used to take listProcess info for main server
 * from SNMP
 * 
 * @param variable    process name from SNMP walk
 * @param currentTime event epoch
 * @return ChartDataModel for process list detail
 */
public ChartDataModel getListProcess(String variable, long currentTime) {
	ChartDataModel returnValue = new ChartDataModel();
	returnValue.getLabel().add(String.valueOf(currentTime));
	processListValue.add(variable);
	SeriesModel processSeries = new SeriesModel();
	processSeries.setSeriesName("List Of Process");
	processSeries.setSeriesType(null);
	processSeries.setValues(processListValue);
	returnValue.getSeries().add(processSeries);
	return returnValue;
}


/**
 * CpuLoad : This function is used to take CpuLoad info for main server from
 * SNMP
 * 
 * @param ipAddress for SNMP walk
 * @return list of TimeSeriesDataModel for Cpu detail
 */
public List<TimeSeriesDataModel> getCpuLoad(String ipAddress) {
	CommunityTarget target;
	@SuppressWarnings("rawtypes")
	Snmp snmp = null;
	List<TimeSeriesDataModel> seriesData = new ArrayList<>();
	String ipValue = ipAddress.trim();
	this.ipValue = ipValue;
	try {
		/** SNMP communication variable */
		String port = "161";
		String community = "public";
		String oidValue = "1.3.6.1.4.1.2021.10.1.3";
		Address targetAddress = GenericAddress.parse("udp:" + ipValue + "/" + port);
		TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping();
		snmp = new Snmp(transport);
		transport.listen();
		target = new CommunityTarget();
		target.setCommunity(new OctetString(community));
		target.setAddress(targetAddress);
		target.setRetries(2);
		target.setTimeout(1500);
		target.setVersion(SnmpConstants.version2c);
		PDU pdu = new PDU();
		pdu.setType(PDU.GETNEXT);
		OID oid = new OID(oidValue);
		pdu.add(new VariableBinding(oid));
		boolean finished = false;
		while (!finished) {
			ResponseEvent responseEvent = snmp.send(pdu, target);
			PDU response = responseEvent.getResponse();
			long currentTime = Instant.now().getEpochSecond();
			if (response == null) {
				finished = true;
				break;
			} else {
				VariableBinding vb = response.get(0);
				if (response.getErrorStatus() != 0) {
					finished = true;
				} else if (!(vb.getOid() == null)) {
					if ((vb.getOid().size() < oid.size()) || (oid.leftMostCompare(oid.size(), vb.getOid()) != 0)) {
						finished = true;
					} else if (Null.isExceptionSyntax(vb.getVariable().getSyntax())) {
						finished = true;
					} else if (vb.getOid().compareTo(oid) <= 0) {
						finished = true;
					} else {
						logger.info("OID Received {} : {}", vb.getOid(), vb.getVariable());
						pdu.setRequestID(new Integer32(0));
						pdu.set(0, vb);
						Variable variable = vb.getVariable();
						if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.10.1.3.1")) {
							seriesData.add(getCpuData(variable, currentTime, "Load 1"));
						} else if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.10.1.3.2")) {
							seriesData.add(getCpuData(variable, currentTime, "Load 5"));
						} else if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.10.1.3.3")) {
							seriesData.add(getCpuData(variable, currentTime, "Load 15"));
						}
					}
				} else {
					finished = true;
				}
			}
		}
	} catch (IOException e) {
		logger.info("Exception occurred: {} ", e.getMessage());
	} finally {
		try {
			if (snmp != null) {
				snmp.close();
			}
		} catch (Exception e) {
			logger.error("Unable to Grace fully close SNMP Walk for {CPU Details}");
		}
	}
	return seriesData;
}


/**
 * getSwapMemory : This function is used to take Swap memory info for main server
 * from SNMP
 * 
 * @param ipAddress for SNMP walk
 * @return list of TimeSeriesDataModel for Swap memory detail
 */
public List<TimeSeriesDataModel> getSwapMemory(String ipAddress) {
	CommunityTarget target;
	@SuppressWarnings("rawtypes")
	Snmp snmp = null;
	List<TimeSeriesDataModel> seriesData = new ArrayList<>();
	String ipValue = ipAddress.trim();
	this.ipValue = ipValue;
	try {
		/** SNMP communication variable */
		String port = "161";
		String community = "public";
		String oidValue = "1.3.6.1.4.1.2021.4";
		Address targetAddress = GenericAddress.parse("udp:" + ipValue + "/" + port);
		TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping();
		snmp = new Snmp(transport);
		transport.listen();
		target = new CommunityTarget();
		target.setCommunity(new OctetString(community));
		target.setAddress(targetAddress);
		target.setRetries(2);
		target.setTimeout(1500);
		target.setVersion(SnmpConstants.version2c);
		PDU pdu = new PDU();
		pdu.setType(PDU.GETNEXT);
		OID oid = new OID(oidValue);
		pdu.add(new VariableBinding(oid));
		boolean finished = false;
		 boolean calculated = true;
		double totalSwapSize = 0;
		double availableSwapSpace = 0;
		while (!finished) {
			TimeSeriesDataModel returnValue = new TimeSeriesDataModel();
			ResponseEvent responseEvent = snmp.send(pdu, target);
			PDU response = responseEvent.getResponse();
			long currentTime = Instant.now().getEpochSecond();
			if (response == null) {
				finished = true;
				break;
			} else {
				VariableBinding vb = response.get(0);
				if (response.getErrorStatus() != 0) {
					finished = true;
				} else if (!(vb.getOid() == null)) {
					if ((vb.getOid().size() < oid.size()) || (oid.leftMostCompare(oid.size(), vb.getOid()) != 0)) {
						finished = true;
					} else if (Null.isExceptionSyntax(vb.getVariable().getSyntax())) {
						finished = true;
					} else if (vb.getOid().compareTo(oid) <= 0) {
						finished = true;
					} else {
						logger.info("OID Received {} : {}", vb.getOid(), vb.getVariable());
						pdu.setRequestID(new Integer32(0));
						pdu.set(0, vb);
						Variable variable = vb.getVariable();
						if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.4.3.0")) {
							seriesData.add(getByteCountFromKBToGB(variable, currentTime, "Total Swap Size"));
							totalSwapSize = ((Integer32) variable).toLong();
						} else if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.4.4.0")) {
							seriesData.add(getByteCountFromKBToGB(variable, currentTime, "Available Swap Space"));
							availableSwapSpace = ((Integer32) variable).toLong();
						} else if (totalSwapSize > 0 && availableSwapSpace > 0 && calculated) {
							double usedSwapSpace = (totalSwapSize - availableSwapSpace) / (Math.pow(1024, 2));
							returnValue.setAttributeName("Used Swap Space");
							returnValue.setAttributeValue(String.format("%.2f", usedSwapSpace));
							returnValue.setEventEpoch(currentTime);
							returnValue.setReceivedEpoch(currentTime);
							seriesData.add(returnValue);
							calculated = false;
						}
					}
				} else {
					finished = true;
				}
			}
		}
	} catch (IOException e) {
		logger.info("Exception occurred: {} ", e.getMessage());
	} finally {
		try {
			if (snmp != null) {
				snmp.close();
			}
		} catch (Exception e) {
			logger.error("Unable to gracefully close SNMP session for Swap Memory details.");
		}
	}
	return seriesData;
}



/**
 * getHardDiskData : This function is used to take Hard Disk data info for main server
 * from SNMP
 * 
 * @param ipAddress for SNMP walk
 * @return list of TimeSeriesDataModel for Hard Disk detail
 */
public List<TimeSeriesDataModel> getHardDiskData(String ipAddress) {
	CommunityTarget target;
	@SuppressWarnings("rawtypes")
	Snmp snmp = null;
	List<TimeSeriesDataModel> seriesData = new ArrayList<>();
	String ipValue = ipAddress.trim();
	this.ipValue = ipValue;
	try {
		/** SNMP communication variable */
		String port = "161";
		String community = "public";
		String oidValue = "1.3.6.1.4.1.2021.9.1";
		Address targetAddress = GenericAddress.parse("udp:" + ipValue + "/" + port);
		TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping();
		snmp = new Snmp(transport);
		transport.listen();
		target = new CommunityTarget();
		target.setCommunity(new OctetString(community));
		target.setAddress(targetAddress);
		target.setRetries(2);
		target.setTimeout(1500);
		target.setVersion(SnmpConstants.version2c);
		PDU pdu = new PDU();
		pdu.setType(PDU.GETNEXT);
		OID oid = new OID(oidValue);
		pdu.add(new VariableBinding(oid));
		boolean finished = false;
		while (!finished) {
			ResponseEvent responseEvent = snmp.send(pdu, target);
			PDU response = responseEvent.getResponse();
			long currentTime = Instant.now().getEpochSecond();
			if (response == null) {
				finished = true;
				break;
			} else {
				VariableBinding vb = response.get(0);
				if (response.getErrorStatus() != 0) {
					finished = true;
				} else if (!(vb.getOid() == null)) {
					if ((vb.getOid().size() < oid.size()) || (oid.leftMostCompare(oid.size(), vb.getOid()) != 0)) {
						finished = true;
					} else if (Null.isExceptionSyntax(vb.getVariable().getSyntax())) {
						finished = true;
					} else if (vb.getOid().compareTo(oid) <= 0) {
						finished = true;
					} else {
						logger.info("OID Received {} : {}", vb.getOid(), vb.getVariable());
						pdu.setRequestID(new Integer32(0));
						pdu.set(0, vb);
						Variable variable = vb.getVariable();
						if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.9.1.6.1")) {
							seriesData.add(getByteCountFromKBToGB(variable, currentTime, "Total disk"));
						} else if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.9.1.7.1")) {
							seriesData.add(getByteCountFromKBToGB(variable, currentTime, "Available Disk"));
						} else if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.9.1.8.1")) {
							seriesData.add(getByteCountFromKBToGB(variable, currentTime, "Used Disk"));
						}
					}
				} else {
					finished = true;
				}
			}
		}
	} catch (IOException e) {
		logger.info("Exception occurred: {} ", e.getMessage());
	} finally {
		try {
			if (snmp != null) {
				snmp.close();
			}
		} catch (Exception e) {
			logger.error("Unable to gracefully close SNMP session for hard disk details.");
		}
	}
	return seriesData;
}


/**
 * getRamInfoSingleSeries : This function is used to take Ram info for main server from SNMP
 * 
 * @param ipAddress for SNMP walk
 * @return list of TimeSeriesDataModel for Ram detail
 */
public List<TimeSeriesDataModel> getRamInfoSingleSeries(String ipAddress) {
	CommunityTarget target;
	@SuppressWarnings("rawtypes")
	Snmp snmp = null;
	List<TimeSeriesDataModel> seriesData = new ArrayList<>();
	String ipValue = ipAddress.trim();
	this.ipValue = ipValue;
	try {
		/** SNMP communication variable */
		String port = "161";
		String community = "public";
		String oidValue = "1.3.6.1.4.1.2021.4";
		Address targetAddress = GenericAddress.parse("udp:" + ipValue + "/" + port);
		TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping();
		snmp = new Snmp(transport);
		transport.listen();
		target = new CommunityTarget();
		target.setCommunity(new OctetString(community));
		target.setAddress(targetAddress);
		target.setRetries(2);
		target.setTimeout(1500);
		target.setVersion(SnmpConstants.version2c);
		PDU pdu = new PDU();
		pdu.setType(PDU.GETNEXT);
		OID oid = new OID(oidValue);
		pdu.add(new VariableBinding(oid));
		boolean finished = false;
		while (!finished) {
			ResponseEvent responseEvent = snmp.send(pdu, target);
			PDU response = responseEvent.getResponse();
			long currentTime = Instant.now().getEpochSecond();
			if (response == null) {
				finished = true;
				break;
			} else {
				VariableBinding vb = response.get(0);
				if (response.getErrorStatus() != 0) {
					finished = true;
				} else if (!(vb.getOid() == null)) {
					if ((vb.getOid().size() < oid.size()) || (oid.leftMostCompare(oid.size(), vb.getOid()) != 0)) {
						finished = true;
					} else if (Null.isExceptionSyntax(vb.getVariable().getSyntax())) {
						finished = true;
					} else if (vb.getOid().compareTo(oid) <= 0) {
						finished = true;
					} else {
						logger.info("OID Received {} : {}", vb.getOid(), vb.getVariable());
						pdu.setRequestID(new Integer32(0));
						pdu.set(0, vb);
						Variable variable = vb.getVariable();
						if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.4.5.0")) {
							seriesData.add(getByteCountFromKBToGB(variable, currentTime, "Total RAM"));
						} else if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.4.11.0")) {
							seriesData.add(getByteCountFromKBToGB(variable, currentTime, "Free RAM"));
						} else if (vb.getOid().toString().equals("1.3.6.1.4.1.2021.4.6.0")) {
							seriesData.add(getByteCountFromKBToGB(variable, currentTime, "Available RAM"));
						}
					}
				} else {
					finished = true;
				}
			}
		}
	} catch (IOException e) {
		logger.info("Exception occurred: {} ", e.getMessage());
	} finally {
		try {
			if (snmp != null) {
				snmp.close();
			}
		} catch (Exception e) {
			logger.error("Unable to gracefully close SNMP session for hard disk details.");
		}
	}
	return seriesData;
}


/**
 * getByteCountFromKBToGB : This function is used to take variable value
 * 
 * @param variable      for SNMP walk
 * @param currentTime   for epoch time
 * @param attributeName name with series
 * @return TimeSeriesDataModel with the value converted from KB to GB
 */
public TimeSeriesDataModel getByteCountFromKBToGB(Variable variable, long currentTime, String attributeName) {

	TimeSeriesDataModel returnValue = new TimeSeriesDataModel();
	/** storing value in KB */
	long value = ((Integer32) variable).toLong();
	returnValue.setAttributeName(attributeName);
	returnValue.setEventEpoch(currentTime);
	returnValue.setReceivedEpoch(currentTime);
	double storageUsedGB = value / (Math.pow(1024, 2));
	String formattedValue = String.format("%.2f", storageUsedGB);
	returnValue.setAttributeValue(formattedValue);
	return returnValue;
}

/**
 * getCpuData : This function is used to take Cpu variable value
 * 
 * @param variable      for SNMP walk
 * @param currentTime   for epoch time
 * @param attributeName name with series
 * @return TimeSeriesDataModel for CPU detail
 */
public TimeSeriesDataModel getCpuData(Variable variable, long currentTime, String attributeName) {
	TimeSeriesDataModel returnValue = new TimeSeriesDataModel();
	/** storing Cpu value */
	returnValue.setAttributeName(attributeName);
	returnValue.setEventEpoch(currentTime);
	returnValue.setReceivedEpoch(currentTime);
	returnValue.setAttributeValue(variable.toString());
	return returnValue;
}

}

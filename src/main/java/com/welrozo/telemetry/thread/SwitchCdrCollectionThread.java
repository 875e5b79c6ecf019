/*
 * Copies switch call records, returned by getDataToSync, into new CallDataRecord entities field by
 * field. For each record it saves the copy and then marks the source row 1, or -100 when anything
 * in that row fails. Each pass handles the whole returned list and then sleeps, for a shorter time
 * after a large batch. The loop continues while isActive is true. Any exception outside the
 * per-row handling ends run, and nothing here starts it again.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.SwitchCallDataRecord;
import com.welrozo.telemetry.db.telephony.pbx.repository.SwitchCallDataRecordRepository;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SwitchCdrCollectionThread implements Runnable {
    private static final Logger logger = LogManager.getLogger(SwitchCdrCollectionThread.class);

    private SwitchCallDataRecordRepository switchCallDataRecordRepository;
    private CallDataRecordRepository callDataRecordRepository;
    /**
     * The loop condition is read with Boolean.TRUE.equals, so either null or false ends the loop
     * at its next check; nothing in this class changes the value.
     */
    Boolean isActive = true;
    public SwitchCdrCollectionThread(SwitchCallDataRecordRepository switchCallDataRecordRepository, CallDataRecordRepository callDataRecordRepository) {
        this.switchCallDataRecordRepository = switchCallDataRecordRepository;
        this.callDataRecordRepository = callDataRecordRepository;
    }

    @Override
    public void run() {
        try {
            while (Boolean.TRUE.equals(isActive)) {
                logger.info("Starting Thread for Switch CDR Data Process");
                // The rows come from getDataToSync, and the whole list is processed before the
                // pass sleeps.
                List<SwitchCallDataRecord> switchDataList = this.switchCallDataRecordRepository.getDataToSync();
                if (!switchDataList.isEmpty()) {
                    for (SwitchCallDataRecord switchData : switchDataList) {
                        try {
                            // getUuid must not be null: it is dereferenced here and again when a
                            // failure is logged.
                            logger.info("Switch data Processing is: {}", switchData.getUuid().toString());
                            // A new CallDataRecord for each source row; a field added to both
                            // entities has to be copied below, or it stays unset on the copy.
                            CallDataRecord calldataRecord = new CallDataRecord();

                            calldataRecord.setAgentName(switchData.getAgentName());
                            calldataRecord.setAgentType(switchData.getAgentType());
                            calldataRecord.setAnswerTime(switchData.getAnswerTime());
                            calldataRecord.setBillsec(switchData.getBillsec());
                            calldataRecord.setBridgeUUID(switchData.getBridgeUUID());
                            calldataRecord.setCallerIDName(switchData.getCallerIDName());
                            calldataRecord.setCallerIDNumber(switchData.getCallerIDNumber());
                            calldataRecord.setCampaign(switchData.getCampaign());
                            calldataRecord.setCoralApp(switchData.getCoralApp());
                            calldataRecord.setDestinationNumber(switchData.getDestinationNumber());
                            calldataRecord.setDirection(switchData.getDirection());
                            calldataRecord.setEndTime(switchData.getEndTime());
                            calldataRecord.setHangupCause(switchData.getHangupCause());
                            calldataRecord.setInitialCallerIdNumber(switchData.getInitialCallerIdNumber());
                            calldataRecord.setIsDataSynced(switchData.getIsDataSynced());
                            calldataRecord.setLastApp(switchData.getLastApp());
                            calldataRecord.setLastArg(switchData.getLastArg());
                            calldataRecord.setMemberSessionUUID(switchData.getMemberSessionUUID());
                            calldataRecord.setPulse(switchData.getPulse());
                            calldataRecord.setPulseRate(switchData.getPulseRate());
                            calldataRecord.setQueue(switchData.getQueue());
                            calldataRecord.setRecordType(switchData.getRecordType());
                            calldataRecord.setRecordingFile(switchData.getRecordingFile());
                            calldataRecord.setStartTime(switchData.getStartTime());
                            calldataRecord.setTransferBy(switchData.getTransferBy());
                            calldataRecord.setTransferTo(switchData.getTransferTo());
                            calldataRecord.setTransferType(switchData.getTransferType());
                            calldataRecord.setUuid(switchData.getUuid());
                            calldataRecord.setTransferStatus(switchData.getTransferStatus());
                            calldataRecord.setSipRecToUri(switchData.getSipRecToUri());
                            calldataRecord.setRemoteMeidaIp(switchData.getRemoteMeidaIp());
                            calldataRecord.setDestinationName(switchData.getDestinationName());
                            calldataRecord.setDuration(switchData.getDuration());
                            calldataRecord.setColumn3(switchData.getColumn3());
                            calldataRecord.setRemoteCallerIp(switchData.getRemoteCallerIp());
                            calldataRecord.setMemberUUID(switchData.getMemberUUID());
                            calldataRecord.setInitialDestinationNumber(switchData.getInitialDestinationNumber());
                            calldataRecord.setContext(switchData.getContext());

                            //Int call quality parameter
                            calldataRecord.setRtpAudioInMos(switchData.getRtpAudioInMos());
                            calldataRecord.setRtpJitterMinVariance(switchData.getRtpJitterMinVariance());
                            calldataRecord.setRtpJitterMaxVariance(switchData.getRtpJitterMaxVariance());
                            calldataRecord.setRtpJitterLossRate(switchData.getRtpJitterLossRate());
                            calldataRecord.setCoralCallDirection(switchData.getCoralCallDirection());

                            calldataRecord.setQueueJoinedEpoch(switchData.getQueueJoinedEpoch());

                            calldataRecord.setCoralGateway(switchData.getCoralGateway());

                            calldataRecord.setCoralGateway(switchData.getCoralGateway());
                            calldataRecord.setCoralGatewayName(switchData.getCoralGatewayName());
                            calldataRecord.setCoralInBoundGateway(switchData.getCoralInBoundGateway());
                            calldataRecord.setCoralInBoundGatewayName(switchData.getCoralInBoundGatewayName());
                            calldataRecord.setCoralFeatureCode(switchData.getCoralFeatureCode());
                            calldataRecord.setTransferToTransfer(switchData.getTransferToTransfer());
                            calldataRecord.setCoralGatewayCallType(switchData.getCoralGatewayCallType());

                            // The copy is saved before the source is marked, so a failure in the
                            // source save leaves a saved copy and a source marked -100.
                            this.callDataRecordRepository.save(calldataRecord);
                            switchData.setIsDataSynced(1);
                            switchCallDataRecordRepository.save(switchData);
                        } catch (Exception ex) {
                            // Any failure in copying or saving marks the source -100 instead of 1;
                            // if this save throws as well, the exception leaves the row loop and
                            // the outer catch ends run.
                            switchData.setIsDataSynced(-100);
                            switchCallDataRecordRepository.save(switchData);
                            logger.error("Error processing switch cdr data UUID : {} {} {}",switchData.getUuid().toString(), ex.getMessage(), ex);
                        }
                    }
                }
                else {
                    logger.info("Switch cdr data list is empty");
                }
                // Example: 100 or more rows wait 1 second; 99 or fewer wait 10 seconds, and so
                // does an empty list.
                Thread.sleep(switchDataList.size()<100 ? 10000 : 1000);
                logger.info("Successfully Sync Switch Cdr data");
            }
        }
        catch (Exception e) {
            // Reached by a failed getDataToSync, a failed save inside the row catch, or an
            // interrupted sleep; run then returns.
            logger.info("Error while processing Switch Cdr into Coralapps: {} {}", e.getMessage(), e);
        }
    }

}

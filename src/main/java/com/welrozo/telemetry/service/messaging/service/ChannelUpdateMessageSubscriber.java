/*
 * Redis message listener that applies extension status updates to the ExtensionStatusRepository.
 * Each message body is parsed as an ExtensionStatus. It is then either copied field by field onto
 * the stored row with the same number or saved as a new row. With no stereotype or @Autowired
 * here, the repository field stays null until setExtensionStatusRepository is called. A message
 * received before that fails at findById and is only logged.
 */
package com.welrozo.telemetry.service.messaging.service;

import com.welrozo.telemetry.db.telemetry.main.entity.ExtensionStatus;
import com.welrozo.telemetry.db.telemetry.main.repository.ExtensionStatusRepository;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;

@Getter
@Setter
public class ChannelUpdateMessageSubscriber implements MessageListener {

    private static final Logger logger = LogManager.getLogger(ChannelUpdateMessageSubscriber.class);

    private ExtensionStatusRepository extensionStatusRepository;

    @Override
    public void onMessage(final Message message, final byte[] pattern) {
        String messageBody = message.toString();
        logger.info("State Update : {}", messageBody);
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Ignoring unknown properties lets a publisher send fields that ExtensionStatus lacks
            // without the whole update being rejected.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            
            ExtensionStatus dataReceived = objectMapper.readValue(messageBody, ExtensionStatus.class);
           // The number parsed from the message is the key: an existing row is updated in place,
           // and a missing one is inserted as received.
           Optional<ExtensionStatus> extension = extensionStatusRepository.findById(dataReceived.getNumber());
           if(extension.isPresent()){
            // Copying onto the stored entity, rather than saving the received object, keeps any
            // stored fields that are not in this list. Every listed field is overwritten, even
            // when its property was absent from the JSON, in which case it takes the parsed
            // object's default. For example, a message carrying only number and callStatus sets
            // callStatus but also resets name, location and every other copied field to those
            // defaults.
            ExtensionStatus dataToSave = extension.get();

                                    dataToSave.setAvailable(dataReceived.isAvailable());
                                      dataToSave.setRemoteParty(dataReceived.getRemoteParty());
                                       dataToSave.setCallStatus(dataReceived.getCallStatus());
                                       dataToSave.setAccountcode(dataReceived.getAccountcode());
                                       dataToSave.setActiveCallId(dataReceived.getActiveCallId());
                                       dataToSave.setAvailabilityState(dataReceived.getAvailabilityState());
                                       dataToSave.setAvailabilityStateEpoch(dataReceived.getAvailabilityStateEpoch());
                                       dataToSave.setAvailableChannel(dataReceived.getAvailableChannel());
                                       dataToSave.setCompany(dataReceived.getCompany());
                                       dataToSave.setConsumedChannel(dataReceived.getConsumedChannel());
                                       dataToSave.setContact(dataReceived.getContact());
                                       dataToSave.setData(dataReceived.getData());
                                       dataToSave.setDepartment(dataReceived.getDepartment());
                                       dataToSave.setDesignation(dataReceived.getDesignation());
                                       dataToSave.setDidNumber(dataReceived.getDidNumber());
                                       dataToSave.setDirection(dataReceived.getDirection());
                                       dataToSave.setDnd(dataReceived.getDnd());
                                       dataToSave.setDodNumber(dataReceived.getDodNumber());
                                       dataToSave.setExpire(dataReceived.getExpire());
                                       dataToSave.setExtensionType(dataReceived.getExtensionType());
                                       dataToSave.setFeatureCode(dataReceived.getFeatureCode());
                                       dataToSave.setFwd_all(dataReceived.getFwd_all());
                                       dataToSave.setFwd_busy(dataReceived.getFwd_busy());
                                       dataToSave.setFwd_no_ans(dataReceived.getFwd_no_ans());
                                       dataToSave.setGatewayState(dataReceived.getGatewayState());
                                       dataToSave.setGroupCode(dataReceived.getGroupCode());
                                       dataToSave.setHomeRluCode(dataReceived.getHomeRluCode());
                                       dataToSave.setIntercom(dataReceived.getIntercom());
                                       dataToSave.setIsd(dataReceived.getIsd());
                                       dataToSave.setLastNumberDialedExternal(dataReceived.getLastNumberDialedExternal());
                                       dataToSave.setLastNumberDialedInternal(dataReceived.getLastNumberDialedInternal());
                                       dataToSave.setLastReceivedCall(dataReceived.getLastReceivedCall());
                                       dataToSave.setLocal(dataReceived.getLocal());
                                       dataToSave.setLocation(dataReceived.getLocation());
                                       dataToSave.setMaxChannel(dataReceived.getMaxChannel());
                                       dataToSave.setName(dataReceived.getName());
                                       dataToSave.setOnHook(dataReceived.isOnHook());
                                       dataToSave.setPresenceStatus(dataReceived.getPresenceStatus());
                                       dataToSave.setRegistrationEpoch(dataReceived.getRegistrationEpoch());
                                       dataToSave.setRegistrationIP(dataReceived.getRegistrationIP());
                                       dataToSave.setRegistrationPort(dataReceived.getRegistrationPort());
                                       dataToSave.setRegistrationStatus(dataReceived.getRegistrationStatus());
                                       dataToSave.setRluCode(dataReceived.getRluCode());
                                        dataToSave.setStd(dataReceived.getStd());
                                        dataToSave.setUcUser(dataReceived.getUcUser());
                                        dataToSave.setVm(dataReceived.getVm());

            // Writes the merged values back under the same number.
            extensionStatusRepository.save(dataToSave);
           }
           else{
            // With no stored row, the parsed object is saved as it is, so every field comes from
            // the message or from the parsed default.
            extensionStatusRepository.save(dataReceived);
           }
        } catch (Exception e) {
            // Parse, lookup and save failures are all logged at info level and the message is
            // dropped; nothing is retried.
            logger.info("Error while processing message : {}", messageBody, e);
        }
    }

}

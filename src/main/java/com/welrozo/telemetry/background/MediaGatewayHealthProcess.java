/*
 * Sets up health monitoring for ICC3 and ICC4 media gateways at startup, when the
 * EnableICC4HealthCheck condition matches. All SCADA assets are loaded through SCADAAssetService.
 * Each gateway of a matching category gets an ICC4Thread built from its address, node id, OID and
 * node name, together with the card repository and the asset service.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableICC4HealthCheck;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CardRepository;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.SCADAAssetModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;
import com.welrozo.telemetry.thread.ICC4Thread;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableICC4HealthCheck.class)
public class MediaGatewayHealthProcess {

    private static final Logger logger = LogManager.getLogger(MediaGatewayHealthProcess.class);

    @Autowired
    SCADAAssetService scadaAssetService;

    @Autowired
    CardRepository cardRepository;
    /**
     * Holds the ICC4Thread objects so they stay referenced. The list is filled only in
     * startService, so gateways added later are not picked up until the bean is created again.
     */
    private List<ICC4Thread> icc4Gateways=new ArrayList<>();

    @PostConstruct
    public void startService(){
        logger.info("Starting Media gateway health monitoring service");
        List<SCADAAssetModel> mediaGateways = scadaAssetService.findAll();
        for(SCADAAssetModel mediaGateway: mediaGateways) {
            // Assets with a null category are skipped. The match ignores case, so ICC4 and icc3
            // both qualify.
            if(mediaGateway.getCategory()!=null){
                if(mediaGateway.getCategory().equalsIgnoreCase("icc4") || mediaGateway.getCategory().equalsIgnoreCase("icc3")){
                    logger.info("Started health monitoring for {} {}",mediaGateway.getIpAddress(),mediaGateway.getId());
                    icc4Gateways.add(new ICC4Thread(mediaGateway.getIpAddress(),mediaGateway.getNodeId(),mediaGateway, mediaGateway.getOid(), mediaGateway.getNodeName(), cardRepository, scadaAssetService));
                }
            }
        }
    }
}

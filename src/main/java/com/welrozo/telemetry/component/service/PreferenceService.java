/*
 * Stores and reads two kinds of view settings: link-view preferences kept as a JSON string under a
 * dotted key, and node positions kept as entities under a dotted composite id. Each public save,
 * get and delete method builds its key or id through the matching private builder, calls the
 * repository, and wraps the outcome in a RequestResponse. Status 0 means success; status 1 covers
 * both a missing record and a caught exception, the latter also carrying the exception message as
 * detail.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.main.entity.NodePosition;
import com.welrozo.telemetry.db.telemetry.main.entity.Preference;
import com.welrozo.telemetry.db.telemetry.main.repository.NodePositionRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.PreferenceRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.PreferenceModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Instant;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Service for managing link view preferences and node positions
 */
@Service
public class PreferenceService {

    private static final Logger logger = LogManager.getLogger(PreferenceService.class);
    /**
     * Group part of every link-view key; the save, get and delete methods all pass it to
     * generateKey so their keys match.
     */
    private static final String LINK_VIEW_KEY_PREFIX = "link-view";

    @Autowired
    private PreferenceRepository preferenceRepository;

    @Autowired
    private NodePositionRepository nodePositionRepository;

    /**
     * Converts the preference payload to and from the JSON string held as the preference value.
     */
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Generate the full preference key
     * Format: {preferenceGroup}.{viewMode}.{assetId}
     * The viewMode and assetId parts are left out when they are empty
     */
    private String generateKey(String preferenceGroup, String viewMode, String assetId) {
        // The dot after the group is always added, so empty parts still leave separators.
        // Examples: graph and A1 give link-view.graph.A1; no view mode with A1 gives
        // link-view..A1; graph with no asset gives link-view.graph; neither gives link-view
        // followed by a single dot.
        StringBuilder keyBuilder = new StringBuilder(preferenceGroup);
        keyBuilder.append(".");
        
        if (StringUtils.hasText(viewMode)) {
            keyBuilder.append(viewMode);
        }
        
        if (StringUtils.hasText(assetId)) {
            keyBuilder.append(".");
            keyBuilder.append(assetId);
        }

        return keyBuilder.toString();
    }

    /**
     * Save link view preferences
     */
    public RequestResponse saveLinkViewPreference(PreferenceModel.LinkViewPreference linkViewPreference) {
        RequestResponse response = new RequestResponse();
        try {
            // Set timestamp if not provided
            if (linkViewPreference.getTimestamp() == null) {
                // The timestamp is written into the caller's object, so the response data carries
                // it, but it is not part of what gets stored.
                linkViewPreference.setTimestamp(Instant.now().toString());
            }

            String key = generateKey(LINK_VIEW_KEY_PREFIX, linkViewPreference.getViewMode(), linkViewPreference.getAssetId());
            // Only the nested preferences object is serialized; view mode and asset id survive
            // only inside the key. A serialization or save failure is caught below and reported as
            // status 1.
            String value = objectMapper.writeValueAsString(linkViewPreference.getPreferences());

            Preference preference = new Preference();
            preference.setPreferenceId(key);
            preference.setPreferenceValue(value);

            preferenceRepository.save(preference);
            
            logger.info("Saved preference with key: {}", key);
            
            response.setStatus(0);
            response.setMessage("Preference saved successfully");
            response.setData(linkViewPreference);
        } catch (Exception e) {
            logger.error("Error saving preference: ", e);
            response.setStatus(1);
            response.setMessage("Failed to save preference");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    /**
     * Get link view preferences
     */
    public RequestResponse getLinkViewPreference(String viewMode, String assetId) {
        RequestResponse response = new RequestResponse();
        try {
            // The key must be built from the same view mode and asset id used when saving, since
            // an empty part changes the key shape.
            String key = generateKey(LINK_VIEW_KEY_PREFIX, viewMode, assetId);
            Optional<Preference> preferenceOpt = preferenceRepository.findById(key);

            if (preferenceOpt.isPresent()) {
                String value = preferenceOpt.get().getPreferenceValue();
                // The stored JSON becomes the preferences object; view mode and asset id in the
                // reply are the request arguments, and no timestamp is restored because none was
                // stored.
                PreferenceModel.LinkViewPreferenceData preferences = objectMapper.readValue(value,
                        PreferenceModel.LinkViewPreferenceData.class);
                
                PreferenceModel.LinkViewPreference preferenceDTO = new PreferenceModel.LinkViewPreference();
                preferenceDTO.setPreferences(preferences);
                preferenceDTO.setViewMode(viewMode);
                preferenceDTO.setAssetId(assetId);
                
                logger.info("Retrieved preference with key: {}", key);
                
                response.setStatus(0);
                response.setMessage("Preference retrieved successfully");
                response.setData(preferenceDTO);
            } else {
                logger.info("No preference found for key: {}", key);
                // A missing key gets status 1 like an error but no message detail, so callers can
                // tell the two apart only by the message text.
                response.setStatus(1);
                response.setMessage("Preference not found");
            }
        } catch (Exception e) {
            logger.error("Error retrieving preference: ", e);
            response.setStatus(1);
            response.setMessage("Failed to retrieve preference");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    /**
     * Delete link view preferences
     */
    public RequestResponse deletePreference(String viewMode, String assetId) {
        RequestResponse response = new RequestResponse();
        try {
            String key = generateKey(LINK_VIEW_KEY_PREFIX, viewMode, assetId);
            
            // Existence is checked first so a missing key gives status 1 with a not-found message.
            if (preferenceRepository.existsById(key)) {
                preferenceRepository.deleteById(key);
                logger.info("Deleted preference with key: {}", key);
                response.setStatus(0);
                response.setMessage("Preference deleted successfully");
            } else {
                logger.info("No preference found to delete for key: {}", key);
                response.setStatus(1);
                response.setMessage("Preference not found");
            }
        } catch (Exception e) {
            logger.error("Error deleting preference: ", e);
            response.setStatus(1);
            response.setMessage("Failed to delete preference");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    /**
     * Generate the composite ID for node position
     * Format: {viewMode}.{assetId}.{nodeId}
     * viewMode defaults to "top-level"; if assetId is not specified, uses viewMode itself
     */
    private String generateNodePositionId(String viewMode, String assetId, String nodeId) {
        // Blank parts fall back in a chain: view mode to top-level, then asset id to the effective
        // view mode. Examples for node n1: no view mode and no asset give top-level.top-level.n1;
        // graph with no asset gives graph.graph.n1. A null node id is concatenated as the text
        // null.
        String effectiveViewMode = StringUtils.hasText(viewMode) ? viewMode : "top-level";
        String effectiveAssetId = StringUtils.hasText(assetId) ? assetId : effectiveViewMode;
        return effectiveViewMode + "." + effectiveAssetId + "." + nodeId;
    }

    /**
     * Save node position preferences
     */
    public RequestResponse saveNodePosition(PreferenceModel.NodePosition nodePosition) {
        RequestResponse response = new RequestResponse();
        try {
            // Set timestamp if not provided
            if (nodePosition.getTimestamp() == null) {
                nodePosition.setTimestamp(Instant.now().toString());
            }

            // The id uses the defaulted parts, while the entity below stores the raw view mode and
            // asset id, which may be null or blank.
            String id = generateNodePositionId(nodePosition.getViewMode(), nodePosition.getAssetId(), nodePosition.getNodeId());
            
            NodePosition entity = new NodePosition();
            entity.setId(id);
            entity.setAssetId(nodePosition.getAssetId());
            entity.setNodeId(nodePosition.getNodeId());
            entity.setViewMode(nodePosition.getViewMode());
            entity.setTimestamp(nodePosition.getTimestamp());
            
            // Without a position object both coordinates stay unset on the new entity.
            if (nodePosition.getPosition() != null) {
                entity.setPositionX(nodePosition.getPosition().getX());
                entity.setPositionY(nodePosition.getPosition().getY());
            }

            nodePositionRepository.save(entity);
            
            logger.info("Saved node position with id: {}", id);
            
            response.setStatus(0);
            response.setMessage("Node position saved successfully");
            response.setData(nodePosition);
        } catch (Exception e) {
            logger.error("Error saving node position: ", e);
            response.setStatus(1);
            response.setMessage("Failed to save node position");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    /**
     * Get node position preferences
     */
    public RequestResponse getNodePosition(String viewMode, String assetId, String nodeId) {
        RequestResponse response = new RequestResponse();
        try {
            String id = generateNodePositionId(viewMode, assetId, nodeId);
            Optional<NodePosition> nodePositionOpt = nodePositionRepository.findById(id);

            if (nodePositionOpt.isPresent()) {
                NodePosition entity = nodePositionOpt.get();
                
                PreferenceModel.NodePosition nodePosition = new PreferenceModel.NodePosition();
                nodePosition.setAssetId(entity.getAssetId());
                nodePosition.setNodeId(entity.getNodeId());
                nodePosition.setViewMode(entity.getViewMode());
                nodePosition.setTimestamp(entity.getTimestamp());
                
                // A position is returned when either coordinate is present, so one of them may be
                // null; with both null the reply has no position at all.
                if (entity.getPositionX() != null || entity.getPositionY() != null) {
                    PreferenceModel.PositionData position = new PreferenceModel.PositionData();
                    position.setX(entity.getPositionX());
                    position.setY(entity.getPositionY());
                    nodePosition.setPosition(position);
                }
                
                logger.info("Retrieved node position with id: {}", id);
                
                response.setStatus(0);
                response.setMessage("Node position retrieved successfully");
                response.setData(nodePosition);
            } else {
                logger.info("No node position found for id: {}", id);
                response.setStatus(1);
                response.setMessage("Node position not found");
            }
        } catch (Exception e) {
            logger.error("Error retrieving node position: ", e);
            response.setStatus(1);
            response.setMessage("Failed to retrieve node position");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    /**
     * Delete node position preferences
     */
    public RequestResponse deleteNodePosition(String viewMode, String assetId, String nodeId) {
        RequestResponse response = new RequestResponse();
        try {
            // Resolves to the same id as saveNodePosition by sharing generateNodePositionId and
            // its defaults.
            String id = generateNodePositionId(viewMode, assetId, nodeId);
            
            if (nodePositionRepository.existsById(id)) {
                nodePositionRepository.deleteById(id);
                logger.info("Deleted node position with id: {}", id);
                response.setStatus(0);
                response.setMessage("Node position deleted successfully");
            } else {
                logger.info("No node position found to delete for id: {}", id);
                response.setStatus(1);
                response.setMessage("Node position not found");
            }
        } catch (Exception e) {
            logger.error("Error deleting node position: ", e);
            response.setStatus(1);
            response.setMessage("Failed to delete node position");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }
}

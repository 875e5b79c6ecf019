/*
 * Builds the node list for a network link view from SCADA assets, attaching stored canvas
 * positions, parent links, alarm summaries and an up/down status, and clears stored positions for
 * a view. getNodesByViewMode loads every asset once and filters them either to L2/L3 categories
 * (top-level) or to one location. It maps each asset to a LinkViewNode, reads its position from
 * NodePosition under a "viewMode.location.uuid" key, then orders the result parents-first through
 * organizeNodesByParentChild. addAlertsToNode and addLocationAlarms change the node in place and
 * add to alarms gathered by earlier calls, so call order decides which severity field each alert
 * raises. Inside their try blocks, both public methods report success as status 0 and failure as
 * status 1 in a RequestResponse.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.Alert;
import com.welrozo.telemetry.db.telemetry.main.entity.NodePosition;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.NodePositionRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.PreferenceModel;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class LinkViewService {

	 private static final Logger logger = LogManager.getLogger(LinkViewService.class);

	    /**
	     * Renders alert times after they are converted to the server's default time zone in
	     * addAlertsToNode.
	     */
	    private static final DateTimeFormatter ALARM_TIME_FORMATTER =
	            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	    @Autowired
	    private SCADAAssetRepository scadaAssetRepository;

	    @Autowired
	    private NodePositionRepository nodePositionRepository;

	    @Autowired
	    private AlertRepository alertRepository;
	
    public RequestResponse getNodesByViewMode(String viewMode, String location) {
        RequestResponse response = new RequestResponse();
        try {
            logger.info("Fetching nodes for viewMode: {}, location: {}", viewMode, location);
            
            // Loaded once and reused for the filter, the hasChildren check and location alarm
            // gathering, so assets outside the filtered set still count for those.
            List<SCADAAsset> allAssets = scadaAssetRepository.findAll();
            // Top-level keeps only assets whose category is exactly L2 or L3; any other view mode
            // keeps assets whose location equals the given one, so a null or blank location gives
            // an empty node list.
            List<SCADAAsset> filteredAssets;
            
            // Filter based on viewMode
            if ("top-level".equals(viewMode)) {
                // Get all L2 and L3 category assets
                filteredAssets = allAssets.stream()
                    .filter(asset -> {
                        String category = asset.getCategory();
                        return StringUtils.hasText(category) &&
                               ("L2".equals(category) || "L3".equals(category));
                    })
                    .collect(Collectors.toList());
                logger.info("Found {} L2/L3 assets for top-level view", filteredAssets.size());
            } else {
                // Filter by location
                filteredAssets = allAssets.stream()
                    .filter(asset -> StringUtils.hasText(location) && location.equals(asset.getLocation()))
                    .collect(Collectors.toList());
                logger.info("Found {} assets for location: {}", filteredAssets.size(), location);
            }
            
            // Convert SCADAAsset to LinkViewNode
            List<PreferenceModel.LinkViewNode> nodes = new ArrayList<>();
            for (SCADAAsset asset : filteredAssets) {
                PreferenceModel.LinkViewNode node = new PreferenceModel.LinkViewNode();
                
                // Map asset fields to node fields
                node.setId(asset.getUuid() != null ? asset.getUuid().toString() : null);
                node.setType(asset.getCategory());
                node.setLabel(asset.getNodeName());
                node.setLocation(asset.getLocation());
                // Severity starts at 0 and only rises through the max taken in addAlertsToNode for
                // the node's own alerts.
                node.setSeverity(0); // Default severity
                node.setCategory(asset.getCategory());
                node.setAssetId(asset.getId());
                node.setIpAddress(asset.getIpAddress());
                node.setChildrenSeverity(0);
                // Stays false unless a parent match below finds equal locations; in top-level view
                // this flag decides whether the node is kept.
                node.setParentHasSameLocation(false);
                
                // Query NodePosition table for position data
                if ("top-level".equals(viewMode) && asset.getUuid() != null) {
                    // Top-level keys repeat the view mode as the location segment, e.g. uuid abc
                    // gives "top-level.top-level.abc", the same prefix
                    // deleteNodePositionsByViewModeAndLocation builds for location "all".
                    String nodePositionId = "top-level." + "top-level." + asset.getUuid().toString();
                    Optional<NodePosition> nodePositionOpt = nodePositionRepository.findById(nodePositionId);
                    
                    if (nodePositionOpt.isPresent()) {
                        NodePosition nodePosition = nodePositionOpt.get();
                        node.setPositionX(nodePosition.getPositionX());
                        node.setPositionY(nodePosition.getPositionY());
                        logger.debug("Found position for node {}: x={}, y={}", 
                            asset.getUuid(), nodePosition.getPositionX(), nodePosition.getPositionY());
                    } else {
                        // No stored position
                        node.setPositionX(null);
                        node.setPositionY(null);
                    }
                } else {
                    // For non-top-level, still check NodePosition
                    String nodePositionId = viewMode + "." + location + "." + asset.getUuid();
                    // Other views key by the caller's view mode and location, e.g. viewMode
                    // "site", location "A", uuid u gives "site.A.u".
                    Optional<NodePosition> nodePositionOpt = nodePositionRepository.findById(nodePositionId);
                    
                    if (nodePositionOpt.isPresent()) {
                        NodePosition nodePosition = nodePositionOpt.get();
                        node.setPositionX(nodePosition.getPositionX());
                        node.setPositionY(nodePosition.getPositionY());
                        logger.debug("Found position for node {}: x={}, y={}", 
                            asset.getUuid(), nodePosition.getPositionX(), nodePosition.getPositionY());
                    } else {
                        // No stored position
                        node.setPositionX(null);
                        node.setPositionY(null);
                    }
                }
                
                // Determine hasChildren and parent relationship
                if (StringUtils.hasText(asset.getIpAddress())) {
                    // True when any asset, not only a filtered one, has this asset's IP as its
                    // switchIP; left unset when the asset has no IP.
                    node.setHasChildren(
                        allAssets.stream().anyMatch(childAsset ->
                            asset.getIpAddress().equals(childAsset.getSwitchIP())
                        )
                    );
                }

                // Set parent if this asset has a switchIP (parent IP)
                if (StringUtils.hasText(asset.getSwitchIP())) {
                    // The parent is searched only among filtered assets and the first IP match
                    // wins, so in a location view a parent at another location is not found and
                    // parent stays unset.
                    filteredAssets.stream()
                        .filter(parentAsset -> asset.getSwitchIP().equals(parentAsset.getIpAddress()))
                        .findFirst()
                        .ifPresent(parentAsset -> {
                        	
                        	  String parentCategory = parentAsset.getCategory();
                              
                              // Check if parent has same location as current asset
                              if (parentAsset.getLocation() != null && asset.getLocation() != null) {
                                  // Compared only when both locations are non-null; otherwise the
                                  // flag keeps its false default.
                                  node.setParentHasSameLocation(parentAsset.getLocation().equals(asset.getLocation()));
                              }
                        	
                            // Only set parent if category is L3 or L2 and uuid is non-null
                            if (parentAsset.getUuid() != null && StringUtils.hasText(parentCategory) &&
                                (("L3".equals(parentCategory) || "L2".equals(parentCategory)))) {
                                // Parent is set only for an L2/L3 parent with a uuid; a matching
                                // parent of another category still sets parentHasSameLocation but
                                // leaves the node without a parent, making it a root.
                                node.setParent(parentAsset.getUuid().toString());
                            }
                         
                            
                        });
                }
                
                // For top-level view: only add node if parent does NOT have same location
                if ("top-level".equals(viewMode)) {
                    // In top-level view a node is dropped when its parent shares its location,
                    // e.g. an L3 under an L2 at the same site; its alerts still reach the parent
                    // through the parent's addLocationAlarms call.
                    if (!node.getParentHasSameLocation()) {
                        nodes.add(node);
                        // Status is set true before alerts are read so that an ICMP alert on the
                        // node's own asset can switch it to false.
                        node.setStatus(true);
                        addAlertsToNode(node, node.getAssetId());
                        // Runs after the node's own alerts and adds alarms from every other asset
                        // at the same location; those raise only childrenSeverity.
                        addLocationAlarms(node,allAssets);
                        logger.info("Accumulated alarms to Location {} for node {}", node.getLocation(), node.getId());
                    }
                } else {
                    // Location view keeps every filtered node and collects only its own asset's
                    // alerts.
                    nodes.add(node);
                    node.setStatus(true);
                    // For location view: add all alerts from this node
                    addAlertsToNode(node, node.getAssetId());
                    logger.info("Adding alerts to node {}", node.getId());
                }
            }
            
            logger.info("Converted {} assets to LinkViewNode objects with alarms", nodes.size());
            
            // Organize nodes in hierarchical order (parents before children)
            List<PreferenceModel.LinkViewNode> organizedNodes = organizeNodesByParentChild(nodes);
            
            logger.info("Organized nodes hierarchically");
            
            response.setStatus(0);
            response.setMessage("Nodes retrieved successfully");
            // Data is the parents-first list; a node whose parent id is not reached from some root
            // is not in it.
            response.setData(organizedNodes);
            
        } catch (Exception e) {
            logger.error("Error fetching nodes for viewMode: {}", viewMode, e);
            response.setStatus(1);
            response.setMessage("Failed to retrieve nodes");
            // The exception message goes to messageDetail, while the fixed message stays generic.
            response.setMessageDetail(e.getMessage());
        }
        
        return response;
    }

    private void addLocationAlarms(PreferenceModel.LinkViewNode node, List<SCADAAsset> allAssets) {
    	// Location peers are every asset sharing the node's location except the node's own asset;
    	// a node with a null location gets none.
    	List<SCADAAsset> childAssets = allAssets.stream().filter(asset -> node.getLocation() != null && node.getLocation().equals(asset.getLocation()) && !node.getAssetId().equals(asset.getId()))
        .collect(Collectors.toList());
    	
    	for(SCADAAsset childAsset : childAssets) {
    		addAlertsToNode(node, childAsset.getId());
    	}
	}

	/**
	 * Appends this asset's open alerts (status flag false) to the node's existing alarm list,
	 * updates severity or childrenSeverity, and returns whether any alert for the node's own asset
	 * was ICMP.
	 */
	private Boolean addAlertsToNode(PreferenceModel.LinkViewNode node, Long assetId) {
        Boolean hasICMPAlarm = false;
        // Keep alarms already collected for this node (e.g. from other assets at the same location)
    	List<PreferenceModel.AlarmData> alarmDataList = node.getAlarms() != null ? new ArrayList<>(node.getAlarms()) : new ArrayList<>();
        List<Alert> alerts = alertRepository.findByAssetId(assetId).stream().filter(alert -> !alert.isStatus()).collect(Collectors.toList());
        
        for (Alert alert : alerts) {
            PreferenceModel.AlarmData alarmData = new PreferenceModel.AlarmData();
            // A null alert severity counts as 0.
            alarmData.setSeverity(alert.getSeverity() != null ? alert.getSeverity().intValue() : 0);
            
            // Format text as "alertGeneratedOnDate - deviceName - alias"
            StringBuilder alarmText = new StringBuilder();
            
            // Add alertGeneratedOn date
            if (alert.getAlertGeneratedOn() != null) {
                // alertGeneratedOn is read as epoch seconds.
                ZonedDateTime alarmTime = Instant.ofEpochSecond(alert.getAlertGeneratedOn().longValue())
                        .atZone(ZoneId.systemDefault());
                alarmText.append(alarmTime.format(ALARM_TIME_FORMATTER));
            }
            
            // Add device name
            if (node.getLabel() != null) {
                // Separators go only between present parts, so a missing date gives "label -
                // alias" and no parts at all gives empty text.
                if (alarmText.length() > 0) {
                    alarmText.append(" - ");
                }
                // The label is the node's own label, also for alerts from peer assets passed in by
                // addLocationAlarms.
                alarmText.append(node.getLabel());
            }
            
            // Add alias
            if (alert.getAlias() != null) {
                if (alarmText.length() > 0) {
                    alarmText.append(" - ");
                }
                alarmText.append(alert.getAlias());
            }
            
            alarmData.setText(alarmText.toString());
            alarmDataList.add(alarmData);
            // Own-asset alerts raise severity to the largest seen, e.g. severities 2, 5, 3 leave
            // 5; alerts from other assets feed only childrenSeverity.
            if (node.getAssetId().equals(assetId)) {
                node.setSeverity(Math.max(node.getSeverity(), alarmData.getSeverity()));
                if("ICMP".equalsIgnoreCase(alert.getServiceCode())) {
                	hasICMPAlarm = true;
                	// Status goes false on the first ICMP alert for the node's own asset and
                	// nothing in this method sets it back to true.
                	node.setStatus(!hasICMPAlarm);
                }
            } else {
            	if (node.getChildrenSeverity() < alarmData.getSeverity()) {
					node.setChildrenSeverity(alarmData.getSeverity());
				}
            }
        }
        
        // Set all alarms for this node
        node.setAlarms(alarmDataList);
        return hasICMPAlarm;
    }
    
    public RequestResponse deleteNodePositionsByViewModeAndLocation(String viewMode, String location) {
        RequestResponse response = new RequestResponse();
        
        if("all".equals(location)) {
        	// "all" maps to the view mode, so the prefix becomes "viewMode.viewMode.", e.g.
        	// "top-level.top-level." matching the top-level position keys.
        	location = viewMode;
        }
        try {
            logger.info("Deleting node positions for viewMode: {}, location: {}", viewMode, location);
            
            // Find all node positions that match the viewMode and location
            // The ID format is: viewMode.location.nodeUuid
            List<NodePosition> allPositions = (List<NodePosition>) nodePositionRepository.findAll();
            List<NodePosition> positionsToDelete = new ArrayList<>();
            
            // The trailing dot stops a location from matching a longer one with the same start,
            // e.g. prefix "site.A." does not match "site.AB.x".
            String prefix = viewMode + "." + location + ".";
            
            // Every stored position is loaded and matched in memory; ids that are null are
            // skipped.
            for (NodePosition position : allPositions) {
                if (position.getId() != null && position.getId().startsWith(prefix)) {
                    positionsToDelete.add(position);
                }
            }
            
            if (!positionsToDelete.isEmpty()) {
                nodePositionRepository.deleteAll(positionsToDelete);
                logger.info("Deleted {} node positions for viewMode: {}, location: {}", 
                    positionsToDelete.size(), viewMode, location);
                
                response.setStatus(0);
                response.setMessage("Node positions deleted successfully");
                // Data holds the count of deleted positions.
                response.setData(positionsToDelete.size());
            } else {
                logger.info("No node positions found for viewMode: {}, location: {}", viewMode, location);
                
                response.setStatus(0);
                response.setMessage("No node positions found to delete");
                // Finding nothing to delete is still status 0, with a count of 0.
                response.setData(0);
            }
            
        } catch (Exception e) {
            logger.error("Error deleting node positions for viewMode: {}, location: {}", viewMode, location, e);
            response.setStatus(1);
            response.setMessage("Failed to delete node positions");
            response.setMessageDetail(e.getMessage());
        }
        
        return response;
    }

    /**
     * Organize nodes in hierarchical order where parents appear before their children
     * @param nodes List of nodes to organize
     * @return List of nodes ordered hierarchically (root nodes first, then their children, etc.)
     */
    private List<PreferenceModel.LinkViewNode> organizeNodesByParentChild(List<PreferenceModel.LinkViewNode> nodes) {
        List<PreferenceModel.LinkViewNode> organizedList = new ArrayList<>();
        Map<String, List<PreferenceModel.LinkViewNode>> childrenByParent = new HashMap<>();
        List<PreferenceModel.LinkViewNode> rootNodes = new ArrayList<>();
        
        // Separate root nodes (no parent) from child nodes
        for (PreferenceModel.LinkViewNode node : nodes) {
            // A null or empty parent makes the node a root; others are grouped under their parent
            // id.
            if (node.getParent() == null || node.getParent().isEmpty()) {
                rootNodes.add(node);
            } else {
                childrenByParent.computeIfAbsent(node.getParent(), k -> new ArrayList<>()).add(node);
            }
        }
        
        // Recursively add nodes in hierarchical order
        for (PreferenceModel.LinkViewNode rootNode : rootNodes) {
            // Roots keep their input order, each followed depth-first by its descendants, so
            // children appear in the order they were grouped.
            addNodeWithChildren(rootNode, organizedList, childrenByParent);
        }
        
        return organizedList;
    }
    
    /**
     * Recursively add a node and all its descendants in depth-first order
     */
    private void addNodeWithChildren(PreferenceModel.LinkViewNode node, 
                                    List<PreferenceModel.LinkViewNode> organizedList,
                                    Map<String, List<PreferenceModel.LinkViewNode>> childrenByParent) {
        // Add the node itself
        organizedList.add(node);
        
        // Add all its children recursively
        List<PreferenceModel.LinkViewNode> children = childrenByParent.get(node.getId());
        // Children are looked up by this node's id, which is the parent value set from the
        // parent's uuid.
        if (children != null) {
            for (PreferenceModel.LinkViewNode child : children) {
                addNodeWithChildren(child, organizedList, childrenByParent);
            }
        }
    }
}

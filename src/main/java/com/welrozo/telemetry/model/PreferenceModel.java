package com.welrozo.telemetry.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Holder of the link-view models: the nodes sent to the UI, their alarms, the saved view
 * preferences and the saved node positions.
 */
public class PreferenceModel {

	/**
	 * One asset drawn in the link view. id and parent hold asset uuids as strings.
	 */
	@Getter
	@Setter
	public static class LinkViewNode {
		private String id;
		private String type;
		private String label;
		private String location;
		private String category;
		private String ipAddress;
		private String parent;
		private Long assetId;
		/**
		 * Highest severity among the open alerts of the node's own asset.
		 */
		private int severity;
		/**
		 * Highest severity among the open alerts of the other assets at the node's location.
		 */
		private int childrenSeverity;
		private Boolean parentHasSameLocation;
		/**
		 * Null when the asset has no IP address, because children are not searched then.
		 */
		private Boolean hasChildren;
		private Boolean status;
		/**
		 * Null when no position is stored for the node.
		 */
		private Double positionX;
		private Double positionY;
		private List<AlarmData> alarms;
	}

	@Getter
	@Setter
	public static class AlarmData {
		private int severity;
		private String text;
	}

	/**
	 * Request and response body of the link-view preference endpoints.
	 */
	@Getter
	@Setter
	public static class LinkViewPreference {
		private String viewMode;
		private String assetId;
		private String timestamp;
		private LinkViewPreferenceData preferences;
	}

	/**
	 * The UI's preference object, kept key by key so that it is stored and returned as sent. The
	 * server reads none of its keys.
	 */
	public static class LinkViewPreferenceData {
		private Map<String, Object> values = new LinkedHashMap<>();

		@JsonAnySetter
		public void set(String key, Object value) {
			values.put(key, value);
		}

		@JsonAnyGetter
		public Map<String, Object> getValues() {
			return values;
		}
	}

	/**
	 * Request and response body of the node-position endpoints.
	 */
	@Getter
	@Setter
	public static class NodePosition {
		private String viewMode;
		private String assetId;
		private String nodeId;
		private String timestamp;
		private PositionData position;
	}

	@Getter
	@Setter
	public static class PositionData {
		private Double x;
		private Double y;
	}
}

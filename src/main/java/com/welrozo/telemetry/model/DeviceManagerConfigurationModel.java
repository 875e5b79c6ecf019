/*
 * Holds a configuration document as plain mutable beans: top-level lists of Account and Blf
 * entries plus one ProgrammableKey block, which in turn holds three lists of key entries. Lombok
 * generates the getters, setters and toString, and Jackson binds JSON keys to fields; every
 * @JsonProperty name here equals its field name.
 */
package com.welrozo.telemetry.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeviceManagerConfigurationModel {

	@JsonProperty("account")
	private List<Account> account;
	@JsonProperty("blf")
	private List<Blf> blf;
	@JsonProperty("programmableKey")
	private ProgrammableKey programmableKey;

	@Getter
	@Setter
	@ToString
	public static class ProgrammableKey {

		@JsonProperty("softKey")
		private List<SoftKey> softKey;
		@JsonProperty("settingKey")
		private List<SettingKey> settingKey;
		@JsonProperty("settingSingleKey")
		private List<SettingSingleKey> settingSingleKey;

		@Getter
		@Setter
		@ToString
		public static class SoftKey {
			private int key;
			private String label;
			private String type;
			private int account;
			private String value;
		}

		@Getter
		@Setter
		@ToString
		public static class SettingKey {
			private int key;
			private String type;
			private int account;
			private String value;
		}

		@Getter
		@Setter
		@ToString
		public static class SettingSingleKey {
			private int key;
			private int active;
		}
	}

	@Getter
	@Setter
	@ToString
	public static class Blf {
		private int key;
		private String type;
		private String mode;
		private String value;
		private String label;
		private int account;
		private String extension;
	}

	@Getter
	@Setter
	@ToString
	public static class Account {
		@JsonProperty("accountNo")
		private String accountNo;
		@JsonProperty("label")
		private String label;
		@JsonProperty("extensionNo")
		private String extensionNo;
	}
	
	

}

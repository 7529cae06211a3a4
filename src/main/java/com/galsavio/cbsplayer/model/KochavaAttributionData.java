/*
 * Holds a network, campaign and device id, either taken from an attribution JSON string or set
 * directly through the constructor and setters.
 */
package com.galsavio.cbsplayer.model;

import org.json.JSONObject;

public class KochavaAttributionData {

	private String network;
	private String campaign;
	private String deviceId;
	
	public static KochavaAttributionData fromJson(String jsonString) {
		JSONObject jsonData;
		KochavaAttributionData data = new KochavaAttributionData();
		try {
			
			// The device id is read from install.meta.device_id. Any exception, from malformed
			// text to a missing key at any level, makes the result null instead of a partly filled
			// object.
			jsonData = new JSONObject(jsonString);
			data.network = jsonData.getString("network");
			data.campaign = jsonData.getString("campaign");
			data.deviceId = jsonData.getJSONObject("install").getJSONObject("meta").getString("device_id");
		} catch (Exception e) {
			data = null;
		}
		return data;
	}
	
	public KochavaAttributionData() {
		
	}
	
	public KochavaAttributionData(String network, String campaign, String deviceId) {
		this.network = network;
		this.campaign = campaign;
		this.deviceId = deviceId;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getCampaign() {
		return campaign;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	 
	
	
}

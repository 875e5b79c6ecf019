/*
 * Declares the five EAMS operations the controllers call, four of them keyed by MAC address, each
 * reporting its outcome through a RequestResponse.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.helper.RequestResponse;

public interface EAMSServiceInterface {

    RequestResponse getSystemInfo(String macAddress);

    RequestResponse getAllSystemInfo();
    
    RequestResponse setSystemInfo(String macAddress, String systemInfoJson);

    RequestResponse setDeviceInfo(String macAddress, String deviceInfoJson);

    RequestResponse deleteDeviceInfo(String macAddress);
}

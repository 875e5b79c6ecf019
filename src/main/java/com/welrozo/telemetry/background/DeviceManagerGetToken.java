/*
 * Refreshes the device manager login in the background: at startup a single-thread scheduler runs
 * ACSLoginCall on DeviceManagerService at once and then every 5 hours.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.component.service.DeviceManagerService;
import com.welrozo.telemetry.condition.EnableDeviceManagerGetToken;
import com.welrozo.telemetry.helper.Constants;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableDeviceManagerGetToken.class)
public class DeviceManagerGetToken {

	private static final Logger logger = LoggerFactory.getLogger(DeviceManagerGetToken.class);

	@Autowired
	DeviceManagerService deviceManagerService;

	@PostConstruct
	public void deviceManagerGetToken() {
		logger.info("Device Manager get token Start process.");
		 ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
		    // Under the ScheduledExecutorService contract, an exception thrown from one run
		    // suppresses all later runs. The executor is held only in this local variable.
		    executor.scheduleAtFixedRate(this::runACSLoginCall,0, 5, TimeUnit.HOURS);
	}

	private void runACSLoginCall() {
		// When the configured TR069 server address is empty, the run does nothing, but the
		// schedule keeps firing.
		if (!Constants.TR069_SERVER_IP.equals("")) {
			logger.info("Running device manager refresh token every 5 hours function name: ACSLoginCall()");
			deviceManagerService.ACSLoginCall();
		}
	}

}

package com.welrozo.telemetry.tasks;

import com.welrozo.telemetry.helper.MediaGateway;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Scheduled by ICC4Thread 1 s after each connect and then every 170 s on the socket of that
 * connection. Each run writes the gateway's Connect packet (MediaGateway.connectPacket): the first
 * one opens the session, and every later one keeps it alive. The gateway answers with packets
 * that ICC4Thread reads up to "</Sacd>".
 */
public class ICC4KeepAlive extends TimerTask {

	private static final Logger logger = LogManager.getLogger(ICC4KeepAlive.class);

	private final OutputStream out;
	private final String mediaGatewayIP;

	public ICC4KeepAlive(OutputStream out, String mediaGatewayIP) {
		this.out = out;
		this.mediaGatewayIP = mediaGatewayIP;
	}

	@Override
	public void run() {
		try {
			String packet = MediaGateway.connectPacket();
			out.write(packet.getBytes(StandardCharsets.US_ASCII));
			out.flush();
			logger.info("Keep alive sent to {}", mediaGatewayIP);
		} catch (IOException e) {
			// The socket is gone. This task stops here; ICC4Thread reconnects when its read ends
			// and schedules a new task on a new timer.
			logger.error("Unable to send keep alive to {} {}", mediaGatewayIP, e.getMessage(), e);
			cancel();
		}
	}
}

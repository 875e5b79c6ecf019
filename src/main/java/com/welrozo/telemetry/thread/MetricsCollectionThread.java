/*
 * Listens for JSON metric messages over UDP on METRICS_LISTENER_PORT and counts how many arrive
 * for each message type in MetricsData. The constructor starts the thread. A failed bind is
 * retried every 5 seconds, while any other error closes the socket and the outer loop binds again
 * at once.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.MetricsData;
import com.welrozo.telemetry.model.MetricsDataModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MetricsCollectionThread implements Runnable {

	private static final Logger logger = LogManager.getLogger(MetricsCollectionThread.class);

	private static final long BIND_RETRY_DELAY_MS = 5000L;

	public volatile boolean isRunning = true;
	private Thread thread;

	public MetricsCollectionThread() {
		logger.info("Metrics Collection Thread");
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		while (isRunning) {
			logger.info("Attempting to start Metrics Listener at {} ", Constants.METRICS_LISTENER_PORT);
			try (DatagramSocket socket = new DatagramSocket(Constants.METRICS_LISTENER_PORT)) {
				// Datagrams longer than 1024 bytes are truncated to fit, so a longer message
				// arrives cut off.
				byte[] buffer = new byte[1024];
				while (isRunning) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					// Blocks until a packet arrives, so clearing isRunning takes effect only after
					// the next packet or an error.
					socket.receive(packet);

					byte[] receivedData = packet.getData();
					int length = packet.getLength();

					// Only the received length is decoded, using the platform default charset,
					// because the shared buffer may still hold bytes from an earlier, longer
					// packet.
					String jsonString = new String(receivedData, 0, length);

					logger.info("Packet received :{}", jsonString);

					ObjectMapper objectMapper = new ObjectMapper();
					MetricsDataModel object = objectMapper.readValue(jsonString, MetricsDataModel.class);

					logger.info("Message Received for : {}", object.getMessage_type());

					// Read, add one, write back: each message moves its type's count from n to n +
					// 1.
					Long value = MetricsData.readFromHashMap(object.getMessage_type()) + 1;

					MetricsData.writeToHashMap(object.getMessage_type(), value);
				}
			} catch (BindException e) {
				logger.error("Unable to bind Metrics Listener at {} ", Constants.METRICS_LISTENER_PORT, e);
				try {
					Thread.sleep(BIND_RETRY_DELAY_MS);
				} catch (InterruptedException ie) {
					// Restores the interrupt status and exits the thread instead of retrying the
					// bind.
					Thread.currentThread().interrupt();
					return;
				}
			} catch (Exception e) {
				logger.error("Error while parsing data ", e);
			}
		}
	}
}

/*
 * Contract for sending one string message; implementations choose the transport.
 */
package com.welrozo.telemetry.service.messaging.service;

public interface MessagePublisher {

	void publish(final String message);
}

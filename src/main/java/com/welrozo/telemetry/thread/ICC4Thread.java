/*
 * Keeps a TCP connection to one media gateway on port 4747, sends keep-alives on a timer, and
 * turns each XML status packet it receives into card records and per-slot service statuses for the
 * given SCADA asset. The constructor starts the thread, and run waits 10 seconds before every
 * connection attempt, so a dropped or refused connection is retried at that pace. Lines are
 * buffered until a closing Sacd tag and then parsed by MediaGateway.parseXML. Each card is
 * upserted through CardRepository and reported through SCADAAssetService. The timer is tied to one
 * connection and is replaced whenever a new socket opens.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Card;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CardRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.MediaGateway;
import com.welrozo.telemetry.model.ICC4Card;
import com.welrozo.telemetry.model.ICC4Packet;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.SCADAAssetModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;
import com.welrozo.telemetry.tasks.ICC4KeepAlive;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.xml.sax.SAXException;

public class ICC4Thread implements DisposableBean, Runnable {

	private static final Logger logger = LogManager.getLogger(ICC4Thread.class);

	// This is the thread of this particular device

	private Thread thread;

	public volatile boolean isRunning = true;

	public String mediaGatewayIP;
	public Integer nodeId;
	private Integer port = 4747;
	/**
	 * Two minutes plus fifty seconds: 120000 + 50000 = 170000 ms between keep-alives.
	 */
	private Integer keepAliveInterval = 1000 * 60 * 2 + 50 * 1000;
	Timer timer;
	CardRepository cardRepository;
	SCADAAssetModel scadaAsset;
	SCADAAssetService scadaAssetService;

	public ICC4Thread(String mediaGatewayIP, Integer nodeId, SCADAAssetModel scadaAsset, String oid, String nodeName,
			CardRepository cardRepository, SCADAAssetService scadaAssetService) {
		logger.info("Starting Media gateway Thread for {} {}", mediaGatewayIP, nodeId);
		this.mediaGatewayIP = mediaGatewayIP;
		this.nodeId = nodeId;
		this.cardRepository = cardRepository;
		this.scadaAsset = scadaAsset;
		this.scadaAssetService = scadaAssetService;
		timer = new Timer();
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		while (isRunning) {
			logger.info("Obtaining Socket for {} {} {}", mediaGatewayIP, nodeId, port);
			try {
				// Runs before every attempt, including the first, so reconnects happen at most
				// once per 10 seconds plus connection time.
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e1) {
				logger.error("While sleeping thread {} {}", mediaGatewayIP, nodeId, e1);
			}
			try (Socket socket = new Socket(mediaGatewayIP, port)) {
				logger.info("Socket connection successful {} {} {}", mediaGatewayIP, nodeId, port);

				// Cancel other timers and run a new one with new socket
				timer.cancel();
				// A cancelled Timer cannot be scheduled again, so a fresh one is needed.
				// Cancelling first stops the previous connection's keep-alive from writing to its
				// closed stream.
				timer = new Timer();

				logger.info("Existing timer cancelled {} {}", mediaGatewayIP, nodeId);

				// Obtain input stream and listen to messages indefinitely till thread is active
				InputStream input = socket.getInputStream();

				ICC4KeepAlive keepAlive = new ICC4KeepAlive(socket.getOutputStream(), mediaGatewayIP);
				// The first keep-alive goes out one second after connecting, then every
				// keepAliveInterval, through this socket's output stream.
				timer.schedule(keepAlive, 1000, keepAliveInterval);
				logger.info("New timer started {} {}", mediaGatewayIP, nodeId);

				try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
					String line;
					List<String> lines = new ArrayList<>();

					// readLine returns null when the gateway closes the stream; the loop then
					// ends, the reader and socket close, and the outer loop reconnects.
					while ((line = reader.readLine()) != null) {
						lines.add(line);
						logger.info("Line received {} {} {}", mediaGatewayIP, nodeId, line);
						// Only a line exactly equal to the closing tag ends a packet. Every line
						// buffered before it, including any that came before the opening tag, is
						// passed to the parser as one batch.
						if (line.equals("</Sacd>")) {
							try {
								logger.info("Processing packet {} {}", mediaGatewayIP, nodeId);
								ICC4Packet packet = MediaGateway.parseXML(lines, mediaGatewayIP);
								ObjectMapper objectMapper = new ObjectMapper();
								String data = objectMapper.writeValueAsString(packet);
								logger.info("Processing packet {} {} {}", mediaGatewayIP, nodeId, data);
								for (ICC4Card icc4Card : packet.getCards()) {
									logger.info("Processing event for {} ", icc4Card);

									// States 7 and 6 are ok, every other state is an error

									Constants.NodeStatus cardStatus;

									// State is compared as text, so "7" and "6" are OK, while
									// anything else, including the same digit with surrounding
									// spaces, maps to ERROR.
									if (icc4Card.getState().equals("7") || icc4Card.getState().equals("6")) {
										cardStatus = Constants.NodeStatus.OK;
									} else {
										cardStatus = Constants.NodeStatus.ERROR;
									}

									// Find the card for the NodeID
									List<Card> cards = cardRepository.findByNodeIdAndSlot(nodeId, Integer.parseInt(icc4Card.getSlot()));
									if (!cards.isEmpty()) {
										// If several cards share the node and slot, only the first
										// one returned is updated.
										Card card = cards.get(0);
										card.setStatus(icc4Card.getStateName());
										card.setCardName(icc4Card.getCardName());
										card.setStatus(icc4Card.getStateName().substring(0, 1));
										// Status and image id take the first character of the
										// state name; an empty name throws here and, like other
										// runtime errors, ends processing of this packet.
										card.setImageId(icc4Card.getStateName().substring(0, 1));
										card.setCardStatus(icc4Card.getStateName());
										card.setCardStatusUpdateOn(LocalDateTime.now());
										cardRepository.save(card);
									} else {
										Card card = new Card();
										card.setCreatedOn(LocalDateTime.now());
										card.setNodeId(nodeId);
										card.setNodeIPAddress(mediaGatewayIP);
										card.setRack(0); // For ICC4 we assume 0 to be default
										card.setRsuId(0); // For ICC4 we assume 0 to be default
										card.setSlot(Integer.parseInt(icc4Card.getSlot()));
										card.setCardName(icc4Card.getCardName());
										card.setStatus(icc4Card.getStateName().substring(0, 1));
										card.setImageId(icc4Card.getStateName().substring(0, 1));
										card.setCardStatus(icc4Card.getStateName());
										card.setCardStatusUpdateOn(LocalDateTime.now());
										cardRepository.save(card);
									}

									// Zero-padded to two digits, so slot "3" becomes SLOT03,
									// giving one service number per slot.
									String serviceNumber = String.format("SLOT%02d", Integer.parseInt(icc4Card.getSlot()));

									// Severity is 0 for an OK card and 3 otherwise; the OK flag
									// follows the state check above.
									ServiceStatus serviceStatus = new ServiceStatus(scadaAsset.getId(), scadaAsset.getNodeName(),
											scadaAsset.getIpAddress(), scadaAsset.getCategory(), serviceNumber, cardStatus == Constants.NodeStatus.OK,
											icc4Card.getStateName(), cardStatus == Constants.NodeStatus.OK ? 0 : 3, icc4Card.getCardName(),
											Integer.parseInt(icc4Card.getSlot()), "", false, "");

									scadaAssetService.updateServiceStatus(serviceStatus);
								}

							} catch (ParserConfigurationException | SAXException | RuntimeException e) {
								// Errors are logged once per packet; the connection stays open and
								// the next packet is read normally.
								logger.error("Error while processing XML packets {}", e.getMessage(), e);
							} finally {
								// Clear the packet for next processing
								lines.clear();
							}
						}
					}
				}
			} catch (UnknownHostException ex) {
				logger.error("Error while receiving packet (1) {} {}", mediaGatewayIP, nodeId, ex);
			} catch (IOException ex) {
				// Refused connections, read failures and closed sockets end up here, after which
				// the outer loop waits and reconnects while isRunning is set.
				logger.error("I/O Error while receiving packet (2) {} {}", mediaGatewayIP, nodeId, ex);
			}
		}
		// Stops the last connection's keep-alive once the loop has been told to stop.
		timer.cancel();
	}

	@Override
	public void destroy() throws Exception {
		// Clears the flag and stops keep-alives. A blocked read is not interrupted, so the loop
		// stops after the current connection ends.
		isRunning = false;
		timer.cancel();
	}
}

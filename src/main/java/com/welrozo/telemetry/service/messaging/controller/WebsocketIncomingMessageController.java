/*
 * Receives route coordinates that STOMP clients send to /routeCoordinate/create and saves them
 * through the route coordinate service on a separate thread pool. When they belong to the
 * monitored user, it also rebroadcasts them on the live topic. The handler returns as soon as the
 * work is queued, so the sender gets no result and failures appear only in the log.
 */
package com.welrozo.telemetry.service.messaging.controller;

import com.welrozo.telemetry.helper.Messaging;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.RouteCoordinateModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.service.RouteCoordinateService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.stereotype.Controller;

@Controller
public class WebsocketIncomingMessageController {

    private static final Logger logger = LogManager.getLogger(WebsocketIncomingMessageController.class);

    /**
     * Four worker threads are shared by all incoming messages, with extra tasks waiting in the
     * pool's queue. Tasks run concurrently, so two messages can be saved in a different order than
     * they arrived.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);


    @Autowired
    RouteCoordinateService routeCoordinateService;

  @MessageMapping("/routeCoordinate/create")
    public void receiveCoordinates(RouteCoordinateModel data) {
        // Process off the messaging thread
        executor.submit(() -> {
          try {
            logger.info("Received coordinates: {} from user: {}", data, data.getUserName());

            routeCoordinateService.createMultiData(data, "WS");

        // Only the monitored user's coordinates are rebroadcast live, and only after they are
        // saved. An exception in this task is caught and logged below.
        if(routeCoordinateService.getMonitoredUser().equals(data.getUserName())) {
            // Forward to other subscribers
            String topic = "/app/v2/messaging/topic/routeCoordinate/live";
            Messaging.getMessagingTemplate().convertAndSend(topic, data);
            logger.info("\ud83d\udce1 Forwarded to topic: {}", topic);
        }
          } catch (Exception e) {
            logger.error("Failed to process coordinates: {}", data, e);
          }
        });
    }

}

/*
 * Runs one background monitor per configured service and records, for each matching asset, whether
 * that service answers. Every five seconds startService loads the services keyed by code. It drops
 * monitors whose futures have ended or whose code is gone, and submits a monitor for each code not
 * yet in portMonitors. Each monitor walks the service's categories and their assets and probes
 * each asset by TCP connect or HTTP call, chosen by the service method. It hands a ServiceStatus
 * to scadaAssetService per asset, then sleeps for the service's duration. destroy stops the pool
 * and empties the map.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnablePortMonitoring;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.MonitorService;
import com.welrozo.telemetry.db.telemetry.main.repository.CategoryServiceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.MonitorServiceRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@Conditional({ EnablePortMonitoring.class })
public class MonitorServiceProcess implements DisposableBean {
    private static final Logger logger = LogManager.getLogger(MonitorServiceProcess.class);
    // Used by the three HTTP methods; GET passes no request entity, so that call carries none of
    // the headers below.
    private final RestTemplate restTemplate;
    // Headers-only request with no body, built once and reused for every GET-NODE call.
    private final HttpEntity<String> entity;
    // Cluster Authorization plus JSON content type and accept, shared by GET-NODE through entity
    // and by POST-NODE bodies.
    private final HttpHeaders headers;
    @Autowired
    MonitorServiceRepository monitorServiceRepository;

    @Autowired
    CategoryServiceRepository categoryServiceRepository;
    @Autowired
    SCADAAssetRepository scadaAssetRepository;

    @Autowired
    SCADAAssetService scadaAssetService;

    private final int INITIAL_CORE_POOL_SIZE = 10;
    private final int MAX_POOL_SIZE = 100;
    private final long KEEP_ALIVE_TIME = 10L;
    private final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    // Each monitor task loops until cancelled and keeps its thread the whole time. The hand-off
    // queue holds no task, so each new task gets a thread of its own, up to MAX_POOL_SIZE.
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
        INITIAL_CORE_POOL_SIZE,
        MAX_POOL_SIZE,
        KEEP_ALIVE_TIME,
        TIME_UNIT,
        new SynchronousQueue<>()
    );

    // Maps a service code to the future of its monitor loop; an entry is put only after a
    // successful submit and is removed when the loop ends or the code leaves the service list.
    private final Map<String, Future<?>> portMonitors = new ConcurrentHashMap<>();

    // Headers and entity are built once here, so Constants.CLUSTER_KEY is read at construction and
    // later changes to it are not picked up.
    public MonitorServiceProcess(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        this.headers = new HttpHeaders();
        headers.set("Authorization", "Cluster " + Constants.CLUSTER_KEY);
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        this.entity = new HttpEntity<>(headers);
    }

    @Scheduled(fixedRate = 5000)
    public void startService() {

        // 1. Get CURRENT service list
        HashMap<String, MonitorService> serviceList = new HashMap<>();
        // Keyed by code, so if two rows share a code the later one replaces the earlier and only
        // one monitor runs for that code.
        monitorServiceRepository.findAllWithPortNumberMethodAndDuration().forEach(monitorService-> {
            serviceList.put(monitorService.getCode(), monitorService);
        });

        // 2. Remove ports that no longer exist
        for (Map.Entry<String, Future<?>> entry : portMonitors.entrySet()) {
            String serviceCode = entry.getKey();
            Future<?> future = entry.getValue();
            // A loop only finishes by returning after an interrupt or by throwing. Removing it
            // here lets step 3 of the same tick start a fresh monitor, as long as the code is
            // still listed.
            if (future.isDone())
            {
                try {
                    // Rethrows what the loop threw as an ExecutionException, or a
                    // CancellationException for a cancelled future; either is only logged.
                    future.get();  // Check for exceptions
                } catch (Exception e) {
                    logger.info("Port monitoring service for {} is not active", serviceCode, e);
                }
                // Removing entries while iterating is allowed because ConcurrentHashMap iterators
                // are weakly consistent and never throw ConcurrentModificationException.
                portMonitors.remove(serviceCode);
            }
            // This Service is not available in the current Services list
            if (!serviceList.containsKey(serviceCode))
            {
                // cancel(true) interrupts the thread. The loop only exits when the next
                // Thread.sleep throws, so a sweep already under way finishes first.
                future.cancel(true);
                // May run after the done-branch already removed the same key; the second remove is
                // a no-op.
                portMonitors.remove(serviceCode);
                logger.info("Port monitoring service for {} is removed",   serviceCode);
            }
        }

        // 3. Monitor any New Services that were added
        for (Map.Entry<String, MonitorService> service : serviceList.entrySet())
        {
            // Running monitors are matched by code only, so a changed port, URL, method or
            // duration on an existing code is not picked up until its loop ends.
            if (!portMonitors.containsKey(service.getKey()) )
            {
                // This service was not started before
                logger.info("Port monitoring service for {} is starting", service.getValue().getCode());
                // With 100 monitors already running and the hand-off queue holding none, the
                // default abort policy makes submit throw RejectedExecutionException, which ends
                // this tick before the later codes are started.
                monitorServicePort(service.getValue());
                logger.info("Port monitoring service for {} is started", service.getValue().getCode());
            }
        }
    }

    private void monitorServicePort(MonitorService service) {
        // An exception other than InterruptedException that escapes the lambdas below ends the
        // loop. Examples are a null URL or data template, or a failing repository or status
        // update. The future then completes exceptionally, and the next tick logs it and restarts
        // the monitor.
        Future<?> future = executor.submit(() -> {
            try {
                while (true) {
                    logger.info("Categories for service {}",service.getCode());
                    categoryServiceRepository.findAllByServiceCode(service.getCode())
                            .forEach(category -> {
                                logger.info("Assets for service {}, category {}",service.getCode(), category.getCategoryCode());
                                scadaAssetRepository.findAllByCategory(category.getCategoryCode())
                                        .forEach(asset -> {
                                    logger.info("Assets for service {}, category {}, asset {} ",service.getCode(), category.getCategoryCode(),asset.getNodeName());
                                 // Stays false for a method other than the four handled, and for
                                 // any probe that fails or returns a status other than 200 or 202.
                                 boolean status=false;
                                 if (service.getMethod().equals("PORT"))
                                 {
                                      // True only if a TCP connection opens within one second.
                                      status =  checkPort(asset.getIpAddress(), service.getPortNumber());
                                 }
                                 else if (service.getMethod().equals("GET"))
                                 {
                                     try{
                                         String restURL  = service.getUrl().replace("$$ip", asset.getIpAddress());
                                         ResponseEntity<String> response = restTemplate.exchange(
                                                 restURL,
                                                 HttpMethod.GET,
                                                 null,
                                                 String.class
                                         );
                                          // Only 200 and 202 count as up, so a 204 is recorded as
                                          // down. With RestTemplate's default error handler, 4xx
                                          // and 5xx replies throw and land in the catch below.
                                          if (response.getStatusCode() == HttpStatus.OK || response.getStatusCode() == HttpStatus.ACCEPTED)
                                         {
                                             status=true;
                                         }
                                     }
                                     catch (Exception e)
                                     {
                                         logger.error("Unable to validate service {}, category {}, asset {} ",service.getCode(), category.getCategoryCode(),asset.getNodeName(), e);
                                     }
                                 }
                                 else if (service.getMethod().equals("GET-NODE"))
                                 {
                                     try{
                                         String restURL  = service.getUrl().replace("$$ip", asset.getIpAddress());
                                         // Same as GET except the request carries the cluster
                                         // Authorization and JSON headers.
                                         ResponseEntity<String> response = restTemplate.exchange(
                                            restURL,
                                            HttpMethod.GET,
                                            entity,
                                            String.class
                                         );
                                         if (response.getStatusCode() == HttpStatus.OK || response.getStatusCode() == HttpStatus.ACCEPTED)
                                         {
                                             status=true;
                                         }
                                     }
                                     catch (Exception e)
                                     {
                                         logger.error("Unable to validate service {}, category {}, asset {} ",service.getCode(), category.getCategoryCode(),asset.getNodeName(), e);
                                     }
                                 }
                                 else if (service.getMethod().equals("POST-NODE"))
                                 {
                                     String ipAddress  = asset.getIpAddress();
                                     String restURL  = service.getUrl().replace("$$ip", ipAddress);
                                     // The body template gets the same $$ip substitution and then
                                     // $$port with the service port. This runs outside the try, so
                                     // a null template or port throws past the catch.
                                     String data = service.getData().replace("$$ip", ipAddress);
                                     data = data.replace("$$port", service.getPortNumber().toString());
                                     try{
                                         HttpEntity<String> dataToPost = new HttpEntity<>(data, headers);
                                         ResponseEntity<String> response = restTemplate.exchange(
                                            restURL,
                                            HttpMethod.POST,
                                            dataToPost,
                                            String.class
                                         );
                                         if (response.getStatusCode() == HttpStatus.OK || response.getStatusCode() == HttpStatus.ACCEPTED)
                                         {
                                             status=true;
                                         }
                                     }
                                     catch (Exception e)
                                     {
                                         logger.error("Unable to validate service {}, category {}, asset {}, url {} ",service.getCode(), category.getCategoryCode(),asset.getNodeName(),restURL, e);
                                     }
                                 }
                                 // Written for every asset on every pass, whatever the method, so
                                 // a failed probe is still reported as status false.
                                 ServiceStatus serviceStatus = new ServiceStatus();
                                 serviceStatus.setAlias(service.getServiceName());
                                 serviceStatus.setAssetId(asset.getId());
                                 serviceStatus.setCategory(category.getCategoryCode());
                                 serviceStatus.setIpAddress(asset.getIpAddress());
                                 serviceStatus.setName(asset.getNodeName());
                                 serviceStatus.setService(service.getCode());
                                 serviceStatus.setSeverity(category.getSeverity());
                                 serviceStatus.setStatus(status);

                                 scadaAssetService.updateServiceStatus(serviceStatus);
                            });
                        });
                    // Waits the service's duration in seconds after the whole sweep, e.g. duration
                    // 30 gives 30000 ms. The time between sweeps is therefore the sweep time plus
                    // the duration.
                    Thread.sleep(service.getDuration() * 1000L);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before the task ends, so the pool sees the thread
                // was interrupted.
                Thread.currentThread().interrupt();
                return;
            }
        });
        // Registered after submit returns, on the scheduler thread, so the next tick finds this
        // code and does not start it twice.
        portMonitors.put(service.getCode(), future);
    }

    // Interrupts every monitor loop and stops the pool when the context closes.
    @Override
    public void destroy() {
        // Interrupts running monitors and drops none queued, since the hand-off queue never holds
        // tasks.
        executor.shutdownNow();
        portMonitors.clear();
    }

    // Any failure, such as an unresolved host, a refused connection or the one-second timeout,
    // returns false; try-with-resources closes the socket in every case.
    private boolean checkPort(String ip, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}

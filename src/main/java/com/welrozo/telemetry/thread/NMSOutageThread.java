/*
 * Every 10 seconds, sends SNMP traps for outages still waiting on a down or up notification and
 * records in NMSOutageTrap which notifications went out. Down traps come first: each pending down
 * outage gets an ERROR trap with severity 3 and a new trap row marked down-sent and up-not-sent.
 * Up traps then look up that row by the outage's trap id, send an OK trap with severity 0 and mark
 * the row up-sent. The constructor starts the thread, and a failure for one outage is logged
 * without stopping the rest.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.NMSOutage;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.NMSOutageTrap;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.NMSOutageRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.NMSOutageTrapRepository;
import com.welrozo.telemetry.helper.SnmpService;
import com.welrozo.telemetry.model.SCADATrapModel;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;

public class NMSOutageThread implements DisposableBean, Runnable {
	private static final Logger logger = LogManager.getLogger(NMSOutageThread.class);

	private Thread thread;
	private NMSOutageRepository nmsOutageRepository;
	private NMSOutageTrapRepository nmsOutageTrapRepository;
	private SnmpService snmpService;

	public volatile boolean isRunning = true;

	public NMSOutageThread(NMSOutageRepository nmsOutageRepository, NMSOutageTrapRepository nmsOutageTrapRepository, SnmpService snmpService) {
		this.nmsOutageRepository = nmsOutageRepository;
		this.nmsOutageTrapRepository = nmsOutageTrapRepository;
		this.snmpService = snmpService;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		while (isRunning) {
			try {
				// Sleeping before the queries means the first traps go out 10 seconds after start.
				// An interrupt skips this cycle's queries, and the loop carries on.
				Thread.sleep(10 * 1000);
				for (NMSOutage outage : nmsOutageRepository.findPendingDownMessages()) {
					try {
					NMSOutageTrap trap = new NMSOutageTrap();
					// The node id is narrowed to int and then widened to long for the trap model.
					long id = outage.getNodeId().intValue();
					SCADATrapModel scadaData = new SCADATrapModel(id, outage.getOid(), outage.getNodeName() + " " + outage.getServiceName(), outage.getIpAddress(), "ERROR",
							outage.getServiceName() + " Un-available", 0, outage.getServiceName(), 0, "", "", "ICMP", 3);
					snmpService.sendTrap(scadaData, "");
					// The row is saved only after sendTrap returns, so an outage whose trap send
					// throws gets no row in this cycle.
					trap.setOutageId(outage.getOutageId());
					trap.setDownMessageSent(true);
					trap.setUpMessageSent(false);
					// now update Trap DB
					nmsOutageTrapRepository.save(trap);
					} catch (RuntimeException e) {
						logger.error("While sending down trap for outage {}.", outage.getOutageId(), e);
					}
				}

				for (NMSOutage outage : nmsOutageRepository.findPendingUpMessage()) {
					try {
					Optional<NMSOutageTrap> trap = nmsOutageTrapRepository.findById(outage.getTrapId());
					long id = outage.getNodeId().intValue();
					// Without a trap row, no up trap is sent and nothing is saved for this outage.
					if (trap.isPresent()) {
						SCADATrapModel scadaData = new SCADATrapModel(id, outage.getOid(), outage.getNodeName() + " " + outage.getServiceName(), outage.getIpAddress(), "OK",
								outage.getServiceName() + " Available", 0, outage.getServiceName(), 0, "", "", "ICMP", 0);
						snmpService.sendTrap(scadaData, "");
						// Mark the up message as sent so that it does not appear again
						trap.get().setUpMessageSent(true);
						nmsOutageTrapRepository.save(trap.get());
					}
					} catch (RuntimeException e) {
						logger.error("While sending up trap for outage {}.", outage.getOutageId(), e);
					}
				}

			} catch (InterruptedException e) {
				logger.error("While sleeping thread.", e);
			} catch (RuntimeException e) {
				// Catches failures from the repository queries themselves, so the thread tries
				// again on the next cycle.
				logger.error("While sending outage traps.", e);
			}
		}
	}

	@Override
	public void destroy() throws Exception {
	}

}

package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.main.entity.Counter;
import com.welrozo.telemetry.db.telemetry.main.repository.CounterRepository;
import com.welrozo.telemetry.helper.Constants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Every COUNTER_READ_INTERVAL ms, reads the counter files in COUNTER_FILE_DIRECTORY and stores one
 * Counter row per line. A file holds one counter per line as "name,value,epoch", the epoch in
 * seconds, for example "rrc_connected_users,42,1700000000". Blank lines are skipped, and so is a
 * line without exactly three fields or with a non-numeric epoch. Names starting with "." are not
 * read, so a writer can fill a dot-file and rename it into place. Each file is deleted once its
 * rows are saved, so it is handled only once.
 */
public class CounterCollectorThread implements Runnable {
	private static final Logger logger = LogManager.getLogger(CounterCollectorThread.class);

	private CounterRepository counterRepository;

	public volatile boolean isRunning = true;

	public CounterCollectorThread(CounterRepository counterRepository) {
		this.counterRepository = counterRepository;
	}

	@Override
	public void run() {
		try {
			while (isRunning) {
				collectCounters();
				// READ-INTERVAL is null until the INI is read; its INI default is used then.
				Thread.sleep(Constants.COUNTER_READ_INTERVAL != null ? Constants.COUNTER_READ_INTERVAL : 300000L);
			}
		} catch (Exception e) {
			// Ends run; CounterCollectorProcess submits a new thread within about 5 s.
			logger.error("Error while collecting counters: {} {}", e.getMessage(), e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void collectCounters() {
		Path directory = Paths.get(Constants.COUNTER_FILE_DIRECTORY);
		if (!Files.isDirectory(directory)) {
			logger.info("Counter directory {} not found", directory);
			return;
		}
		List<Path> files;
		try (Stream<Path> entries = Files.list(directory)) {
			files = entries.filter(Files::isRegularFile)
					.filter(file -> !file.getFileName().toString().startsWith("."))
					.sorted()
					.collect(Collectors.toList());
		} catch (IOException e) {
			logger.error("Unable to list counter directory {} {}", directory, e.getMessage(), e);
			return;
		}
		if (files.isEmpty()) {
			logger.info("No counter file in {}", directory);
		}
		for (Path file : files) {
			readCounterFile(file);
		}
	}

	/**
	 * A file whose rows could not be saved is left in place and read again on the next pass.
	 */
	private void readCounterFile(Path file) {
		try {
			long receivedEpoch = Instant.now().getEpochSecond();
			List<Counter> counters = new ArrayList<>();
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				if (!StringUtils.hasText(line)) {
					continue;
				}
				String[] fields = line.split(",");
				if (fields.length != 3 || !StringUtils.hasText(fields[0])) {
					logger.warn("Skipping counter line in {}: {}", file, line);
					continue;
				}
				try {
					Counter counter = new Counter();
					counter.setAttributeName(fields[0].trim());
					counter.setAttributeValue(fields[1].trim());
					counter.setEventEpoch(Long.parseLong(fields[2].trim()));
					counter.setReceivedEpoch(receivedEpoch);
					counters.add(counter);
				} catch (NumberFormatException e) {
					logger.warn("Skipping counter line with a bad epoch in {}: {}", file, line);
				}
			}
			counterRepository.saveAll(counters);
			Files.delete(file);
			logger.info("{} counters stored from {}", counters.size(), file);
		} catch (Exception e) {
			logger.error("Error while reading counter file {} {} {}", file, e.getMessage(), e);
		}
	}
}

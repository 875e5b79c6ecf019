package com.welrozo.telemetry.helper;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.joda.time.Days;
import org.springframework.stereotype.Component;

@Component
public class DateFormatUtility {

	/**
	 * Every midnight and epoch conversion below that uses this zone follows the summary zone.
	 * epochToLocalDateTime and epochToLocalDTime use the system default zone instead, and
	 * toEpochSeconds/fromEpochSeconds use UTC, so their results differ when these zones differ.
	 */
	private static final ZoneId zoneId = ZoneId.of(Constants.TIME_ZONE_FOR_SUMMARY);

	// used to find the day difference
	public long getDaysDifference(LocalDate previousDate, LocalDate currentDate) {
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		// converting to string
		String convertPreviousDate = dateTimeFormatter.format(previousDate);
		String convertCurrentDate = dateTimeFormatter.format(currentDate);

		org.joda.time.LocalDate dateBefore = org.joda.time.LocalDate.parse(convertPreviousDate);
		org.joda.time.LocalDate dateAfter = org.joda.time.LocalDate.parse(convertCurrentDate);
		// Math.abs makes argument order irrelevant, so swapping the two dates gives the same
		// count.
		long daysDifference = Math.abs(Days.daysBetween(dateBefore, dateAfter).getDays());

		return daysDifference;
	}

	// converting string to date timestamp
	public LocalDateTime convertStringToTimestamp(String dateString) {
		// Month abbreviation and AM/PM marker follow the default locale. Input not matching this
		// pattern throws DateTimeParseException.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d MMM, yyyy h:mm:ss a");
		LocalDateTime localDateTime = LocalDateTime.parse(dateString, formatter);
		return localDateTime;
	}

//	used to convert call duration in seconds to call duration(string) as HH:mm:ss
	public static String formatDuration(long durationInSeconds) {
		// Zero and negative durations both render as all zeros.
		if (durationInSeconds <= 0) {
			return "00:00:00";
		}

		java.time.Duration duration = java.time.Duration.ofSeconds(durationInSeconds);

		// Hours are not wrapped at 24, so 90061 seconds gives "25:01:01".
		long hours = duration.toHours();
		long minutes = (duration.toMinutes() % 60);
		long seconds = (duration.getSeconds() % 60);

		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	// A running call's seconds as LocalTime prints them ("00:01", "00:01:05"); a negative count is
	// 0, and a day or more goes on counting hours.
	public static String formatCallDuration(long seconds) {
		long secs = Math.max(0, seconds);
		return secs < 86400 ? LocalTime.ofSecondOfDay(secs).toString() : formatDuration(secs);
	}
	
	// Get start date and end date and return the duration
		public Integer getDurationInSeconds(LocalDateTime startTime, LocalDateTime endTime) {
			Duration duration = Duration.between(startTime, endTime);
			// Order-independent because of abs. Sub-second parts are dropped, and the int cast
			// overflows beyond Integer.MAX_VALUE seconds.
			return (int) duration.abs().getSeconds();
		}
		
		/**
		 * Returns either the formatted String or "", and zero is treated the same as null.
		 */
		public Object epochToLocalDateTime(Long epoch) {
			// Checking if epoch is null or zero then return empty string
			if (epoch == null || epoch == 0) {
				return "";
			}

			// if not then converting epoch to local datetime
			LocalDateTime localDateTime = LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(epoch),
					ZoneId.systemDefault());
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			String formatDateTime = localDateTime.format(formatter);
			return formatDateTime;

		}

	    private static final DateTimeFormatter formatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME;

	    public static Long toEpochSeconds(String dateTimeStr) {
	        // Seconds are dropped, so "...T10:15:42" gives the epoch for 10:15:00. The input is
	        // read as UTC.
	        LocalDateTime dateTime = LocalDateTime.parse(dateTimeStr, formatter).truncatedTo(ChronoUnit.MINUTES);
	        return dateTime.atZone(ZoneOffset.UTC).toInstant().getEpochSecond();
	    }

	    public static String fromEpochSeconds(Long epochSeconds) {
	        // A null argument fails on unboxing with NullPointerException.
	        LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneOffset.UTC);
	        return dateTime.format(formatter);
	    }

	    /**
	     * Unlike epochToLocalDateTime, null is rejected here rather than mapped to "".
	     */
	    public static LocalDateTime epochToLocalDTime(Long epoch) {
	        if (epoch == null) {
	            throw new IllegalArgumentException("Epoch value cannot be null");
	        }

	        // Convert epoch to Instant
	        Instant instant = Instant.ofEpochSecond(epoch);

	        // Convert Instant to LocalDateTime in the system's default time zone
	        return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
	    }
	    
	    /*
	     * Get midnight epoch (seconds) for the day of the given date-time
	     */

	    public Long getMidNightEpochFromDateTime(LocalDateTime dateTime) {
	        // Step 1: Set the time to midnight of the given day
	        LocalDateTime startOfDay = dateTime.toLocalDate().atStartOfDay();

	        // Step 2: Convert to epoch seconds in the summary time zone
	        return startOfDay.atZone(zoneId).toEpochSecond();
	    }
	    
	    /**
	     * Get midnight epoch from epoch seconds
	     * @param recordEpoch epoch in seconds
	     */
	    
	    public long getMidnightEpochFromEpoch(long recordEpoch) {

	        // Step 1: Convert Epoch (seconds) to ZonedDateTime
	        ZonedDateTime dateTimeZoned = Instant.ofEpochSecond(recordEpoch)
	                                           .atZone(zoneId);

	        // Step 2: Set time to midnight (00:00:00)
	        ZonedDateTime startOfDay = dateTimeZoned.toLocalDate().atStartOfDay(zoneId);

	        // Step 3: Convert back to Epoch in seconds
	        return startOfDay.toEpochSecond();
	    }

	    /**
	     * In a daylight-saving gap or overlap, atZone adjusts the local time, so toEpoch and
	     * toLocalDateTime may not round-trip exactly.
	     */
	    public long toEpoch(LocalDateTime dateTime) {
	        return dateTime.atZone(zoneId).toEpochSecond();
	    }

	    public LocalDateTime toLocalDateTime(long epochSeconds) {
	        return Instant.ofEpochSecond(epochSeconds).atZone(zoneId).toLocalDateTime();
	    }
}

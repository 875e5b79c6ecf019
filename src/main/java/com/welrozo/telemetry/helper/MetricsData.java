/*
 * Keeps named long counters for the whole process behind one lock; a missing key, or a key written
 * with null, reads back as 0.
 */
package com.welrozo.telemetry.helper;

import java.util.HashMap;
import java.util.Map;

public class MetricsData {
	private static final Map<String, Long> hashMap = new HashMap<>();
    /**
     * Reads and writes both synchronize on this object, so a plain HashMap is enough.
     */
    private static final Object lock = new Object();

    private MetricsData() {
	}
    public static void writeToHashMap(String key, Long value) {
        synchronized (lock) {
            hashMap.put(key, value);
        }
    }

    public static Long readFromHashMap(String key) {
        Long returnValue;
        synchronized (lock) {
            returnValue =hashMap.get(key);
            if(returnValue==null)
        	   returnValue=0L;
        }
        return returnValue;
    }
}

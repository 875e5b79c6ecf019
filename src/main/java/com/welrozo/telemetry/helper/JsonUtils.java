/*
 * Loads a JSON array from a classpath resource into a typed list with Jackson, and returns an
 * empty immutable list when the resource is missing or its content does not match the type.
 */
package com.welrozo.telemetry.helper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.core.io.ClassPathResource;

public class JsonUtils {
	public static <T> List<T> readListFromJson(String jsonPath, TypeReference<List<T>> typeRef) {
        try {
        	ObjectMapper objectMapper = new ObjectMapper();
        	InputStream inputStream = new ClassPathResource(jsonPath).getInputStream();
            return objectMapper.readValue(inputStream, typeRef);
        } catch (Exception e) {
        	// The exception is logged and swallowed, so callers cannot tell a failed read from a
        	// resource holding an empty array.
        	logger.error("Failed to read JSON from: {} {} {}", jsonPath, e.getMessage(), e);
            return Collections.emptyList();
        }
    }
	private static final Logger logger=LogManager.getLogger(JsonUtils.class);

}

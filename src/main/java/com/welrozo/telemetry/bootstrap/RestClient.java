/*
 * Provides the application's RestTemplate, built through Spring Boot's builder with 5000 ms
 * connect and read timeouts, so a stalled connection attempt or socket read fails after that time.
 */
package com.welrozo.telemetry.bootstrap;

import java.time.Duration;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestClient {
    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        return builder
            .setConnectTimeout(Duration.ofMillis(5000))
            .setReadTimeout(Duration.ofMillis(5000))
            .build();
    }
}

/*
 * Declares MessageApiService, a public class with no fields or methods.
 */
package com.welrozo.telemetry.service.main.messageApi.service;

public class MessageApiService {

}

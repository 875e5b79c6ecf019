package com.welrozo.telemetry.service.main.messageApi.model;

/**
 * Request body of the message filter endpoint. The filter reads none of its keys yet, so it has no
 * fields.
 */
public class MessageSearchModel {
}

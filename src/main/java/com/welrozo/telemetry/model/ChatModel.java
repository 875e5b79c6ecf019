/*
 * Groups chat request and message payloads as static nested classes. Each is a mutable Lombok bean
 * with field-based equality, a generated text form, and empty and all-fields constructors. The
 * outer class itself holds no state.
 */
package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

public class ChatModel {

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SendMessageRequest {
        private String kind;
        private String sender;
        private String target;
        private String content;
        private String messageType;
        /**
         * As a boxed Long, referenceId can stay null, and equals() treats null as different from
         * zero.
         */
        private Long referenceId;
        private String referenceUUID;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ReadUptoRequest {
        private String kind;
        private String sender;
        private String target;
        /**
         * uptoSequence is nullable, so an instance built with the no-arg constructor carries no
         * sequence until it is set.
         */
        private Long uptoSequence;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    public static class RefreshRequest {
        private Long conversationId;
        private Long sinceSequence;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    public static class OutboundMessage {
        private String messageId;
        private String messageType;
        /**
         * Lombok compares and prints this array by its elements, not by reference, so two messages
         * with equal recipient lists are equal.
         */
        private String[] recipients;
        private String messageSentBy;
        private String message;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    public static class VideoStreamStatus {
        private String streamId; // Identifier for the video stream
        private String conferenceNo; // Conference number associated with the stream
        private String status; // Status of the video stream
        private String videoStreamBy; // Identifier of the user streaming the video
    }
}

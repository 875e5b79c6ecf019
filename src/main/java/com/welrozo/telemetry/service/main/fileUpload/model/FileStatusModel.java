/*
 * Holds one user's read, delete and download flags for a file plus a department, as the request
 * body that createFileHistory stores.
 */
package com.welrozo.telemetry.service.main.fileUpload.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class FileStatusModel {
    private Integer fileId;

    private Boolean readByUser;

    private Boolean deleteByUser;

    private Boolean downloadByUser;

    private String department;
}

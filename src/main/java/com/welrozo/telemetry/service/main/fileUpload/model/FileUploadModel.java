package com.welrozo.telemetry.service.main.fileUpload.model;

import lombok.Getter;
import lombok.Setter;

/**
 * View of one uploaded file. createdOn is an Object because it holds either a LocalDateTime or an
 * empty string when the stored epoch is null or 0.
 */
@Getter
@Setter
public class FileUploadModel {
    private Integer id;

    private String createdBy;

    private Object createdOn;

    private String updatedBy;

    private String groupId;

    private String filePath;

    private String fileDescription;

    private String fileType;

    private String fileName;

    private String designation;
}

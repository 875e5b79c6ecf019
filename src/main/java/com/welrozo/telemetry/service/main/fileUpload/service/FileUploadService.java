/*
 * Reads uploaded-file records and each user's file history through Spring Data repositories and
 * turns entities into FileUploadModel objects. getAllFileUploads runs a filtered, sorted, paged
 * search, and getAll lists the files that match the caller's department or username. Before adding
 * a file, getAll asks isFileDelete whether the caller has hidden it. createFileHistory inserts or
 * updates one history row per username and file id, which is the row isFileDelete reads.
 * getFilePath releases a path only when mayRead allows it, and mayRead resolves the caller's
 * extension to a department and designation through UserService and ExtensionService.
 */
package com.welrozo.telemetry.service.main.fileUpload.service;

import com.welrozo.telemetry.bootstrap.JwtUserDetailConfiguration;
import com.welrozo.telemetry.db.telemetry.main.entity.FileUpload;
import com.welrozo.telemetry.db.telemetry.main.entity.FileUploadHistory;
import com.welrozo.telemetry.db.telemetry.main.repository.FileUploadHistoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.FileUploadRepository;
import com.welrozo.telemetry.db.telemetry.main.specification.FileUploadSpecification;
import com.welrozo.telemetry.db.users.main.entity.UserGroup;
import com.welrozo.telemetry.db.users.main.repository.UserGroupRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;
import com.welrozo.telemetry.service.main.fileUpload.model.FileStatusModel;
import com.welrozo.telemetry.service.main.fileUpload.model.FileUploadModel;
import com.welrozo.telemetry.service.pbx.ExtensionService;
import com.welrozo.telemetry.service.user.service.UserService;

import java.security.Principal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class FileUploadService {
    private static final Logger logger = LogManager.getLogger(FileUploadService.class);
    @Autowired
    FileUploadRepository fileUploadRepository;
    @Autowired
    DateFormatUtility dateFormatUtility;
    @Autowired
    UserService userService;
    @Autowired
    UserRepository userRepository;
    @Autowired
    UserGroupRepository userGroupRepository;
    @Autowired
    ExtensionService extensionService;
    @Autowired
    FileUploadHistoryRepository fileUploadHistoryRepository;
    @Autowired
    JwtUserDetailConfiguration jwtUserDetailConfiguration;

    /**
     * Returns everything from the last dot onward, dot included and lower-cased: "Clip.MP3" gives
     * ".mp3" and "a.tar.gz" gives ".gz". A null name or a name with no dot gives "", and a name
     * ending in a dot gives ".".
     */
    public String getFileExtension(String fileName) {
        return fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : "";
    }

    /**
     * Expects the dotted, lower-case form that getFileExtension produces, because matching is
     * exact and case-sensitive, so ".MP3" falls through to "others". A null argument throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public String determineFileType(String fileExtension) {
        switch (fileExtension) {
            case ".mp3":
            case ".wav":
            case ".aac":
            case ".flac":
            case ".ogg":
            case ".wma":
            case ".m4a":
            case ".aiff":
            case ".amr":
            case ".pcm":
            case ".alac":
            case ".dsd":
            case ".ape":
            case ".ra":
            case ".au":
            case ".mka":
            case ".mid":
                return "audio";

            case ".mp4":
            case ".avi":
            case ".mkv":
            case ".mov":
            case ".wmv":
            case ".flv":
            case ".webm":
            case ".mpeg":
            case ".3gp":
            case ".m4v":
            case ".mpg":
            case ".asf":
            case ".rm":
            case ".swf":
            case ".vob":
            case ".ts":
            case ".f4v":
            case ".mts":
            case ".m2ts":
            case ".divx":
                return "video";

            case ".jpg":
            case ".jpeg":
            case ".png":
            case ".gif":
            case ".bmp":
            case ".tiff":
            case ".svg":
            case ".webp":
            case ".ico":
            case ".heic":
            case ".psd":
            case ".eps":
            case ".raw":
            case ".cr2":
            case ".nef":
            case ".orf":
            case ".arw":
            case ".dng":
            case ".ai":
                return "image";

            // Any unlisted extension lands here, including "" and ".".
            default:
                return "others";
        }
    }

    /**
     * Builds the query from FileUploadSpecification, adds an optional sort, and fetches one
     * zero-based page. If the requested page is at or past the last page, the response reports
     * currentPage 0 but still carries that page's content, which is empty. For example, 25 records
     * at size 10 give 3 pages, so a request for page 5 returns currentPage 0 with no rows.
     */
    public RequestResponse getAllFileUploads(SearchRequest searchRequestData, Principal principal) {
        RequestResponse returnValue = new RequestResponse();

        Specification<FileUpload> filters = FileUploadSpecification.generateFilters(searchRequestData);

        // Stays null unless the direction is exactly "asc" or "desc", so "ASC" or "" produces an
        // unsorted page. A null direction throws NullPointerException here.
        Sort sort = null;
        // checking the provided sort column
        if (searchRequestData.getSortDirection().equals("asc")) {
            // A null or empty sortBy falls back to "name", so sortBy "" with "asc" sorts by name
            // ascending.
            sort = Sort
                    .by(new String[] { (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
                            ? searchRequestData.getSortBy()
                            : "name" })
                    .ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort
                    .by(new String[] { (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
                            ? searchRequestData.getSortBy()
                            : "name" })
                    .descending();
        }

        Page<FileUpload> page = null;
        // A page size of 0 is replaced by 10. PageRequest.of still rejects a negative page index
        // or a negative size with IllegalArgumentException.
        if (sort == null) {
            // adding the specification to file upload repository to dynamically generate the query
            page = fileUploadRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize()));
        } else {
            // adding the specification to file upload repository to dynamically generate the query
            page = fileUploadRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize(),
                            sort));
        }

        // setting the extracted data to our custom response class
        SearchResponse responseData = new SearchResponse();

        // checking if current page is past the last page (pages start at 0)
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() >= page.getTotalPages() ? 0L
                : searchRequestData.getCurrentPage().intValue());

        // setting the page size
        responseData.setPageSize(page.getSize());

        // calculating the total number of pages as per the page size
        responseData.setTotalPages(page.getTotalPages());

        // calculating the total items from the database
        responseData.setTotalRecords(page.getTotalElements());

        // adding the filtered data to the response
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

        // returning the filtered model data
        returnValue.setData(responseData);
        // Status is not set on this response, unlike the other methods that return
        // RequestResponse.
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Produces one model per entity in input order, and an empty list yields an empty list. Each
     * row makes its own ExtensionService call to fetch the uploader's designation. fileName is
     * left unset here; only getAll fills it.
     */
    public List<FileUploadModel> entityToModelConversion(List<FileUpload> FileUploads) {
        List<FileUploadModel> addValue = new ArrayList<>();
        for (FileUpload row : FileUploads) {
            FileUploadModel data = new FileUploadModel();
            data.setId(row.getId());
            data.setCreatedBy(row.getCreatedBy());
            data.setCreatedOn(dateFormatUtility.epochToLocalDateTime(row.getCreatedOn()));
            data.setFileDescription(row.getFileDescription());
            data.setFilePath(row.getFilePath());
            data.setFileType(row.getFileType());
            data.setGroupId(row.getGroupId());
            data.setDesignation(extensionService.getDesignationByUsername(row.getCreatedBy()));
            data.setUpdatedBy(row.getUpdatedBy());
            addValue.add(data);
        }
        return addValue;
    }

    /**
     * Returns null when the username is unknown or when the user has no group rows. When the user
     * belongs to several groups, the first row that findByUsers returns wins.
     */
    public Long getGroupId(String username) {
        return userRepository.findByUsername(username)
                .map(user -> {
                    List<UserGroup> list = userGroupRepository.findByUsers((long) user.getId());
                    return list.isEmpty() ? null : list.get(0).getGroup();
                })
                .orElse(null);
    }

    /**
     * Returns the text "Id doesn't exist" instead of null when no row matches, or when the caller
     * may not read the file, so a caller cannot tell a miss from a path without comparing against
     * that text.
     */
    public String getFilePath(Integer id, Principal principal) {
        // Spring Data's findById rejects a null id with IllegalArgumentException. When the row
        // exists, the read check runs only after the lookup.
        Optional<FileUpload> fileUpload = fileUploadRepository.findById(id);
        if (fileUpload.isPresent() && mayRead(fileUpload.get(), principal.getName())) {
            return fileUpload.get().getFilePath();
        }
        return "Id doesn't exist";
    }

    /**
     * The uploader, the recipient user (by username, or by the designation that the upload's chat
     * message goes to), a member of the recipient group's department, and the administrators.
     */
    private boolean mayRead(FileUpload row, String username) {
        // The checks that need no lookup run first, so the uploader, the named recipient or the
        // literal username "admin" are admitted before any service calls.
        if (username.equals(row.getCreatedBy()) || username.equals(row.getUserId()) || "admin".equals(username)) {
            return true;
        }
        // Maps the caller's contact number to an extension, then the extension to a department.
        // The designation for the same extension is compared against the row's userId.
        String extension = userService.getContactNumber(username);
        String department = extensionService.getDepartment(extension);
        // The null check on userId and hasText on department stop a caller with no department from
        // matching a row whose groupId is also empty or null.
        return (row.getUserId() != null && row.getUserId().equals(extensionService.getDesignation(extension)))
                || (StringUtils.hasText(department) && department.equals(row.getGroupId()))
                || jwtUserDetailConfiguration.hasRole(username, "ROLE_ADMIN")
                || jwtUserDetailConfiguration.hasRole(username, "ROLE_NMSADMIN");
    }

    /**
     * Lists files whose groupId equals the caller's department or whose userId equals the caller's
     * username, then leaves out the ones this caller has flagged as deleted. Each remaining row
     * costs one history lookup and one designation lookup.
     */
    public RequestResponse getAll(Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // Any failure, including a null principal or a repository error, ends with status -1. Only
        // the exception message is logged.
        try {
            String extension = userService.getContactNumber(principal.getName());
            // hasText treats null, empty and whitespace-only extensions as unset, and that case
            // still returns status 0 with a prompt to set the extension.
            if (StringUtils.hasText(extension)) {
                String department = extensionService.getDepartment(extension);
                List<FileUpload> list = fileUploadRepository.findByGroupIdOrUserId(department,
                        principal.getName());
                List<FileUploadModel> addValue = new ArrayList<>();
                for (FileUpload row : list) {
                    // The hiding applies to this caller only, because the flag lives in the
                    // caller's own history row and other users still see the file.
                    if (!isFileDelete(principal.getName(), row.getId())) {
                        FileUploadModel data = new FileUploadModel();
                        data.setId(row.getId());
                        data.setCreatedBy(row.getCreatedBy());
                        data.setCreatedOn(dateFormatUtility.epochToLocalDateTime(row.getCreatedOn()));
                        data.setFileDescription(row.getFileDescription());
                        data.setFilePath(row.getFilePath());
                        data.setFileType(row.getFileType());
                        data.setGroupId(row.getGroupId());
                        data.setDesignation(extensionService.getDesignationByUsername(row.getCreatedBy()));
                        data.setUpdatedBy(row.getUpdatedBy());
                        // Joins the designation and the formatted creation time with a dot, so
                        // "Manager" and "T" give "Manager.T". A null designation gives "null.T".
                        data.setFileName(data.getDesignation() + "." + data.getCreatedOn());
                        addValue.add(data);
                    }
                }
                returnValue.setStatus(0);
                returnValue.setMessage("OK");
                returnValue.setData(addValue);
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(0);
                returnValue.setMessage("Please set the extension of user");
                returnValue.setMessageDetail("user-profile contact not saved");
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            returnValue.setStatus(-1);
            returnValue.setMessage("Contact to Administrator");
            returnValue.setMessageDetail("Something went wrong");
        }
        return returnValue;
    }

    /**
     * Works as an upsert keyed on the caller's username and the file id. An existing row has all
     * three flags overwritten with the request's values, nulls included, and its department is
     * left unchanged. A new row takes its department and file id from the request. Both paths look
     * up the file name once for the log line and once for the message.
     */
    public RequestResponse createFileHistory(FileStatusModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        try {

            Optional<FileUploadHistory> getData = fileUploadHistoryRepository.findByUsernameAndFileId(principal.getName(),
                    data.getFileId());
            if (getData.isPresent()) {
                // Copies each flag as given, so a request that sets only readByUser clears
                // deleteByUser to null, and isFileDelete then reports the file as not deleted.
                getData.get().setDeleteByUser(data.getDeleteByUser());
                getData.get().setDownloadByUser(data.getDownloadByUser());
                getData.get().setReadByUser(data.getReadByUser());
                getData.get().setUsername(principal.getName());
                getData.get().setUpdatedBy(principal.getName());
                // Timestamps are stored as epoch seconds.
                getData.get().setUpdatedOn(Instant.now().getEpochSecond());
                fileUploadHistoryRepository.save(getData.get());
                logger.info("data create for user:{} and fileName is:{}", principal.getName(),
                        getFileName(data.getFileId()));
                returnValue.setStatus(0);
                returnValue.setMessage("Data update successfully");
                returnValue.setMessageDetail(
                        "data create for user:" + principal.getName() + "and fileName is:" + getFileName(data.getFileId()));

            } else {
                // Only a newly created row gets createdBy, createdOn, department and fileId; the
                // update branch never sets them.
                FileUploadHistory record = new FileUploadHistory();
                record.setCreatedBy(principal.getName());
                record.setUsername(principal.getName());
                record.setCreatedOn(Instant.now().getEpochSecond());
                record.setDeleteByUser(data.getDeleteByUser());
                record.setReadByUser(data.getReadByUser());
                record.setDownloadByUser(data.getDownloadByUser());
                record.setDepartment(data.getDepartment());
                record.setFileId(data.getFileId());
                fileUploadHistoryRepository.save(record);
                logger.info("data update for user:{} and fileName is:{}", principal.getName(),
                        getFileName(data.getFileId()));
                returnValue.setStatus(0);
                returnValue.setMessage("Data update successfully");
                returnValue.setMessageDetail(
                        "data update for user:" + principal.getName() + "and fileName is:" + getFileName(data.getFileId()));

            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to update data");
            returnValue.setMessageDetail("Contact to Administrator");
        }
        return returnValue;
    }

    /**
     * Returns "" when no row has this id, and a null id throws from findById.
     */
    public String getFileName(Integer id) {
        Optional<FileUpload> data = fileUploadRepository.findById(id);
        if (data.isPresent()) {
            return data.get().getFileName();
        }
        return "";
    }

    /**
     * Returns true only when a history row exists and its flag is exactly Boolean.TRUE. A missing
     * row, a null flag or false all count as not deleted.
     */
    public boolean isFileDelete(String username, Integer fileId) {
        Optional<FileUploadHistory> getData = fileUploadHistoryRepository.findByUsernameAndFileId(username, fileId);
        if (getData.isPresent() && Boolean.TRUE.equals(getData.get().getDeleteByUser())) {
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Carries out monitor service persistence for the controller, and each method reports its outcome
 * in a new RequestResponse. Create and delete catch repository exceptions and report status -1,
 * while update and list catch nothing, so their exceptions reach the caller. Update and delete
 * first look the record up by id. Listing turns a SearchRequest into a specification, an optional
 * sort and a page request, then packs the resulting page into a SearchResponse.
 */
package com.welrozo.telemetry.service.main.monitorService.service;

import com.welrozo.telemetry.db.telemetry.main.entity.MonitorService;
import com.welrozo.telemetry.db.telemetry.main.repository.MonitorServiceRepository;
import com.welrozo.telemetry.db.telemetry.main.specification.MonitorServiceSpecification;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;
import com.welrozo.telemetry.service.main.monitorService.model.MonitorServiceModel;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class MonitorServiceService {
    private static final Logger logger = LogManager.getLogger(MonitorServiceService.class);
    /**
     * Spring Data repository providing findById, save, deleteById and specification-based paged
     * findAll.
     */
    @Autowired
    MonitorServiceRepository monitorServiceRepository;


    /**
     * Copies only code, duration, port and service name into a new entity. Status 0 means it was
     * saved. Any exception while building or saving gives status -1 with generic text, and the
     * cause goes only to the error log.
     */
    public RequestResponse createMonitorService(MonitorServiceModel data) {
        logger.debug("create new monitorService : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            MonitorService monitorService = new MonitorService();
            monitorService.setCode(data.getCode());
            monitorService.setDuration(data.getDuration());
            monitorService.setPortNumber(data.getPortNumber());
            monitorService.setServiceName(data.getServiceName());
            monitorServiceRepository.save(monitorService);
            returnValue.setStatus(0);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("monitorService created successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to create monitorService");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }


    /**
     * Partial update: fields left null in the model keep their stored values, so this call cannot
     * clear a field. For example, a model with id 3 and only portNumber 8080 changes just the port
     * of record 3. A missing record returns status -1 before anything is saved.
     */
    public RequestResponse updateById(MonitorServiceModel data) {
        logger.debug("Update monitorService {}", data);
        RequestResponse returnValue = new RequestResponse();
        // Sits outside any try block, so repository errors here propagate to the caller instead of
        // becoming status -1.
        Optional<MonitorService> monitorService = monitorServiceRepository.findById(data.getId());
        if (!monitorService.isPresent()) {
            returnValue.setStatus(-1);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("monitorService not found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        if (data.getCode() != null) {
            monitorService.get().setCode(data.getCode());
        }
        if (data.getDuration() != null) {
            monitorService.get().setDuration(data.getDuration());
        }
        if (data.getPortNumber() != null) {
            monitorService.get().setPortNumber(data.getPortNumber());
        }
        if (data.getServiceName() != null) {
            monitorService.get().setServiceName(data.getServiceName());
        }
        monitorServiceRepository.save(monitorService.get());
        returnValue.setStatus(0);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("monitorService Updated successfully");
        logger.info(returnValue.getMessage());
        return returnValue;

    }

    /**
     * The existence check lets a missing id report "Record Not found" without calling deleteById.
     * Both failure paths give status -1, and success sets no message detail.
     */
    public RequestResponse deleteMonitorServiceById(Long id) {
        logger.debug("Delete monitorService id {}", id);
        RequestResponse returnValue = new RequestResponse();
        Optional<MonitorService> monitorService = monitorServiceRepository.findById(id);
        if (monitorService.isPresent()) {
            try {
                monitorServiceRepository.deleteById(id);
                returnValue.setStatus(0);
                returnValue.setMessage("monitorService deleted");
                logger.info(returnValue.getMessage());
            } catch (Exception ex) {
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to delete monitorService");
                returnValue.setMessageDetail("Contact with your administrator");
                logger.error(returnValue.getMessageDetail(), ex);
            }
        } else {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to delete record");
            returnValue.setMessageDetail("Record Not found");
            logger.error(returnValue.getMessageDetail());
        }
        return returnValue;

    }

    /**
     * Sets only data and message on the response, not status or message detail.
     */
    public RequestResponse getMonitorServiceByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<MonitorService> filters = MonitorServiceSpecification.generateFilters(searchRequestData);
        // sortDirection is matched exactly and case-sensitively: "asc" or "desc" sort by sortBy,
        // while any other value, such as "ASC", leaves sort null and the query unsorted.
        Sort sort = null;
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        // The two branches differ only in whether the sort goes to PageRequest.of. Pages are
        // zero-based, and Spring rejects a negative page index or a negative size. With pageSize 0
        // and currentPage 2, the request is page 2 of size 10, which covers rows 20 to 29.
        Page<MonitorService> page = null;
        if (sort == null) {
            page = monitorServiceRepository.findAll(filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()
                    )

            );
        } else {
            page = monitorServiceRepository.findAll(filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(),
                            sort

                    )
            );
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page past the last one is reported as 0. For example, page 7 with 5 total
        // pages reports 0, as does page 5, while page 4 is kept. An empty result has 0 total pages, so page 0
        // stays 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() >= page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // getSize is the requested page size, not the number of rows returned. With pageSize 0 and
        // 23 matches, page 2 reports size 10 but holds 3 rows.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;

    }

}

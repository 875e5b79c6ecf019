/*
 * Creates, reads, marks as read, pages and deletes alert records through the injected repository,
 * copying each stored entity field by field into an AlertDetailModel. Every public method except
 * getSize packs its outcome into a RequestResponse carrying a status, message, detail and, where
 * relevant, data or an issue code. Only createAlertDetail, getById and deleteById catch exceptions
 * and turn them into an error response; the others let repository exceptions reach the caller. The
 * read flag drives most methods: creation copies it from the input, updateById and updateAll set
 * it to true, and getAllFalse and getSize pass false to the repository. The class keeps no state
 * beyond the repository, so its methods need no particular call order.
 */
package com.welrozo.telemetry.service.coralnms.alert_detail.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.AlertDetail;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.AlertDetailRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.specification.AlertDetailSpecification;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;
import com.welrozo.telemetry.service.coralnms.alert_detail.model.AlertDetailModel;
import com.welrozo.telemetry.service.coralnms.alert_detail.model.MultipleAlertDetail;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.support.PagedListHolder;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
public class AlertDetailService {
    private static final Logger logger= LogManager.getLogger(AlertDetailService.class);
    /**
     * Injected by Spring; every method reads or writes through this one repository.
     */
    @Autowired
    private AlertDetailRepository alertDetailRepository;

    /**
     * Saves one entity per input row with a separate save call each, ignoring any id in the row.
     * An empty list returns OK with nothing saved. A null list makes the loop throw inside the
     * try, so it ends in the general catch. The loop stops at the first failing row, so rows saved
     * before it are left as the repository saved them while the response reports failure.
     */
    public RequestResponse createAlertDetail(MultipleAlertDetail records) {
        logger.debug("create new alertDetail : {} ",records);
        RequestResponse returnValue=new RequestResponse();
        try{
            for(AlertDetailModel row: records.getAlertDetailModel())
            {
                AlertDetail alertDetail=new AlertDetail();
                alertDetail.setAlertType(row.getAlertType());
                alertDetail.setIp(row.getIp());
                alertDetail.setMessage(row.getMessage());
                // The model's read field is a primitive boolean, so a row that never set it is
                // saved as unread.
                alertDetail.setRead(row.isRead());
                alertDetail.setMessageDetail(row.getMessageDetail());
                // Stamped from the server clock; any alertDate sent in the row is discarded.
                alertDetail.setAlertDate(LocalDateTime.now());
                alertDetail.setEventId(row.getEventId());
                alertDetailRepository.save(alertDetail);
            }

            returnValue.setStatus(0);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("alertDetail created successfully");
            logger.info(returnValue.getMessage());
        }

        catch(DataIntegrityViolationException ex) {
            returnValue.setStatus(-1);
            returnValue.setIssue(Constants.NodeStatus.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to Create");
            returnValue.setMessageDetail("Read constraint can not be null");
            logger.error(returnValue.getMessageDetail(),ex);

        }catch(Exception e){
        returnValue.setStatus(-1);
        returnValue.setIssue(Constants.NodeStatus.BAD_CREDENTIAL);
        returnValue.setMessage("Unable to create user");
        returnValue.setMessageDetail("Contact with administrator");
        logger.error(returnValue.getMessageDetail(),e);
    }
    return returnValue;
}

    /**
     * Looks the id up once and copies every entity field into a new model. A missing id still
     * returns status 0 with no data set, so callers tell absence apart by the message, not by the
     * status. A null id makes findById throw, and that lands in the catch below.
     */
    public RequestResponse getById(Long id) {
        RequestResponse returnValue=new RequestResponse();
        try{
            Optional<AlertDetail> alertDetail=alertDetailRepository.findById(id);
            if(alertDetail.isPresent())
            {
                AlertDetailModel data=new AlertDetailModel();
                data.setId(alertDetail.get().getId());
                data.setAlertType(alertDetail.get().getAlertType());
                data.setIp(alertDetail.get().getIp());
                data.setMessage(alertDetail.get().getMessage());
                data.setRead(alertDetail.get().isRead());
                data.setMessageDetail(alertDetail.get().getMessageDetail());
                data.setAlertDate(alertDetail.get().getAlertDate());
                data.setEventId(alertDetail.get().getEventId());

                returnValue.setStatus(0);
                returnValue.setMessage("alertDetail Found");
                returnValue.setData(data);
                logger.info(returnValue.getMessage());
            }
            else
            {
                returnValue.setStatus(0);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");
            }
        }
        catch(Exception e){
            returnValue.setIssue(Constants.NodeStatus.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");
            logger.error(returnValue.getMessageDetail(),e);
        }
        return returnValue;
    }

    /**
     * Loads every record in the order the repository method returns them, converts each one to a
     * model, and returns the whole list unpaged; an empty table gives an empty list with status 0.
     */
    public RequestResponse getAll() {
        List<AlertDetail> list = alertDetailRepository.findAllByOrderByIdDesc();
        List<AlertDetailModel> addValue = new ArrayList<AlertDetailModel>();
        RequestResponse returnValue=new RequestResponse();
        for(AlertDetail alertDetail:list){
            AlertDetailModel data=new AlertDetailModel();
            data.setId(alertDetail.getId());
            data.setAlertType(alertDetail.getAlertType());
            data.setIp(alertDetail.getIp());
            data.setMessage(alertDetail.getMessage());
            data.setRead(alertDetail.isRead());
            data.setMessageDetail(alertDetail.getMessageDetail());
            data.setAlertDate(alertDetail.getAlertDate());
            data.setEventId(alertDetail.getEventId());
            addValue.add(data);
        }
        returnValue.setStatus(0);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Sets read to true and saves, so calling it on a record that is already read just saves it
     * again unchanged. An unknown id returns early with RECORDS_NOT_FOUND and nothing is saved.
     */
    public RequestResponse updateById(Long id) {
        logger.debug("Update AlertDetail {}",id);
        RequestResponse returnValue=new RequestResponse();
        Optional<AlertDetail> alertDetail=alertDetailRepository.findById(id);
        if(!alertDetail.isPresent())
        {
            returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("AlertDetail not found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        alertDetail.get().setRead(true);
        alertDetailRepository.save(alertDetail.get());
        returnValue.setStatus(0);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("AlertDetail Updated successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }


    /**
     * Loads every unread record sorted on sortBy, converts them all, then pages the list in
     * memory. Every unread row is therefore read and converted on each call, whatever page is
     * asked for.
     */
    public RequestResponse getAllFalse(SearchRequest searchRequest) {
        List<AlertDetail> list;
        // Any direction other than "descending", in any letter case, sorts ascending. That
        // includes "desc", which getAlertDetailByFilter treats as descending.
        if (searchRequest.getSortDirection().equalsIgnoreCase("descending")) {
              list = alertDetailRepository.findAllByRead(false, Sort.by(Sort.Direction.DESC, searchRequest.getSortBy()));
        } else {
             list = alertDetailRepository.findAllByRead(false, Sort.by(Sort.Direction.ASC, searchRequest.getSortBy()));
        }
        List<AlertDetailModel> addValue = new ArrayList<AlertDetailModel>();
        RequestResponse returnValue=new RequestResponse();
        for(AlertDetail alertDetail:list){
            AlertDetailModel data=new AlertDetailModel();
            data.setId(alertDetail.getId());
            data.setAlertType(alertDetail.getAlertType());
            data.setIp(alertDetail.getIp());
            data.setMessage(alertDetail.getMessage());
            data.setRead(alertDetail.isRead());
            data.setMessageDetail(alertDetail.getMessageDetail());
            data.setAlertDate(alertDetail.getAlertDate());
            data.setEventId(alertDetail.getEventId());
            addValue.add(data);
        }
        // Pages are numbered from 0, and PagedListHolder clamps a page past the end to the last
        // one. For example, with 25 unread rows and a page size of 10 there are 3 pages, and a
        // request for page 5 returns rows 20 to 24.
        PagedListHolder<AlertDetailModel> pages=new PagedListHolder(addValue);
        // setPage runs first and marks the page as chosen, so the setPageSize call that follows
        // keeps that page instead of resetting it to 0.
        pages.setPage(searchRequest.getCurrentPage());
        pages.setPageSize(searchRequest.getPageSize());
        returnValue.setStatus(0);
        returnValue.setMessage("OK");
        returnValue.setData(pages.getPageList());
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Builds a JPA Specification from the request, then filters, sorts and pages in the database
     * instead of in memory. It wraps the page metadata and the loaded entities in a
     * SearchResponse.
     */
    public RequestResponse getAlertDetailByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();

        Specification<AlertDetail> filters = AlertDetailSpecification.generateFilters(searchRequestData);

        Sort sort = null;

        // Only the exact lowercase values "asc" and "desc" set a sort. Any other value, such as
        // "ASC" or "descending", leaves sort null, and the query then runs without an explicit
        // order.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<AlertDetail> page = null;

        if (sort == null){
            // A page size of 0 falls back to 10, because PageRequest.of rejects any size below 1.
            // A negative page or a negative size still makes PageRequest.of throw.
            page = alertDetailRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));

        }
        else{
            page = alertDetailRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();

        // A requested page past the last is reported as 0. Pages start at 0, so with 3 pages a
        // request for page 3 or page 4 reports 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() >= page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());

        // This is the requested page size, for example 10 after the fallback, and not the number
        // of rows on this page.
        responseData.setPageSize(page.getSize());

        responseData.setTotalPages(page.getTotalPages());

        responseData.setTotalRecords(page.getTotalElements());

        // These are the entities as loaded, not converted to AlertDetailModel as the other read
        // methods do.
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");

        logger.info(returnValue.getMessage());

        return returnValue;

    }

    /**
     * Counts unread records by loading them all and taking the size of the list. The count comes
     * back as a plain int, not wrapped in a RequestResponse.
     */
    public int getSize(){
        List<AlertDetail> list = alertDetailRepository.findByRead(false);
        return list.size();

    }
    /**
     * Checks that the record exists first, so an unknown id gets RECORDS_NOT_FOUND and deleteById
     * is never called for it. Any exception, including the one a null id triggers, becomes status
     * -1 with UNKNOWN_ERROR.
     */
    public RequestResponse deleteById(Long id) {
        RequestResponse returnValue=new RequestResponse();
        try{
            Optional<AlertDetail> alertDetail=alertDetailRepository.findById(id);
            if(alertDetail.isPresent())
            {
                alertDetailRepository.deleteById(id);
                returnValue.setStatus(0);
                returnValue.setMessage("deleted");
                returnValue.setMessageDetail("Record deleted successfully");
            }
            else {
                returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Records not found");
            }

        }
        catch(Exception e){
            returnValue.setIssue(Constants.NodeStatus.UNKNOWN_ERROR);
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to delete alertDetail");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.error(returnValue.getMessageDetail(),e);
        }
        return returnValue;
    }

    /**
     * Marks each id as read in list order, saving one at a time, and a repeated id is simply saved
     * again. The first unknown id stops the loop. For ids [4, 9, 7] with 9 missing, 4 stays saved
     * as read, 7 is untouched, and the reply is RECORDS_NOT_FOUND. An empty list returns Updated
     * with nothing saved.
     */
    public RequestResponse updateAll(List<Long> ids) {
        RequestResponse returnValue=new RequestResponse();
        for(Long id:ids){
            Optional<AlertDetail> alertDetail=alertDetailRepository.findById(id);
            if(!alertDetail.isPresent())
            {
                returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("alertDetail not found");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
            alertDetail.get().setRead(true);
            alertDetailRepository.save(alertDetail.get());
        }
            returnValue.setStatus(0);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("alertDetail Updated successfully");
            logger.info(returnValue.getMessage());
            return returnValue;
    }

    /**
     * Collects only the ids that exist, skipping missing ones without a word, then removes the
     * whole batch in one deleteAll call. The reply is OK even when no id matched: for [3, 8] with
     * only 3 stored, record 3 is deleted and the reply still reports success.
     */
    public RequestResponse deleteMultipleRecords(List<Long> ids) {
        RequestResponse returnValue=new RequestResponse();
        List<AlertDetail> addValue=new ArrayList<>();
        for(Long id:ids)
        {
            Optional<AlertDetail> alertDetail=alertDetailRepository.findById(id);
            if(alertDetail.isPresent()){
                addValue.add(alertDetail.get());
            }
        }
        // An empty list reaches deleteAll when none of the ids exist, and the method still goes on
        // to report OK.
        alertDetailRepository.deleteAll(addValue);
        returnValue.setIssue(Constants.NodeStatus.OK);
        returnValue.setStatus(0);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("records has been deleted");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}

/*
 * Builds a JPA Criteria Specification for CategoryService from a SearchRequest. generateFilters
 * returns an anonymous Specification whose toPredicate clears and refills a predicate list on
 * every call. The list holds an optional text search on the sortBy column, read according to
 * sortDataType, then each advanced filter as a from or to bound on strings or dates. All
 * predicates are ANDed together. Date bounds are compared in epoch milliseconds.
 */
package com.welrozo.telemetry.db.telemetry.main.specification;

import com.welrozo.telemetry.db.telemetry.main.entity.CategoryService;
import com.welrozo.telemetry.model.AdvanceFilter;
import com.welrozo.telemetry.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class CategoryServiceSpecification {
    /**
     * Reports date values that fail to parse; the affected bound is then left out.
     */
    private static final Logger logger = LogManager.getLogger(CategoryServiceSpecification.class);

    /**
     * Private, so the class only holds the static factory.
     */
    private CategoryServiceSpecification() {
    }

    /**
     * The Specification keeps searchRequestData by reference and reads it only when toPredicate
     * runs.
     */
    public static Specification<CategoryService> generateFilters(SearchRequest searchRequestData) {
        Specification<CategoryService> returnValue = new Specification<CategoryService>() {

            // Emptied at the start of each toPredicate, since one Specification can be turned into
            // more than one query, such as a page and its count.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive contains: "Net" becomes lower(column) like "%net%". Empty or null
            // values and empty field names add nothing, and a null field name throws.
            private void addFilter(Root<CategoryService> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and matched as a substring, so 7 also matches 17 and 70.
            private void addFilter(Root<CategoryService> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }
            
            // Same substring match for Long values.
            private void addFilter(Root<CategoryService> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }
            
            // Equality on a primitive, so only an empty field name skips it.
            private void addFilterBoolean(Root<CategoryService> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }
            
            // Lower bound in lowercase string order: "m" keeps "mail" and "zone" but not "data".
            private void addFromFilterString(Root<CategoryService> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if(!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }
            
            // Upper bound in string order, so "m" excludes "mail", which sorts after "m".
            private void addToFilterString(Root<CategoryService> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if(!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }                
            }
            
            // Inclusive lower bound with the column read as Long; date filters pass epoch
            // milliseconds here.
            private void addFromFilterNumber(Root<CategoryService> root, CriteriaBuilder criteriaBuilder, String filedName, Long value) {
                if(!filedName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(filedName).as(Long.class), value));
                }
            }
            
            // Inclusive upper bound on the column as mapped, without the Long cast of the lower
            // bound.
            private void addToFilterNumber(Root<CategoryService> root, CriteriaBuilder criteriaBuilder, String filedName, Long value) {
                if(!filedName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(filedName), value));
                }                
            }

            // Builds the predicates for this query and ANDs them. An empty list yields a
            // conjunction that matches every row.
            public Predicate toPredicate(Root<CategoryService> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // The search applies only to non-empty text, and sortDataType must then be
                // non-null; unknown types add no filter.
                if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    // Search the sort column, interpreting the text by the column's declared data type
                    if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Text that is not an int, or is out of range, throws and is
                            // swallowed, so the search adds no filter.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        }catch (Exception ignored) {}
                    }else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            // Likewise, text that is not a valid long is dropped silently.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        }catch (Exception ignored) {}
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Any text other than "true", ignoring case, searches for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }
                // advancedFilters must be non-null, as must each dataType. Types other than string
                // and date, and directions other than from and to, are ignored.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if(filter.getDataType().equalsIgnoreCase("string")) {
                        if(filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                    if(filter.getDataType().equalsIgnoreCase("date")) {
                        if(filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // SimpleDateFormat is lenient by default and parses to midnight in
                                // the JVM's default time zone; a new formatter is made for each
                                // parse.
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                // Passes milliseconds unchanged, whereas the alert history filters
                                // divide by 1000.
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
                            }catch (ParseException e){
                                // Logs the malformed value and skips only this bound.
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if(filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                // Adds a full day of 86,400,000 ms, so for midnight M the bound is
                                // M + 86,400,000. Because the bound is inclusive, it also keeps a
                                // row stamped exactly at the next midnight.
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000);
                            }catch (ParseException e){
                                // A bad date is logged and leaves this bound out.
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // All predicates must hold together.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}

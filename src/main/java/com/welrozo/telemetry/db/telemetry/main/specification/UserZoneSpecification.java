/*
 * Builds a Spring Data JPA Specification for UserZone queries from a SearchRequest. When a query
 * runs, toPredicate adds at most one predicate for the free-text search: its kind is chosen by
 * sortDataType and it targets the sortBy attribute. It then adds range predicates for each
 * advanced filter whose data type is "string" or "date", and joins everything with AND. The helper
 * methods append to one predicates list held by the anonymous Specification, and toPredicate
 * empties that list first. Date filters become epoch-second bounds.
 */
package com.welrozo.telemetry.db.telemetry.main.specification;

import com.welrozo.telemetry.db.telemetry.main.entity.UserZone;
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

/**
 * Holder for a static factory; it keeps no state of its own.
 */
public class UserZoneSpecification {

    /**
     * Used only to record date filter values that fail to parse.
     */
    private static final Logger logger = LogManager.getLogger(UserZoneSpecification.class);

    private UserZoneSpecification() {
    }

    /**
     * The request is captured by reference and read each time toPredicate runs, not here. Every
     * fieldName passed on must be a non-null UserZone attribute name, because isEmpty and root.get
     * are called on it.
     */
    public static Specification<UserZone> generateFilters(SearchRequest searchRequestData) {
        Specification<UserZone> returnValue = new Specification<UserZone>() {

            // A field of the anonymous Specification; each toPredicate call clears it before
            // appending, so every query gets its own predicates.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match on a text column. For example, value "Zone" becomes
            // lower(column) LIKE "%zone%". A null or empty value adds nothing.
            private void addFilter(Root<UserZone> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {

                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));

                }

            }

            // The column is cast to text and matched as a substring, so the value 12 gives "%12%"
            // and matches 12, 112 and 120.
            private void addFilter(Root<UserZone> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {

                if (!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

                }

            }

            // Same substring match as the Integer overload, for long values.
            private void addFilter(Root<UserZone> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {

                if (!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

                }

            }

            // Exact match; a primitive value cannot be null, so only the field name is checked.
            private void addFilterBoolean(Root<UserZone> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    boolean value) {

                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }

            }

            // Lexicographic lower bound on the lower-cased column. With "b", "banana" passes and
            // "apple" does not.
            private void addFromFilterString(Root<UserZone> root, CriteriaBuilder criteriaBuilder, String filedName,
                    String value) {
                if (!filedName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates
                            .add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }

            }

            // Lexicographic upper bound. With "m", "mango" is excluded because it sorts after "m".
            private void addToFilterString(Root<UserZone> root, CriteriaBuilder criteriaBuilder, String filedName,
                    String value) {
                if (!filedName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }

            }

            private void addFromFilterNumber(Root<UserZone> root, CriteriaBuilder criteriaBuilder, String filedName,
                    Long value) {
                // The column is read as a Long; date filters pass epoch seconds here.
                if (!filedName.isEmpty() && (value != null) ) {
                    predicates
                            .add(criteriaBuilder.greaterThanOrEqualTo(root.get(filedName).as(Long.class), value));
                }

            }

            private void addToFilterNumber(Root<UserZone> root, CriteriaBuilder criteriaBuilder, String filedName,
                    Long value) {
                if (!filedName.isEmpty() && (value != null) ) {
                    // The column is compared as stored, against epoch seconds from the date
                    // branch.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(filedName), value));
                }

            }

            public Predicate toPredicate(Root<UserZone> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Predicates from an earlier call were built from another query's root and
                // builder, so they must not carry over.
                predicates.clear();
                // A null or empty search skips this block. Otherwise sortDataType must be
                // non-null, and a type other than the four below adds no search predicate.
                if ((searchRequestData.search != null) && !searchRequestData.search.isEmpty()) {

                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // Text that is not a number, such as "abc", is dropped quietly, so the
                        // query still runs with the remaining filters.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception _ignore) {
                            // do nothing
                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception _ignore) {
                            // do nothing
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // Only "true" in any case parses as true, so "yes" filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
                                Boolean.parseBoolean(searchRequestData.search));
                    }
                }
                // advancedFilters must be non-null. Direction "from" sets a lower bound and "to"
                // an upper bound; data types other than string and date are ignored.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                            // Parsed as midnight in the JVM default time zone, then compared as
                            // epoch seconds like the stored epochs.
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                            // SimpleDateFormat is lenient by default, so a month of 13 rolls into
                            // the next year. Trailing text after the pattern is ignored.
                            addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() / 1000);
                            } catch (ParseException e) {
                                // An unparseable date is logged and its filter skipped; the other
                                // predicates still apply.
                                logger.error("Error while parsing date {}", filter.getValue(),e);
                            }
                        }

                        // For midnight at T milliseconds, with T a multiple of 1000, the bound is
                        // T/1000 + 86,400 − 1 = T/1000 + 86,399 seconds.
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                            // Adding 86,400,000 ms, less one second, moves the bound to the end of
                            // the given day, so all of it is included and the next midnight is not.
                            addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), (date.getTime() + (24 * 60 * 60* 1000)) / 1000 - 1);
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(),e);
                            }
                        }
                    }

                }

                // With no predicates, and() yields a conjunction that is true, so every row
                // matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        // No query is built yet; JPA calls toPredicate when the repository executes.
        return returnValue;

    }

}

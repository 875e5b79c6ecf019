/*
 * Builds a Spring Data JPA Specification for User rows from a SearchRequest: an optional search
 * term applied to the sort column, plus a list of advanced range filters. Each time the query is
 * built, toPredicate empties a shared predicate list, the helper methods append conditions to it,
 * and the list is joined with AND. Text searches match case-insensitive substrings, numeric
 * searches match digits inside the column's text form, and advanced filters set inclusive lower
 * and upper bounds on strings or dates. Empty or unparseable inputs add no condition.
 */
package com.welrozo.telemetry.db.users.main.specification;

import com.welrozo.telemetry.db.users.main.entity.User;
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

public class UserSpecification {

    private static final Logger logger = LogManager.getLogger(UserSpecification.class);

    /**
     * Private so the class is used only through its static factory.
     */
    private UserSpecification() {
    }

    /**
     * Returns a specification that reads searchRequestData each time it is evaluated, so changes
     * to the request after this call still affect the query.
     */
    public static Specification<User> generateFilters(SearchRequest searchRequestData) {
        Specification<User> returnValue = new Specification<User>() {

            // Shared by the helpers below and emptied at the start of every toPredicate call, so
            // each evaluation starts with no conditions.
            final List<Predicate> predicates = new ArrayList<>();

            // Adds a substring match with both sides lowered, so the search "Admin" matches a
            // stored "sysadmin".
            private void addFilter(Root<User> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                // An empty field name adds nothing, which leaves the query unfiltered rather than
                // naming a blank attribute.
                if (!fieldName.isEmpty()) {
                    if (value != null && !value.isEmpty()) {
                        predicates.add(criteriaBuilder
                                .like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                    }
                }
            }

            // The column is cast to text, so the search 12 matches 112 and 1203 as well as 12.
            private void addFilter(Root<User> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder
                                .like(root.get(fieldName).as(String.class), "%" + value + "%"));
                    }
                }
            }

            private void addFilter(Root<User> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder
                                .like(root.get(fieldName).as(String.class), "%" + value + "%"));
                    }
                }
            }

            // Boolean.parseBoolean gives true only for "true" in any case, so any other search
            // text filters for false.
            private void addFilterBoolean(Root<User> root, CriteriaBuilder criteriaBuilder, String fieldName,  boolean value) {
                if (!fieldName.isEmpty()) {
                        predicates.add(criteriaBuilder
                                .equal(root.get(fieldName) , value));
                }
            }

            // Lower bound is compared lexicographically on lowered text, so "m" keeps values from
            // "m" onward, including "mango" and "zebra".
            private void addFromFilterString(Root<User> root, CriteriaBuilder criteriaBuilder, String filedName,
                                             String value) {
                if (!filedName.isEmpty()) {
                    if (value != null && !value.isEmpty()) {
                        predicates.add(criteriaBuilder.
                                greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                    }
                }
            }

            private void addToFilterString(Root<User> root, CriteriaBuilder criteriaBuilder, String filedName,
                                           String value) {
                if (!filedName.isEmpty()) {
                    if (value != null && !value.isEmpty()) {
                        predicates.add(criteriaBuilder.
                                lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                    }
                }
            }

            // Used for dates as epoch milliseconds; the column is read as a Long for the
            // comparison.
            private void addFromFilterNumber(Root<User> root, CriteriaBuilder criteriaBuilder, String filedName,
                                             Long value) {
                if (!filedName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder.
                                greaterThanOrEqualTo(root.get(filedName).as(Long.class), value));
                    }
                }
            }

            // Inclusive upper bound; the date caller passes the midnight after the chosen day.
            private void addToFilterNumber(Root<User> root, CriteriaBuilder criteriaBuilder, String filedName,
                                           Long value) {
                if (!filedName.isEmpty()) {
                    if (value != null) {
                        predicates.add(criteriaBuilder.
                                lessThanOrEqualTo(root.get(filedName), value));
                    }
                }
            }

            @Override
            public Predicate toPredicate(
                    Root<User> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

                // Predicates from an earlier query (e.g. the count query) must not carry over
                predicates.clear();

                // The search term targets only the sortBy column, and its type in sortDataType
                // decides which overload builds the condition; an unknown type adds nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // Text that is not a valid integer is caught below and simply adds no
                            // condition.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception e) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Each advanced filter is handled on its own, and a filter may add zero, one or
                // two conditions depending on its data type and direction.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        // Separate checks rather than else-if; a direction that is neither "from"
                        // nor "to" adds nothing.
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // Parsed as midnight in the JVM's default time zone, then compared
                                // as epoch milliseconds.
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        date.getTime());
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                // Adding 86400000 ms, one day, makes the bound the next midnight,
                                // so times during the chosen day still pass.
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
                                        date.getTime() + 86400000);
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // With no predicates the AND of an empty array is always true, so every user
                // matches.
                return criteriaBuilder.and(
                        predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}

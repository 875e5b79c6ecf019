/*
 * Builds a JPA Criteria filter for MonitorService rows from a SearchRequest. generateFilters
 * returns a Specification whose toPredicate adds at most one quick-search predicate on the sortBy
 * column, typed by sortDataType. It then adds inclusive string or date bounds from each advanced
 * filter. All helpers append to one predicate list owned by the Specification, which toPredicate
 * clears first and finally joins with AND. Date bounds are compared as epoch milliseconds.
 */
package com.welrozo.telemetry.db.telemetry.main.specification;

import com.welrozo.telemetry.db.telemetry.main.entity.MonitorService;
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

public class MonitorServiceSpecification {

	private static final Logger logger = LogManager.getLogger(MonitorServiceSpecification.class);

	private MonitorServiceSpecification() {
	}

	public static Specification<MonitorService> generateFilters(SearchRequest searchRequestData) {

		Specification<MonitorService> returnValue = new Specification<MonitorService>() {

			// The helpers and toPredicate share this list, and it is cleared at the start of each
			// toPredicate so earlier calls do not pile up.
			final List<Predicate> predicates = new ArrayList<>();

			// Substring match on the lowercased column with the lowercased search text.
			private void addFilter(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched by substring, so search 7 matches 7,
					// 17 and 70.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
					// Unlike the other quick-search helpers, this one tests exact equality, since
					// a boolean column has no substring to match.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			// Inclusive lexicographic bound on the lowercased column, with the lowercased value.
			private void addFromFilterString(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addFromFilterNumber(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String filedName,
					Long value) {
				if (!filedName.isEmpty() && value != null) {
					// The lower bound casts the column to Long, while the upper bound below
					// compares it uncast.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(filedName).as(Long.class), value));
				}
			}

			private void addToFilterNumber(Root<MonitorService> root, CriteriaBuilder criteriaBuilder, String filedName,
					Long value) {
				if (!filedName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(filedName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<MonitorService> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				// This runs only for non-empty search text, and sortDataType must then be
				// non-null. Only the types string, integer, long and boolean add a predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A non-numeric search such as "x1", or one past int range such as
							// "3000000000", throws. The exception is swallowed with no log, so the
							// query runs with only the advanced filters.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean yields true only for "true" in any case, so a search of
						// "yes" or "1" searches for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// advancedFilters must be non-null. Only the "string" and "date" data types do
				// anything, and any other type or direction adds nothing.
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
								// The yyyy-MM-dd text parses to local midnight in the JVM default
								// zone, and getTime gives milliseconds, so the column is compared
								// as epoch milliseconds.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// The upper bound adds 24 × 3600 × 1000 = 86,400,000 ms, which is
								// the next day's local midnight. The 3600l literal keeps the
								// product a long, and with lessThanOrEqualTo a row stamped exactly
								// at that midnight is included.
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 24 * 3600l
										* 1000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}
				// The predicates are joined with AND. With none, the empty conjunction is true and
				// every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}

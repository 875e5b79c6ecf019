/*
 * Turns a SearchRequest into a JPA Criteria Specification for AlertDetail queries. The anonymous
 * Specification keeps its predicates in one shared list. toPredicate clears that list, adds at
 * most one quick-search predicate on the sortBy column according to sortDataType, and then adds
 * range predicates from each advanced filter. It returns all of them joined with AND. Each helper
 * appends to the list only when the field name and the value are non-empty.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.specification;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.AlertDetail;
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

public class AlertDetailSpecification {
	private static final Logger logger = LogManager.getLogger(AlertDetailSpecification.class);

	private AlertDetailSpecification() {

	}

	/**
	 * All the generation of filters logic written under this function
	 * 
	 * @param searchRequestData SearchRequest
	 * @return Specification<AlertDetail>
	 */

	public static Specification<AlertDetail> generateFilters(SearchRequest searchRequestData) {
		// The Specification captures searchRequestData, so the predicates are rebuilt from the
		// request every time toPredicate is called.
		Specification<AlertDetail> returnValue = new Specification<>() {
			// Shared accumulator that every add helper appends to. It holds only the predicates of
			// the current toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			public Predicate toPredicate(final Root<AlertDetail> root, final CriteriaQuery<?> query,
					final CriteriaBuilder criteriaBuilder) {
				// Clearing first keeps predicates from an earlier call from being ANDed in again
				// when the same Specification is applied more than once.
				predicates.clear();
				// The quick search matches the search text against the sortBy column, read as the
				// type named by sortDataType. Any other type adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A parse failure drops only the search predicate. For example, search
						// "abc" with type integer leaves the query unfiltered by search. Text
						// outside the int range fails the same way.
						try {
							final Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (final Exception e) {
							// not a number: the search filter is skipped
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							final Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (final Exception e) {
							// not a number: the search filter is skipped
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {

						// parseBoolean gives true only for "true" in any letter case, so any other
						// text filters on false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}

				}

				// Each advanced filter adds predicates by data type and direction. Types other
				// than string and date, and directions other than from and to, add nothing.
				for (final AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						// String bounds compare lowercased values lexicographically, so "b" as a
						// from bound keeps "B..." and "c..." but not "a...".
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// from
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							// to
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							// from
							try {
								// The date is parsed at local midnight in the JVM's default time
								// zone and compared against the column as epoch milliseconds.
								final Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (final ParseException e) {
								// A bad date is only logged. This bound is skipped while the other
								// filters still apply.
								AlertDetailSpecification.logger.error("Error while parsing date {}", filter.getValue(),
										e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							// to
							try {
								final Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// Adding 86400000 ms (one day) makes the bound cover the whole to
								// day: for day D the bound is midnight at the start of D+1.
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										date.getTime() + 86400000);
							} catch (final ParseException e) {
								AlertDetailSpecification.logger.error("Error while parsing date {}", filter.getValue(),
										e);
							}
						}
					}
				}
				// AND over an empty array is an always-true conjunction, so a request with no
				// usable filters matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

			private void addFilter(final Root<AlertDetail> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final String value) {
				// Case-insensitive contains: both sides are lowercased and the value is wrapped in
				// %, so "Cpu" matches "high CPU load". The % and _ wildcards inside the value keep
				// their LIKE meaning.
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(final Root<AlertDetail> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final Integer value) {
				if (!fieldName.isEmpty() && (value != null)) {
					// The numeric column is cast to text and matched as a substring, so the search
					// 12 also matches 112 and 1205.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(final Root<AlertDetail> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					// Same substring match as the Integer overload, for values that only fit in a
					// long.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(final Root<AlertDetail> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final boolean value) {
				// Exact equality on the column, with no null or empty checks on the value because
				// a primitive boolean is always present.
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(final Root<AlertDetail> root, final CriteriaBuilder criteriaBuilder,
					final String filedName, final String value) {
				if (!filedName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(final Root<AlertDetail> root, final CriteriaBuilder criteriaBuilder,
					final String filedName, final String value) {
				if (!filedName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addFromFilterNumber(final Root<AlertDetail> root, final CriteriaBuilder criteriaBuilder,
					final String filedName, final Long value) {
				if (!filedName.isEmpty() && (value != null)) {
					// Casts the column to Long so that the epoch-millisecond bound compares
					// numerically.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(filedName).as(Long.class), value));
				}
			}

			private void addToFilterNumber(final Root<AlertDetail> root, final CriteriaBuilder criteriaBuilder,
					final String filedName, final Long value) {
				if (!filedName.isEmpty() && (value != null)) {
					// The upper bound is inclusive, so with the extra day added by the caller, a
					// value exactly at the next midnight still matches.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(filedName), value));
				}
			}

		};

		return returnValue;
	}
}

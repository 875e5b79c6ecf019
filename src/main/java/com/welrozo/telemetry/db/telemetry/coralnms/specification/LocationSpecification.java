package com.welrozo.telemetry.db.telemetry.coralnms.specification;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Location;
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
 * Static factory for Location filters. The private constructor keeps it from being instantiated.
 */
public class LocationSpecification {
	private static final Logger logger = LogManager.getLogger(LocationSpecification.class);

	private LocationSpecification() {

	}

	/**
	 * Creates a generic specification for filtering entities.
	 *
	 * @param searchRequestData The search request containing filtering criteria.
	 * @return A Specification for filtering entities based on the provided
	 *         criteria.
	 */
	public static Specification<Location> generateFilters(SearchRequest searchRequestData) {

		// The Specification ANDs a quick search on sortBy with every advanced filter. Conditions
		// collect in the predicates field each time toPredicate runs.
		Specification<Location> returnValue = new Specification<>() {
			final List<Predicate> predicates = new ArrayList<>();

			public Predicate toPredicate(final Root<Location> root, final CriteriaQuery<?> query,
					final CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// When search is non-empty, sortDataType and sortBy must be non-null. A
				// sortDataType other than string, integer, long or boolean adds no search
				// condition.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text past the int range, such as 3000000000, also throws here and
							// the search is skipped.
							final Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (final Exception e) {
							// not a number: the search filter is skipped
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// Text past the long range fails the same way and adds no condition.
							final Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (final Exception e) {
							// not a number: the search filter is skipped
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {

						// Any text other than "true", in any case, parses to false, so "yes" or
						// "1" filters for false rows.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}

				}

				// advancedFilters must be non-null, and each filter needs a non-null data type and
				// direction. Data types other than "string" or "date", and directions other than
				// "from" or "to", are ignored.
				for (final AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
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
								// A new SimpleDateFormat per parse, because instances are not
								// thread-safe. The text is read as midnight in the JVM default
								// time zone.
								final Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (final ParseException e) {
								// An unparseable date is only logged. That one filter is dropped
								// while the others still apply.
								LocationSpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							// to
							try {
								final Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// 86400000 ms is 24 × 60 × 60 × 1000, one day. The "to" bound
								// moves to the next midnight so the whole given day matches.
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										date.getTime() + 86400000);
							} catch (final ParseException e) {
								LocationSpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// If nothing was added, and() with no arguments is always true, so every location
				// matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

			/**
			 * Adds a case-insensitive "contains" filter for a string field.
			 *
			 * @param root            The root entity representing the table from which
			 *                        data is being queried.
			 * @param criteriaBuilder The criteria builder used to construct the query.
			 * @param fieldName       The name of the field to apply the filter on.
			 * @param value           The value of the filter to be applied.
			 */
			private void addFilter(final Root<Location> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final String value) {
				// fieldName must name a Location attribute, because root.get throws
				// IllegalArgumentException for unknown names. An empty name or value adds no
				// condition.
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(final Root<Location> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final Integer value) {
				if (!fieldName.isEmpty() && (value != null)) {
					// The number is matched as text anywhere in the column. Search 12 matches 12,
					// 112 and 1203.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(final Root<Location> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(final Root<Location> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(final Root<Location> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					// Inclusive bound, compared in the database's text order, where "10" sorts
					// before "9".
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(final Root<Location> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			/**
			 * Adds a "from" filter for a number field based on the provided filtering
			 * criteria.
			 *
			 * @param root            The root entity representing the table from which
			 *                        data is being queried.
			 * @param criteriaBuilder The criteria builder used to construct the query.
			 * @param fieldName       The name of the field to apply the filter on.
			 * @param value           The value of the "from" filter to be applied.
			 */
			private void addFromFilterNumber(final Root<Location> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					// The field is compared as epoch milliseconds, so date filters fit only fields
					// stored as a millisecond count.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			/**
			 * Adds a "to" filter for a number field based on the provided filtering
			 * criteria.
			 *
			 * @param root            The root entity representing the table from which
			 *                        data is being queried.
			 * @param criteriaBuilder The criteria builder used to construct the query.
			 * @param fieldName       The name of the field to apply the filter on.
			 * @param value           The value of the "to" filter to be applied.
			 */
			private void addToFilterNumber(final Root<Location> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

		};

		return returnValue;
	}
}

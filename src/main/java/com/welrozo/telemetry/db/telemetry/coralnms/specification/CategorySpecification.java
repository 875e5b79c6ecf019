package com.welrozo.telemetry.db.telemetry.coralnms.specification;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Category;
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
 * Static factory for Category filters. The private constructor keeps it from being instantiated.
 */
public class CategorySpecification {
	private static final Logger logger = LogManager.getLogger(CategorySpecification.class);

	private CategorySpecification() {

	}

	/**
	 * All the generation of filters logic written under this function
	 * 
	 * @param searchRequestData SearchRequest
	 * @return Specification<Category>
	 */

	public static Specification<Category> generateFilters(SearchRequest searchRequestData) {
		// Returns one Specification that ANDs a quick search on sortBy with every advanced filter.
		// Conditions collect in the predicates field as toPredicate runs.
		Specification<Category> returnValue = new Specification<>() {
			final List<Predicate> predicates = new ArrayList<>();

			public Predicate toPredicate(final Root<Category> root, final CriteriaQuery<?> query,
					final CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// When search is non-empty, sortDataType and sortBy must be non-null. An
				// unrecognised sortDataType adds no search condition.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Values past the int range, such as 3000000000, throw as well and are
							// skipped. The "long" type accepts them.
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

						// Only "true", in any case, gives true. Every other text, including "yes"
						// or "1", filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}

				}

				// advancedFilters must be non-null, and each filter needs a data type and
				// direction. Unknown data types or directions add nothing.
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
								// A fresh SimpleDateFormat per parse, because instances are not
								// thread-safe. The result is midnight in the JVM default time
								// zone.
								final Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (final ParseException e) {
								// A date that fails to parse is logged and dropped. The remaining
								// filters still apply.
								CategorySpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							// to
							try {
								final Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// Adding 86400000 ms (one day) turns a "to" date into the
								// following midnight, so the whole named day is included.
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(),
										date.getTime() + 86400000);
							} catch (final ParseException e) {
								CategorySpecification.logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// An empty predicate list makes an always-true conjunction, returning all
				// categories.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

			private void addFilter(final Root<Category> root, final CriteriaBuilder criteriaBuilder, final String fieldName,
					final String value) {
				// fieldName must name a Category attribute, or root.get throws
				// IllegalArgumentException. An empty name or value adds no condition.
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(final Root<Category> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final Integer value) {
				if (!fieldName.isEmpty() && (value != null)) {
					// Integer search matches digits anywhere in the text form. 12 matches 12, 112
					// and 1203.
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(final Root<Category> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final Long value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(
							criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(final Root<Category> root, final CriteriaBuilder criteriaBuilder,
					final String fieldName, final boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(final Root<Category> root, final CriteriaBuilder criteriaBuilder,
					final String filedName, final String value) {
				if (!filedName.isEmpty() && (value != null) && !value.isEmpty()) {
					// Bounds are inclusive and use the database's text ordering, where "10" sorts
					// before "9".
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(final Root<Category> root, final CriteriaBuilder criteriaBuilder,
					final String filedName, final String value) {
				if (!filedName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder
							.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			/**
			 * Adds a "from" filter for a number field based on the provided filtering
			 * criteria.
			 *
			 * @param root            The root entity representing the table from which
			 *                        data is being queried.
			 * @param criteriaBuilder The criteria builder used to construct the query.
			 * @param filedName       The name of the field to apply the filter on.
			 * @param value           The value of the "from" filter to be applied.
			 */
			private void addFromFilterNumber(final Root<Category> root, final CriteriaBuilder criteriaBuilder,
					final String filedName, final Long value) {
				if (!filedName.isEmpty() && (value != null)) {
					// The field is compared as epoch milliseconds, so date filters suit only
					// fields stored as a millisecond count.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(filedName).as(Long.class), value));
				}
			}

			/**
			 * Adds a "to" filter for a number field based on the provided filtering
			 * criteria.
			 *
			 * @param root            The root entity representing the table from which
			 *                        data is being queried.
			 * @param criteriaBuilder The criteria builder used to construct the query.
			 * @param filedName       The name of the field to apply the filter on.
			 * @param value           The value of the "to" filter to be applied.
			 */
			private void addToFilterNumber(final Root<Category> root, final CriteriaBuilder criteriaBuilder,
					final String filedName, final Long value) {
				if (!filedName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(filedName), value));
				}
			}

		};

		return returnValue;
	}
}

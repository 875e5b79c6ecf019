/*
 * Builds a JPA Criteria filter for Route rows from a SearchRequest. It adds an optional quick
 * search on the sortBy column, typed by sortDataType, plus inclusive string and date bounds from
 * the advanced filters. generateFilters captures the request in an anonymous Specification. Its
 * helpers fill one predicate list, which toPredicate clears at the start and joins with AND at the
 * end. Date bounds here are epoch seconds at day granularity, taken in the JVM default zone.
 */
package com.welrozo.telemetry.db.telemetry.main.specification;

import com.welrozo.telemetry.db.telemetry.main.entity.Route;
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

public class RouteSpecification {

	private static final Logger logger = LogManager.getLogger(RouteSpecification.class);

	/**
	 * The private constructor leaves generateFilters as the only entry point.
	 */
	private RouteSpecification() {
	}

	public static Specification<Route> generateFilters(SearchRequest searchRequestData) {

		Specification<Route> returnValue = new Specification<Route>() {

			// toPredicate calls on the same Specification instance share this list, so it is
			// cleared at the top of each call.
			final List<Predicate> predicates = new ArrayList<>();

			// Substring match on the lowercased column with the lowercased search text; an empty
			// field name or empty value adds nothing.
			private void addFilter(Root<Route> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<Route> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched by substring, so search 5 matches 5,
					// 15 and 50.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<Route> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilterBoolean(Root<Route> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					// This tests exact equality, because a boolean has no substring to match.
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}

			private void addFromFilterString(Root<Route> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					// This is an inclusive lexicographic lower bound on lowercased text. A "from"
					// value of "m" keeps "main" and "zone" but drops "lane".
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<Route> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			// Inclusive numeric bounds, fed epoch seconds by the date filters.
			private void addFromFilterNumber(Root<Route> root, CriteriaBuilder criteriaBuilder, String filedName, Long value) {
				if (!filedName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(filedName).as(Long.class), value));
				}
			}

			private void addToFilterNumber(Root<Route> root, CriteriaBuilder criteriaBuilder, String filedName, Long value) {
				if (!filedName.isEmpty() && value != null) {
					// The upper bound compares the column uncast, unlike the lower bound, which
					// casts it to Long.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(filedName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<Route> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Clearing keeps predicates from an earlier run from being ANDed in again when
				// toPredicate is called more than once.
				predicates.clear();

				// This runs only for non-empty search text, and sortDataType must then be
				// non-null. A type other than string, integer, long or boolean adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Parse failures are swallowed without logging, for example "12a" or a
							// value past int range, which leaves only the advanced filters.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean gives true only for "true" in any case, and every other
						// text searches for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy,
								Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// advancedFilters must be non-null. Only the "string" and "date" data types add
				// bounds, and only with a "from" or "to" direction.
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
								// Parsed as local midnight in the JVM default zone, in seconds
								// like the stored epochs.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// Dividing getTime by 1000 turns milliseconds into whole seconds;
								// midnight has no sub-second part, so nothing is lost.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() / 1000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}

						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// For a day whose local midnight is epoch second S, the bound
								// below is (S × 1000 + 86,400,000) / 1000 − 1 = S + 86,399, which
								// is 23:59:59 that day.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// Adding one day less one second lets the "to" date include every
								// time on that day and not the next midnight.
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), (date.getTime() + 24
										* 3600l * 1000) / 1000 - 1);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// The predicates are joined with AND. With none, the empty conjunction is true and
				// no rows are filtered out.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}

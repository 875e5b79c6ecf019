/*
 * Builds a JPA Criteria filter for FileUpload rows from a SearchRequest, for use with Spring
 * Data's Specification queries. generateFilters returns an anonymous Specification. Its
 * toPredicate first turns the free-text search into one substring match on the sortBy column. It
 * then turns each advanced filter into an inclusive lower or upper bound, typed by that filter's
 * data type. The helper methods all append to one predicate list held by the Specification
 * instance, and toPredicate clears that list first and joins whatever it collected with AND.
 */
package com.welrozo.telemetry.db.telemetry.main.specification;

import com.welrozo.telemetry.db.telemetry.main.entity.FileUpload;
import com.welrozo.telemetry.model.AdvanceFilter;
import com.welrozo.telemetry.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class FileUploadSpecification {

	private static final Logger logger = LogManager.getLogger(FileUploadSpecification.class);

	/**
	 * Only the static factory is used, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private FileUploadSpecification() {
	}

	/**
	 * searchRequestData is captured by reference and read only when toPredicate runs, so fields
	 * set on it after this call still shape the query.
	 */
	public static Specification<FileUpload> generateFilters(SearchRequest searchRequestData) {

		Specification<FileUpload> returnValue = new Specification<FileUpload>() {

			// Shared by every helper and by toPredicate, and it lives as long as the
			// Specification, which is why toPredicate clears it before each build.
			final List<Predicate> predicates = new ArrayList<>();

			private void addFilter(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				// An empty field name or a null or empty value adds nothing, and fieldName itself
				// must be non-null since isEmpty is called on it. Matching ignores case: search
				// "Log" becomes pattern "%log%" and matches a column value "upload_LOG.csv" once
				// it is lowercased.
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			private void addFilter(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to text and matched as a substring, so 42 matches 42, 142
					// and 420, not only equal values.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					// Boolean concatenation gives "true" or "false", so the pattern is "%true%" or
					// "%false%" against the column's text form.
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFilter(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFromFilterString(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// The bound compares lowercased strings lexicographically, so a "to" value of
					// "d" in the method below excludes "dog", because "dog" sorts after "d".
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addFromFilterLong(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// The column is cast to Long so it compares numerically with value; the "date"
					// filters also use this bound with epoch seconds.
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					// The upper bound compares the column path without the Long cast that the
					// lower bound applies.
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterInteger(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDouble(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<FileUpload> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<FileUpload> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// The list is a field, so without this clear a second call on the same instance
				// would AND in the predicates from the first call again.
				predicates.clear();

				// The quick search runs only for non-empty text, and sortDataType must then be
				// non-null. Any sortDataType other than string, integer or datetime adds no search
				// predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not an int, such as "abc" or "3000000000" (past int
							// range), makes parseInt throw. The error is logged, the quick search
							// is skipped, and the advanced filters still apply.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search uses the same lowercased text substring match as
						// "string".
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// advancedFilters must be non-null. The type strings differ, so each filter enters
				// at most one block below. An unknown data type adds nothing, and so does a
				// direction other than "from" or "to".
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(),
									filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						Integer value;
						try {
							// A failed parse logs and continues to the next filter, so one bad
							// value drops only its own bound.
							value = Integer.parseInt(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("long")) {
						Long value;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("double")) {
						Double value;
						try {
							value = Double.parseDouble(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
							continue;
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must have exactly the yyyy-MM-dd'T'HH:mm form. Seconds
								// or a zone suffix make parse throw, and the bound is then skipped
								// after logging.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
										DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
								// The local time is read in the JVM default zone and turned into
								// epoch seconds, so the same text gives different bounds on
								// servers in different zones. At UTC+2, 10:15 local becomes the
								// second for 08:15 UTC.
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Adding one minute keeps the whole chosen minute in range:
								// "T10:15" becomes an inclusive bound at 10:15:59.
								LocalDateTime localDateTime = LocalDateTime
										.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
										.plusMinutes(1).minusSeconds(1);
								ZoneId zoneId = ZoneId.systemDefault();
								long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// All collected predicates are joined with AND. If none were added, and() yields
				// an empty conjunction that is true, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;
	}

}

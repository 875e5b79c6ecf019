/*
 * Handles create, read, update and delete of locations that form a parent-child tree, turning
 * repository entities into models wrapped in a RequestResponse that carries status, message and
 * data. Creation and update resolve a parent id into its stored entity, deletion refuses locations
 * that still have children, and the filtered search builds a Specification and a page request,
 * then flattens each row together with its parent. Failures are reported through fields of the
 * response rather than thrown, except in the methods without a try block, where repository
 * exceptions reach the caller.
 */
package com.welrozo.telemetry.service.coralnms.location.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Location;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.LocationRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.specification.LocationSpecification;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.ReturnField;
import com.welrozo.telemetry.model.InputIdModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;
import com.welrozo.telemetry.service.coralnms.location.model.LocationFilteredModel;
import com.welrozo.telemetry.service.coralnms.location.model.LocationModel;
import com.welrozo.telemetry.service.coralnms.location.model.LocationParentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class LocationService {

	private static final Logger logger = LogManager.getLogger(LocationService.class);

	/**
	 * Injected by Spring; every method reads and writes locations only through this repository.
	 */
	@Autowired
	LocationRepository locationRepository;

	/**
	 * Builds a new entity from the model with a fresh random UUID and saves it; any id given in
	 * the model is not copied.
	 */
	public RequestResponse createLocation(LocationModel data) {
		logger.debug("create new location: {}", data);

		RequestResponse returnValue = new RequestResponse();

		try {
			// Every location is loaded only to test emptiness: the very first location may be a
			// root, and once any exist a new one must name a parent.
			List<Location> existingLocations = locationRepository.findAll();

			if (!existingLocations.isEmpty() && data.getParentLocation() == null) {

				returnValue.setIssue(Constants.NodeStatus.ERROR);
				returnValue.setMessage("Parent ID is required ");
				logger.error(returnValue.getMessage());
				return returnValue;
			}

			Location location = new Location();
			location.setBackgroundImageURL(data.getBackgroundImageURL());
			location.setCode(data.getCode());
			location.setName(data.getName());
			location.setUuid(UUID.randomUUID());
			location.setXcoordinate(data.getXCoordinate());
			location.setYcoordinate(data.getYCoordinate());
			location.setConfiguration(data.getConfiguration());

			if (data.getParentLocation() != null) {

				// The parent is attached as the loaded entity, so the saved row can only reference
				// a location that already exists.
				Optional<Location> parentLocation = locationRepository.findById(data.getParentLocation());

				if (parentLocation.isPresent()) {
					location.setParentLocation(parentLocation.get());
				} else {
					// Handle the case when the parent location does not exist
					returnValue.setIssue(Constants.NodeStatus.ERROR);
					returnValue.setMessage("Invalid Parent Location ID.");

					return returnValue;

				}
			} else {
				location.setParentLocation(null);
			}

			locationRepository.save(location);

			// Success is marked by status 0, while the failure paths in this method set the issue
			// field instead.
			returnValue.setStatus(0);
			returnValue.setMessage("Location created successfully");
			logger.info(returnValue.getMessage());

		} catch (DataIntegrityViolationException ex) {
			// A constraint violation from save, such as a required column left null, is reported
			// with the BAD_CREDENTIAL issue rather than ERROR.
			returnValue.setIssue(Constants.NodeStatus.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to create location");
			returnValue.setMessageDetail("Read constraint cannot be null");
			logger.error(returnValue.getMessageDetail(), ex);

		} catch (Exception e) {
			returnValue.setIssue(Constants.NodeStatus.ERROR);
			returnValue.setMessage("Error");
			returnValue.setMessageDetail("Location not created");
			logger.error(returnValue.getMessageDetail(), e);

		}
		return returnValue;

	}

	/**
	 * Copies the stored fields into a LocationModel; the parent link is not part of the result.
	 * Status is 0 when found, and -1 both when the id is missing and when the lookup throws.
	 */
	public RequestResponse getById(Integer id) {
		RequestResponse returnValue = new RequestResponse();

		try {

			Optional<Location> location = locationRepository.findById(id);
			if (location.isPresent()) {
				LocationModel data = new LocationModel();
				data.setId(location.get().getId());
				data.setBackgroundImageURL(location.get().getBackgroundImageURL());
				data.setCode(location.get().getCode());
				data.setName(location.get().getName());
				data.setUuid(location.get().getUuid());
				data.setXCoordinate(location.get().getXcoordinate());
				data.setYCoordinate(location.get().getYcoordinate());
				data.setConfiguration(location.get().getConfiguration());

				returnValue.setStatus(0);
				returnValue.setMessage("OK");
				returnValue.setData(data);
			} else {

				returnValue.setStatus(-1);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");

			}

		} catch (Exception e) {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("contact with administrator");

		}
		return returnValue;

	}

	/**
	 * Partial update: each field left null in the model keeps its stored value, so no field can be
	 * cleared to null this way. Repository errors are not caught here.
	 */
	public RequestResponse updateById(LocationModel data) {
		logger.debug("Update Location {}", data);

		RequestResponse returnValue = new RequestResponse();
		Optional<Location> location = locationRepository.findById(data.getId());
		if (!location.isPresent()) {
			returnValue.setStatus(-1);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("location not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// Only a direct self-reference is rejected, e.g. id 5 with parent 5, and the check runs
		// before any field is changed.
		if (data.getParentLocation() != null && data.getParentLocation().equals(data.getId())) {
			returnValue.setIssue(Constants.NodeStatus.ERROR);
			returnValue.setStatus(-1);
			returnValue.setMessage("invalid parent");
			returnValue.setMessageDetail("location cannot be its own parent");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		if (data.getName() != null) {
			location.get().setName(data.getName());
		}
		if (data.getCode() != null) {
			location.get().setCode(data.getCode());
		}
		if (data.getUuid() != null) {
			location.get().setUuid(data.getUuid());
		}
		if (data.getBackgroundImageURL() != null) {
			location.get().setBackgroundImageURL(data.getBackgroundImageURL());
		}

		if (data.getXCoordinate() != null) {
			location.get().setXcoordinate(data.getXCoordinate());
		}
		if (data.getYCoordinate() != null) {
			location.get().setYcoordinate(data.getYCoordinate());
		}
		if (data.getConfiguration() != null) {
			location.get().setConfiguration(data.getConfiguration());
		}

		// A null parent leaves the current parent unchanged, while an id that is not found clears
		// the parent to null instead of failing.
		if (data.getParentLocation() != null) {

			Optional<Location> parentLocation = locationRepository.findById(data.getParentLocation());

			if (parentLocation.isPresent()) {
				location.get().setParentLocation(parentLocation.get());
			} else {
				location.get().setParentLocation(null);
			}
		}

		locationRepository.save(location.get());
		returnValue.setStatus(0);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("location Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Validates every id before deleting anything, so the batch is all or nothing: the first
	 * missing id or the first location with children returns an error and no row is removed.
	 */
	public RequestResponse deleteLocation(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Location> locationsToDelete = new ArrayList<>();

		for (Integer id : data.getId()) {
			Optional<Location> location = locationRepository.findById((id));

			if (location.isPresent()) {
				Location currentLocation = location.get();
				// Check if the current location has child locations referencing it
				if (hasChildLocations(currentLocation)) {
					// Child locations exist, so we cannot delete the current location
					returnValue.setIssue(Constants.NodeStatus.ERROR);
					returnValue.setMessage("Cannot delete location because it has child locations.");
					logger.info(returnValue.getMessage());
					return returnValue;
				}
				// If no child locations found, add the current location to the list
				locationsToDelete.add(currentLocation);
			} else {
				returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		locationRepository.deleteAll(locationsToDelete);
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records have been deleted");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Asks the repository whether any stored location points to this one as its parent; because it
	 * reads stored rows, a batch holding both a parent and its child is rejected at the parent,
	 * whichever comes first.
	 */
	private boolean hasChildLocations(Location location) {
		return locationRepository.existsByParentLocation(location);
	}

	/**
	 * Lists id, name and code of every location; the data is always set, as an empty list when
	 * there are no rows.
	 */
	public RequestResponse getAllParentId() {
		RequestResponse returnValue = new RequestResponse();

		List<LocationParentModel> addValue = new ArrayList<>();

		List<Location> location = locationRepository.findAll();
		if (location.isEmpty()) {
			returnValue.setMessage("List is empty");
			logger.error("unable to fetch data: {}", returnValue.getMessage());

		} else {
			for (Location row : location) {
				LocationParentModel data = new LocationParentModel();
				data.setLocationId(row.getId());
				data.setLocationName(row.getName());
				data.setLocationCode(row.getCode());
				addValue.add(data);
			}
		}
		returnValue.setData(addValue);
		// Overwrites the empty-list message, so callers get the same message whether or not rows
		// were found; only the log shows the difference.
		returnValue.setMessage("List of Data");

		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Changes only the background image URL; a null URL still saves the unchanged entity and
	 * reports success.
	 */
	public RequestResponse updateBackgroundImageUrl(LocationModel data) {
		logger.debug("Update Location {}", data);

		RequestResponse returnValue = new RequestResponse();
		Optional<Location> location = locationRepository.findById(data.getId());
		if (!location.isPresent()) {
			returnValue.setStatus(-1);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("location not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		if (data.getBackgroundImageURL() != null) {
			location.get().setBackgroundImageURL(data.getBackgroundImageURL());
		}

		locationRepository.save(location.get());
		returnValue.setStatus(0);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("backgroundImageURL Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Page index and size come from the request; a page size of 0 falls back to 10, so page 2 with
	 * size 0 becomes PageRequest.of(2, 10).
	 */
	public RequestResponse getLocationByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<Location> filters = LocationSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// The match is exact and case-sensitive: any value other than "asc" or "desc", such as
		// "ASC", leaves sort null and the page is fetched unsorted.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<Location> page = null;

		if (sort == null) {
			page = locationRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = locationRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page past the last one is reported as page 0. Pages start at 0, so with 3
		// total pages both page 3 and page 5 report 0.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() >= page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		// Taken from the page actually used, so a requested size of 0 is reported as 10.
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());

		List<Location> location = new ArrayList<>();

		location.addAll(page.getContent());

		List<LocationFilteredModel> finalData = getFilteredParentLocation(location);

		responseData.setCurrentPageData(finalData);
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Flattens each location into a filtered model, replacing the parent entity with a ReturnField
	 * holding only the parent's id and name; a root location gets a null parent, and input order
	 * is kept.
	 */
	public List<LocationFilteredModel> getFilteredParentLocation(List<Location> location) {

		List<LocationFilteredModel> addValue = new ArrayList<>();

		for (Location row : location) {
			LocationFilteredModel data = new LocationFilteredModel();
			ReturnField parentField = new ReturnField();

			data.setId(row.getId());
			data.setName(row.getName());
			data.setUuid(row.getUuid());
			if (row.getParentLocation() == null) {
				data.setParentLocation(null);
			} else {
				parentField.setId(row.getParentLocation().getId());
				parentField.setDescription(row.getParentLocation().getName());

				data.setParentLocation(parentField);
			}
			data.setCode(row.getCode());
			data.setBackgroundImageURL(row.getBackgroundImageURL());
			data.setXcoordinate(row.getXcoordinate());
			data.setYcoordinate(row.getYcoordinate());
			data.setConfiguration(row.getConfiguration());
			
			addValue.add(data);
		}
		return addValue;

	}

}

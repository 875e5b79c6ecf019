/*
 * Spring service that reads, creates, edits, deletes and pages category rows through JPA
 * repositories, and mirrors them to and from a JSON file on disk. The read path copies entity
 * fields into view models and adds sensor rows from a separate repository, plus fixed action links
 * for one code. Write methods report expected outcomes through a RequestResponse, with status 0 on
 * success. storeDataIntoFile exports the categories flagged for export to a fixed path.
 * retrieveDataFromFileAndStoreInTable reads that same file back and upserts each entry by id with
 * SQL, so the export has to run before the import has anything to read.
 */
package com.welrozo.telemetry.service.coralnms.category.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Category;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.specification.CategorySpecification;
import com.welrozo.telemetry.db.telemetry.main.entity.CategorySensor;
import com.welrozo.telemetry.db.telemetry.main.repository.CategorySensorRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.InputIdModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;
import com.welrozo.telemetry.service.coralnms.category.model.CategoryActionModel;
import com.welrozo.telemetry.service.coralnms.category.model.CategoryFileListModel;
import com.welrozo.telemetry.service.coralnms.category.model.CategoryModel;
import com.welrozo.telemetry.service.main.catgeorySensor.model.CategorySensorModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class CategoryService {
	/**
	 * Shared by all methods: success messages go to info, and failures go to error together with
	 * their exception.
	 */
	private static final Logger logger = LogManager.getLogger(CategoryService.class);

	@Autowired
	CategoryRepository categoryRepository;

	/**
	 * Sensors are stored in a separate repository keyed by category code, so getCategory queries
	 * it once for each category.
	 */
	@Autowired
	CategorySensorRepository categorySensorRepository;
	
	/**
	 * Used only by the file import, which writes rows with explicit ids through SQL instead of
	 * going through categoryRepository.
	 */
	@Autowired
    private JdbcTemplate jdbcTemplate;

	/**
	 * Builds one CategoryModel per stored category and runs one sensor query per row, so N
	 * categories cost N+1 queries.
	 */
	public List<CategoryModel> getCategory() {
		List<CategoryModel> returnValue = new ArrayList<>();
		CategoryModel row;
		List<Category> categories = categoryRepository.findAll();
		for (Category category : categories) {
			row = new CategoryModel();
			row.setCode(category.getCode());
			row.setDescription(category.getDescription());
			// Boolean.TRUE.equals turns a null flag into false, so the model never carries null
			// for these two flags.
			row.setHasSelfDashboard(Boolean.TRUE.equals(category.getHasSelfDashboard()));
			row.setHasManagementInterface(Boolean.TRUE.equals(category.getHasManagementInterface()));
			row.setManagementURL(category.getManagementURL());
			row.setWidth(category.getWidth());
			row.setHeight(category.getHeight());
			row.setImageName(category.getImageName());
			row.setSvgIcon(category.getSvgIcon());
			// The match ignores case, so "IMSI" or "Imsi" also get the two device actions; the URL
			// templates keep their placeholders for the caller to fill in.
			if (category.getCode().equalsIgnoreCase("imsi")) {
				row.getActions().add(new CategoryActionModel("Factory Reset", "${{baseURL}}api/v2/device/action/reset/{id}"));
				row.getActions().add(new CategoryActionModel("Clear Data", "${{baseURL}}api/v2/device/action/clearData/{id}"));
			}
			// Looks up sensors by the code just copied into the row, which is the category's own
			// code.
			List<CategorySensor> categorySensors = categorySensorRepository.findByCategoryCode(row.getCode());
			CategorySensorModel sensor;
			for (CategorySensor categorySensor : categorySensors) {
				sensor = new CategorySensorModel();
				sensor.setId(categorySensor.getId());
				sensor.setCategoryCode(category.getCode());
				sensor.setSensorType(categorySensor.getSensorType());
				sensor.setConfiguration(categorySensor.getConfiguration());
				row.getSensors().add(sensor);
			}
			returnValue.add(row);
		}
		
		return returnValue;
	}

	/**
	 * Returns status 0 on success; any exception from mapping or saving is caught, logged and
	 * returned as status -1 instead of propagating.
	 */
	public RequestResponse createData(CategoryModel data) {
		logger.debug("create new Category : {} ", data);
		RequestResponse returnValue = new RequestResponse();

		try {
			Category category = new Category();
			category.setCode(data.getCode());
			category.setDescription(data.getDescription());
			category.setManagementURL(data.getManagementURL());
			// The interface flag is derived from the URL, whatever the request says: a null or
			// empty URL gives false, and any other string, even a single space, gives true.
			if(data.getManagementURL()!=null && !data.getManagementURL().equals("")) {
				category.setHasManagementInterface(true);
			}
			else {
				category.setHasManagementInterface(false);
			}
			category.setHasSelfDashboard(data.getHasSelfDashboard());
			category.setHeight(data.getHeight());
			category.setImageName(data.getImageName());
			category.setWidth(data.getWidth());
			
			categoryRepository.save(category);
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("category created successfully");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(-1);
			returnValue.setIssue(Constants.NodeStatus.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to create category");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}

	/**
	 * Partial update: only fields that are non-null in the request overwrite the stored entity.
	 * Unlike createData, hasManagementInterface is taken as sent rather than derived from the URL.
	 */
	public RequestResponse updateById(CategoryModel data) {
		logger.debug("Update category {}",data);
		RequestResponse returnValue = new RequestResponse();
		Optional<Category> category = categoryRepository.findById(data.getId());
		// An unknown id returns early with RECORDS_NOT_FOUND and nothing is saved.
		if (!category.isPresent()) {
			returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("category not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		if(data.getCode()!= null) {
			category.get().setCode(data.getCode());
		}
		if(data.getDescription() != null) {
			category.get().setDescription(data.getDescription());
		}
		if(data.getHeight()!= null) {
			category.get().setHeight(data.getHeight());
		}
		if(data.getImageName()!=null) {
			category.get().setImageName(data.getImageName());
		}
		if(data.getManagementURL()!= null) {
			category.get().setManagementURL(data.getManagementURL());
		}
		if(data.getHasManagementInterface()!=null) {
			category.get().setHasManagementInterface(data.getHasManagementInterface());
		}
		if(data.getHasSelfDashboard()!=null) {
			category.get().setHasSelfDashboard(data.getHasSelfDashboard());
		}
		if(data.getWidth()!= null) {
			category.get().setWidth(data.getWidth());
		}
		
		categoryRepository.save(category.get());
		returnValue.setStatus(0);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("category Updated successfully");
		logger.info(returnValue.getMessage());
		
		return returnValue;

	}

	/**
	 * Ids are handled in request order, and each id is looked up on its own before its row is
	 * deleted.
	 */
	public RequestResponse deleteCategoryById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Category> addValue = new ArrayList<>();
		for(Integer ids : data.getId()) {
			Optional<Category> category = categoryRepository.findById(ids);
			if(category.isPresent()) {
				addValue.add(category.get());
				categoryRepository.deleteAll(addValue);
			}
			else {
				// The first id with no row stops the loop here. Later ids are never looked at and
				// the success status is not set, while rows found for earlier ids have already
				// been deleted.
				returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}		
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("records has been deleted");
		logger.info(returnValue.getMessage());
			
		return returnValue;
	}

	/**
	 * Builds a JPA Specification from the request's filters and returns one page of matching
	 * categories wrapped in a SearchResponse.
	 */
	public RequestResponse getAllCategoryByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		// Get specifications using fields
		Specification<Category> filters = CategorySpecification.generateFilters(searchRequestData);

		// Get sort order. asc or desc
		Sort sort = null;
		// Any direction other than exactly "asc" or "desc" leaves sort null, and the unsorted
		// query runs instead.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		// Get page object
		Page<Category> page = null;

		// A page size of 0 falls back to 10 rows per page, in both branches.
		if (sort == null) {
			page = categoryRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(),
					searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize()));
		} else {
			page = categoryRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage(),
							searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize(), sort));
		}

		SearchResponse responseData = new SearchResponse();
		// Set Page info into response data
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage() >= page.getTotalPages() ? 0 : searchRequestData.getCurrentPage());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Uses the same lookup as updateById but changes only the image name; a null name still saves
	 * the entity unchanged and reports success.
	 */
	public RequestResponse updateImageName(CategoryModel data) {
		logger.debug("Update category {}",data);
		RequestResponse returnValue = new RequestResponse();
		Optional<Category> category = categoryRepository.findById(data.getId());
		if (!category.isPresent()) {
			returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("category not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		if(data.getImageName()!=null) {
			category.get().setImageName(data.getImageName());
		}
		categoryRepository.save(category.get());
		returnValue.setStatus(0);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("imageName Updated successfully");
		logger.info(returnValue.getMessage());
		
		return returnValue;
	}
	
	/**
	 * Writes every category whose export flag is TRUE to a fixed path as a JSON array, replacing
	 * the file's earlier contents.
	 */
	public RequestResponse storeDataIntoFile() throws IOException {

		RequestResponse returnValue = new RequestResponse();

		List<Category> list = categoryRepository.findAll();

		List<CategoryFileListModel> addValue = new ArrayList<>();

		ObjectMapper objectMapper = new ObjectMapper();

		String filePath = "/etc/welrozo/masters/category.json";

		try {

			File file = new File(filePath);
			if (!file.exists()) {
				// Parent directories are created first, because createNewFile fails when they are
				// missing.
				file.getParentFile().mkdirs();
				file.createNewFile();
				logger.info("New File Created Successfully");
			} else {
				logger.info("File Already Exists");
			}

			for (Category category : list) {
				// Categories whose export flag is null or false are both left out of the file.
				if(Boolean.TRUE.equals(category.getExport())){
					CategoryFileListModel data = new CategoryFileListModel();
					data.setId(category.getId());
					data.setCode(category.getCode());
					data.setDescription(category.getDescription());
					data.setHasManagementInterface(category.getHasManagementInterface());
					data.setHasSelfDashboard(category.getHasSelfDashboard());
					data.setHeight(category.getHeight());
					data.setImageName(category.getImageName());
					data.setManagementURL(category.getManagementURL());
					data.setWidth(category.getWidth());
					data.setExport(category.getExport());
					
					addValue.add(data);
				}
				
			}

			String dataReceived = objectMapper.writeValueAsString(addValue);
			// FileWriter without append truncates the file, so each run replaces the previous
			// export; try-with-resources closes the writer even if the write fails.
			try (FileWriter fileWriter = new FileWriter(filePath)) {
				fileWriter.write(dataReceived);
			}
			

			returnValue.setStatus(0);
			returnValue.setMessage("Stored ");
			returnValue.setMessageDetail("Data Stored Successfully");

			logger.info("Data Have Been Stored Successfully ");
			return returnValue;

		} catch (FileNotFoundException e) {
			returnValue.setIssue(Constants.NodeStatus.ERROR);
			returnValue.setMessage("File Not Found");
			returnValue.setMessageDetail("File Not Present At The Server.");
			logger.error("Error while saving data logs ", e);

		} catch (IOException e) {
			returnValue.setIssue(Constants.NodeStatus.ERROR);
			returnValue.setMessage("Error while Storing Data Into File. ");
			returnValue.setMessageDetail("Unable To Store Data Into File");
			logger.error("Error while saving data logs::", e);
		}

		return returnValue;

	}
	
	
	/**
	 * Used by the import to choose between UPDATE and INSERT for each file entry.
	 */
	private boolean doesCategoryExist(Integer id) {
		return categoryRepository.existsById(id);
	}
	
	/**
	 * Reads the array written by storeDataIntoFile and upserts each entry into coralnms.m_category
	 * under the id it carries in the file.
	 */
	public RequestResponse retrieveDataFromFileAndStoreInTable() throws IOException {
	    RequestResponse returnValue = new RequestResponse();

	    String filePath = "/etc/welrozo/masters/category.json";

	    try {
	        File file = new File(filePath);
	        if (!file.exists()) {
	            returnValue.setIssue(Constants.NodeStatus.ERROR);
	            returnValue.setMessage("File Not Found");
	            returnValue.setMessageDetail("File Not Present at the Server");
	            logger.error("File not found");
	            return returnValue;
	        }

	        ObjectMapper objectMapper = new ObjectMapper();
	        // The whole file is parsed before any row is written, so malformed JSON leaves the
	        // table untouched and ends in the IOException handler.
	        CategoryFileListModel[] data = objectMapper.readValue(file, CategoryFileListModel[].class);

	        for (CategoryFileListModel categoryFileListModel : data) {
	            Integer id = categoryFileListModel.getId();
	            
	            // This entity only holds values for the SQL parameters; it is never saved through
	            // the repository.
	            Category category = new Category();
		    	
		    	category.setCode(categoryFileListModel.getCode());
		    	category.setDescription(categoryFileListModel.getDescription());
		    	category.setHasManagementInterface(categoryFileListModel.getHasManagementInterface());
		    	category.setHasSelfDashboard(categoryFileListModel.getHasSelfDashboard());
		    	category.setHeight(categoryFileListModel.getHeight());
		    	category.setImageName(categoryFileListModel.getImageName());
		    	category.setManagementURL(categoryFileListModel.getManagementURL());
		    	category.setWidth(categoryFileListModel.getWidth());
		    	
		    	// A missing export flag defaults to true, so imported entries are included in the
		    	// next export.
		    	if(categoryFileListModel.getExport()!=null && !categoryFileListModel.getExport().equals("")) {
		    		category.setExport(categoryFileListModel.getExport());
		    	}
		    	else {
		    		category.setExport(true);
		    	}
		    	
	            
	            // Both branches write the file's id, so ids stay the same between the file and the
	            // table.
	            if (doesCategoryExist(id)) {
	                String updateSql = "UPDATE coralnms.m_category SET code=?, description=?, has_management_interface=?, "
	    	    			+ "has_self_dashboard=?, height=?, image_name=?, managementurl=?, width=?, export=? WHERE id=?";
	                // The parameter order follows the placeholder order, with the id last to fill
	                // the WHERE clause.
	                jdbcTemplate.update(updateSql, 
	                		category.getCode(), category.getDescription(),
	    	            		category.getHasManagementInterface(), category.getHasSelfDashboard(),
	    	            		category.getHeight(), category.getImageName(),
	    	            		category.getManagementURL(),category.getWidth(),
	    	    					category.getExport(),id);
	            } else {
	            	String insertSql = "INSERT INTO coralnms.m_category (code, description, has_management_interface, "
	            			+ "has_self_dashboard, height, image_name, managementurl, width, export, id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	            	// The id is passed last to fill the explicit id column, so the row keeps the
	            	// id it had in the file.
	            	jdbcTemplate.update(insertSql, 
	    	    			category.getCode(), category.getDescription(),
	    	            		category.getHasManagementInterface(), category.getHasSelfDashboard(),
	    	            		category.getHeight(), category.getImageName(),
	    	            		category.getManagementURL(),category.getWidth(),
	    	    					category.getExport(),id);
	            }
	        }

	        // Success is reported only after every entry is written. SQL errors from JdbcTemplate
	        // are unchecked DataAccessExceptions, which these handlers do not catch, so they
	        // propagate out of this method.
	        returnValue.setStatus(0);
	        returnValue.setMessage("Data Retrieved and Stored");
	        returnValue.setMessageDetail("Data Retrieved from File and Stored into Table Successfully");
	        logger.info("Data Retrieved and Stored Successfully");

	    } catch (FileNotFoundException e) {
	        returnValue.setIssue(Constants.NodeStatus.ERROR);
	        returnValue.setMessage("File Not Found");
	        returnValue.setMessageDetail("File Not Present at the Server");
	        logger.error("Error while retrieving data from file", e);
	    } catch (IOException e) {
	        returnValue.setIssue(Constants.NodeStatus.ERROR);
	        returnValue.setMessage("Error while Retrieving Data from File");
	        returnValue.setMessageDetail("Unable to Retrieve Data from File");
	        logger.error("Error while retrieving data from file", e);
	    }

	    return returnValue;
	}

}

/*
 * Creates, reads, updates and deletes menu records, translating between the MenuModel transfer
 * object and the Menu entity stored through MenuRepository. Each method builds a fresh
 * RequestResponse whose status is 0 on success and -1 on failure, sets a short message and detail,
 * and logs the message at info level. The model's menuDetail field maps to the entity's
 * description, while name and URL path carry across unchanged.
 */
package com.welrozo.telemetry.service.user.service;

import com.welrozo.telemetry.db.users.main.entity.Menu;
import com.welrozo.telemetry.db.users.main.repository.MenuRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.ReturnField;
import com.welrozo.telemetry.service.user.model.MenuModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MenuService {

    private static final Logger logger = LogManager.getLogger(MenuService.class);

    @Autowired
    private MenuRepository menuRepository;

    /**
     * Copies name, detail and URL path into a new entity, saves it, and returns a ReturnField
     * holding the generated id and the description. The id is read from the same instance passed
     * to save, so this relies on save assigning the key to that object. Any failure, including a
     * null data argument, gives status -1 with a generic message and no data; the caught exception
     * is not logged, only the fixed message.
     */
    public RequestResponse createMenu(MenuModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {

            Menu menu = new Menu();
            menu.setDescription(data.getMenuDetail());
            menu.setMenuName(data.getMenuName());
            menu.setUrlPath(data.getUrlPath());
            menuRepository.save(menu);

            ReturnField field = new ReturnField();
            field.setId(menu.getId());
            field.setDescription(menu.getDescription());

            returnValue.setStatus(0);
            returnValue.setMessage("Menu Registered");
            returnValue.setData(field);
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("unable to create menu");
            returnValue.setMessageDetail("Contact with administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Looks up one menu by primary key and, if it is found, returns a MenuModel with detail, name
     * and URL path; the id is not copied into the model. A missing row and a thrown exception both
     * give status -1 with the same message, so callers can tell them apart only by messageDetail.
     */
    public RequestResponse getMenuById(int id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Menu> menu = menuRepository.findById(id);
            if (menu.isPresent()) {
                MenuModel data = new MenuModel();
                data.setMenuDetail(menu.get().getDescription());
                data.setMenuName(menu.get().getMenuName());
                data.setUrlPath(menu.get().getUrlPath());
                returnValue.setStatus(0);
                returnValue.setMessage("Menu Found");
                returnValue.setData(data);
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");
            logger.info(returnValue.getMessage());
        }

        return returnValue;
    }

    /**
     * There is no try block here, so a repository error propagates to the caller instead of
     * becoming a -1 response as it does in the other methods.
     */
    public RequestResponse getAll() {

        // The cast treats the repository's result as a List. With no menus the loop is skipped,
        // and the response still has status 0 with an empty list.
        List<Menu> list = (List<Menu>) menuRepository.findAll();
        List<MenuModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        for (Menu menu: list) {
            MenuModel data = new MenuModel();
            data.setMenuDetail(menu.getDescription());
            data.setMenuName(menu.getMenuName());
            data.setUrlPath(menu.getUrlPath());
            addValue.add(data);
        }
        returnValue.setStatus(0);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Loads the existing entity and overwrites all three fields from the model, so a null field in
     * the request clears the stored value. Saving the loaded entity updates the existing row
     * rather than inserting a new one. A successful update returns no data, only messages.
     */
    public RequestResponse updateMenu(int id, MenuModel data) {

        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Menu> menu = menuRepository.findById(id);
            if (menu.isPresent()) {
                menu.get().setMenuName(data.getMenuName());
                menu.get().setDescription(data.getMenuDetail());
                menu.get().setUrlPath(data.getUrlPath());
                menuRepository.save(menu.get());
                returnValue.setStatus(0);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("Menu Updated successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(-1);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("menu not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to update menu");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Existence is checked first, so an unknown id produces a distinct "not found" response with
     * status -1 instead of reaching deleteById.
     */
    public RequestResponse deleteMenu(int id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Menu> menu = menuRepository.findById(id);
            if (menu.isPresent()) {

                menuRepository.deleteById(id);
                returnValue.setStatus(0);
                returnValue.setMessage("deleted");
                returnValue.setMessageDetail("Record deleted successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(-1);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to delete menu");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

}

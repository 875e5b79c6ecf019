/*
 * Builds a three-level menu tree of groups, subgroups and menus from the menu links of every role
 * a user holds, and also lists that user's role short codes. Both public methods start from the
 * username lookup and then read the user-role join table. An unknown username gives an empty list,
 * not an error. Groups and subgroups are merged by name, and menus by menu id, so a menu reachable
 * through several roles is listed once. Ordering comes from the model types' own sort order.
 */
package com.welrozo.telemetry.service.user.service;

import com.welrozo.telemetry.db.users.main.entity.Role;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserRole;
import com.welrozo.telemetry.db.users.main.entity.UserRoleMenu;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRoleMenuRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRoleRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.user.model.MenuGroupModel;
import com.welrozo.telemetry.service.user.model.MenuModel;
import com.welrozo.telemetry.service.user.model.MenuSubGroupModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserRoleMenuService {
	private static final Logger logger = LogManager.getLogger(UserRoleMenuService.class);

	@Autowired
	private UserRoleMenuRepository userRoleMenuRepository;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private UserRoleRepository userRoleRepository;

	/**
	 * Collects the roles first, then fetches the menu links of all of them in one query. Each link
	 * is placed by finding or creating its group, then its subgroup, then adding its menu.
	 */
	public List<MenuGroupModel> menusForRolesOfParticularUser(String username){
		// This response object only supplies the message that is logged at the end. The caller
		// receives the plain list.
		RequestResponse returnData = new RequestResponse();
		List<MenuGroupModel> returnValue = new ArrayList<>();

		List<Role> listRole = new ArrayList<>();
		Optional<User> user = userRepository.findByUsername(username);
		if(user.isPresent()) {
			List<UserRole> userRole = userRoleRepository.findByUser(user.get());
			for (UserRole userRoleTraverse : userRole) {
				listRole.add(userRoleTraverse.getRole());
			}

			List<UserRoleMenu> listUserRoleMenus = userRoleMenuRepository.findAllByRoleIn(listRole);

			MenuSubGroupModel currentSubGroup = null;
			MenuGroupModel currentGroup = null;

			for(UserRoleMenu userRoleMenu : listUserRoleMenus) {
				boolean subGroupFound = false;
				// Resetting both holders on every link keeps a group or subgroup from the previous
				// link from receiving this link's menu.
				currentSubGroup = null;

				boolean groupFound = false;
				currentGroup = null;

				// Groups are matched by name, not id. The loop has no break, so if two groups had
				// the same name the last one would win.
				for(MenuGroupModel menuGroup : returnValue) {
					if(menuGroup.getName().equals(userRoleMenu.getMenu().getMenuSubGroup().getMenuGroup().getName())) {
						groupFound = true;
						currentGroup = menuGroup;
					}
				}
				if(!groupFound) {
					currentGroup = new MenuGroupModel();
					currentGroup.setGMenuSeq(userRoleMenu.getMenu().getMenuSubGroup().getMenuGroup().getGMenuSeq());
					currentGroup.setName(userRoleMenu.getMenu().getMenuSubGroup().getMenuGroup().getName());
					currentGroup.setIconName(userRoleMenu.getMenu().getMenuSubGroup().getMenuGroup().getIcon());

					returnValue.add(currentGroup);
				}

				if(currentGroup != null) {
					// Within the chosen group, the subgroup is found by name and the search stops
					// at the first match.
					for(MenuSubGroupModel menuSubGroupModel : currentGroup.getSubGroups()) {
						if(menuSubGroupModel.getName().equals(userRoleMenu.getMenu().getMenuSubGroup().getName())) {
							subGroupFound = true;
							currentSubGroup = menuSubGroupModel;
							break;
						}
					}
					if(!subGroupFound) {
						currentSubGroup = new MenuSubGroupModel();
						// The new subgroup is attached before its fields are filled, so it already
						// sits in the tree when the menu is added below.
						currentGroup.getSubGroups().add(currentSubGroup);

						currentSubGroup.setSGMenuSeq(userRoleMenu.getMenu().getMenuSubGroup().getSGMenuSeq());
						currentSubGroup.setName(userRoleMenu.getMenu().getMenuSubGroup().getName());
						currentSubGroup.setIconName(userRoleMenu.getMenu().getMenuSubGroup().getIcon());
					}
					// Skips menus already present by id. For example, if roles A and B both link
					// menu 12, the second link finds id 12 already listed and adds nothing.
					if(currentSubGroup != null && currentSubGroup.getMenus().stream()
							.noneMatch(m -> Objects.equals(m.getMenuId(), userRoleMenu.getMenu().getMenuId()))) {
						MenuModel menu = new MenuModel();
						menu.setSMenuSeq(userRoleMenu.getMenu().getSMenuSeq());
						menu.setMenuName(userRoleMenu.getMenu().getMenuName());
						menu.setIconName(userRoleMenu.getMenu().getIcon());
						menu.setMenuId(userRoleMenu.getMenu().getMenuId());
						menu.setUrlPath(userRoleMenu.getMenu().getUrlPath());
						menu.setMenuDetail(userRoleMenu.getMenu().getDescription());

						currentSubGroup.getMenus().add(menu);

						// Sorting after each insert keeps every subgroup's menus ordered by
						// MenuModel's comparison.
						Collections.sort(currentSubGroup.getMenus());
					}
				}
			}
		}

		// Only the top-level group list is sorted here. Subgroup order within a group follows
		// first appearance in the query result.
		Collections.sort(returnValue);

		returnData.setStatus(0);
		returnData.setMessage("List of Data");

		logger.info(returnData.getMessage());
		return returnValue;
	}

	/**
	 * Gives role short codes, while UserRoleService.getRolesOfParticularUser gives descriptions.
	 */
	public List<String> rolesOfParticularUser(String username){
		List<String> returnValue = new ArrayList<>();
		Optional<User> user = userRepository.findByUsername(username);
		if(user.isPresent()) {
			List<UserRole> userRole = userRoleRepository.findByUser(user.get());
			for (UserRole userRoleTraverse : userRole) {
				returnValue.add(userRoleTraverse.getRole().getShortCode());
			}
		}
		return returnValue;
	}

}

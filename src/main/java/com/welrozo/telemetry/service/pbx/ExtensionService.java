/*
 * Reads and updates the department and designation stored for each extension, and links users to
 * extensions through the user's contact number, which getDesignationByUsername uses as the
 * extension key. Every getter returns an empty string instead of null when its lookup finds
 * nothing.
 */
package com.welrozo.telemetry.service.pbx;

import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExtensionService {

	@Autowired
	ExtensionRepository extensionRepository;

	@Autowired
	UserRepository userRepository;

	/**
	 * Returns an empty string when no extension matches, so a caller cannot tell a missing row
	 * from a blank department.
	 */
	public String getDepartment(String extension) {
		Optional<Extension> data = extensionRepository.findByExtension(extension);
		if (data.isPresent()) {
			return data.get().getDepartment();
		}
		return "";
	}

	public String getExtensionOfUser(String username) {
		Optional<User> user = userRepository.findByUsername(username);
		if (user.isPresent()) {
			return user.get().getContactNo();
		}
		return "";
	}

	/**
	 * An unknown extension is ignored silently, and no row is created for it.
	 */
	public void updateDepartment(String extension, String department) {
		Optional<Extension> getExt = extensionRepository.findByExtension(extension);
		if (getExt.isPresent()) {
			getExt.get().setDepartment(department);
			extensionRepository.save(getExt.get());
		}
	}

	public String getDesignation(String extension) {
		// A null extension returns an empty string without calling the repository.
		if (extension != null) {
			Optional<Extension> extensionData = extensionRepository.findByExtension(extension);
			if (extensionData.isPresent()) {
				return extensionData.get().getDesignation();
			}
			return "";
		}
		return "";
	}

	/**
	 * Looks up the designation of the extension matching the user's contact number.
	 *
	 * @param username the user to look up
	 * @return designation, or an empty string if none is found
	 */
	public String getDesignationByUsername(String username) {
		// Any empty step ends in the empty-string default, including a null contact number,
		// because Optional.map turns a null result into an empty Optional.
		return userRepository.findByUsername(username).map(User::getContactNo).flatMap(extensionRepository::findByExtension)
				.map(Extension::getDesignation).orElse("");
	}

}

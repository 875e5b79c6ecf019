package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.db.coralapps.entity.Agent;
import com.welrozo.telemetry.db.coralapps.entity.OperatorMaster;
import com.welrozo.telemetry.db.coralapps.repository.AgentRepository;
import com.welrozo.telemetry.db.coralapps.repository.OperatorMasterRepository;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.model.CDRSetAgentNameModel;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class GetAgentFullName {

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private OperatorMasterRepository callCenterOperatorMasterRepository;

	@Autowired
	private AgentRepository agentRepository;

	/**
	 * Resolves the display name for an agent, falling back to the given name whenever no better
	 * one is found.
	 */
	public CDRSetAgentNameModel getAgentName(String agentName) {
		CDRSetAgentNameModel returnValue = new CDRSetAgentNameModel();
		
		// Checking whether this is an ACD agent or not
		Optional<OperatorMaster> operatorMasterData = callCenterOperatorMasterRepository.findByExtension(agentName);
		
		// A row in operator master for this extension marks an ACD agent, and the users and agent
		// tables are then not consulted by name.
		boolean isAcd = operatorMasterData.isPresent();

		if (isAcd) {
			
			//Checking whether the acd Agent contains code in operator master table or not
			if (operatorMasterData.isPresent()  && StringUtils.hasText(operatorMasterData.get().getOperatorCode())) {
				
				//If it contains the code then we will go and fetch the full Name from users table
				Optional<User> userDeatils = userRepository.findByUsername(operatorMasterData.get().getOperatorCode());
				// The user's description serves as the full name, with the operator code used when
				// the description is blank.
				if (userDeatils.isPresent() && StringUtils.hasText(userDeatils.get().getDescription())) {
					
					//If full name is present then we will return that 
					returnValue.setAgentName(userDeatils.get().getDescription()); //Setting full Name
				} else {
					
					//If there is No fullName then we will set up the Operator Code code 
					returnValue.setAgentName(operatorMasterData.get().getOperatorCode()); //Setting full Name
					
				}
				
				// The agent is set only when an operator code exists, otherwise it stays unset.
				returnValue.setAgent(operatorMasterData.get().getOperatorCode());//Setting the opertor code for call center
			} else {
				returnValue.setAgentName(agentName);
			}
			

		}else{

			// If not then we will go for normal agent details 
			Optional<User> userDetailsOptional = userRepository.findByUsername(agentName);
			Optional<Agent> agentDataOptional = agentRepository.findByName(agentName);

			// Both rows are required. If either is missing, the input name is returned and nothing
			// is updated.
			if (userDetailsOptional.isPresent() && agentDataOptional.isPresent()) {

				User userDetails = userDetailsOptional.get();
				Agent agentData = agentDataOptional.get();

				// Blanks become "" so the case-insensitive comparison below never sees null.
				if (!StringUtils.hasText(userDetails.getDescription())) {
					userDetails.setDescription("");
				}
				if (!StringUtils.hasText(agentData.getAgentFullName())) {
					agentData.setAgentFullName("");
				}

				if (StringUtils.hasText(userDetails.getDescription())) {
					// Set up the current Full Name if in DB we are having differet record
					if(!userDetails.getDescription().equalsIgnoreCase(agentData.getAgentFullName())) {
						// update the agent data table
						agentData.setAgentFullName(userDetails.getDescription());
						// This lookup writes. The agent table is updated whenever its full name
						// differs, ignoring case, from the user's description.
						agentRepository.save(agentData);
					}
					
				
					returnValue.setAgentName(userDetails.getDescription());
				} else {
					returnValue.setAgentName(agentName);
				}
					
			} else {
				returnValue.setAgentName(agentName);
			}

		}
	
		return returnValue;

	}
}

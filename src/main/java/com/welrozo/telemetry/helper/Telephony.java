package com.welrozo.telemetry.helper;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class Telephony  {
	private static final Logger logger = LoggerFactory.getLogger(Telephony.class);
	public static void makeCallBackCall( String command) {
	 
	  try {
		  logger.info("callback : Executing command : {}", command);
		  try {
			  String[] finalcommand = readFullCommand(command);
			  logger.info("callback : cmd : " + Arrays.toString(finalcommand));
			  Process p = Runtime.getRuntime().exec(finalcommand);
			  p.waitFor();
		  } catch (InterruptedException ie) {
			  logger.error("callback : Error in makeCallBackCall(); Error {}", ie.getMessage());
		  } catch (Exception ii) {
			  logger.error("callback : Error in makeCallBackCall(); Error {}", ii.getMessage());
		  }
	    
	  }catch (Exception e) {
		  logger.error("callback : Exception at makeCallBackCall() : {}", e.getMessage());
	    }
	}
	
	public static String[] readFullCommand(String cmd) {
	    String[] commandArray = { "/bin/sh", "-c", cmd };
	    return commandArray;
	}
 
}

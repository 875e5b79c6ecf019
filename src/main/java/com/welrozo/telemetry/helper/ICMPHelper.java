/*
 * Decides whether a host answers, first through InetAddress.isReachable with the discovery timeout
 * and, only when that says no, by running the system ping command and reading its summary line.
 * Both paths log IO and interrupt failures and report false instead of throwing.
 */
package com.welrozo.telemetry.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ICMPHelper {
	private ICMPHelper() {
	}
    public static boolean isIPAddressReachable(String ipAddress) {
    	boolean returnValue=false;
    	try {
    	    InetAddress inet = InetAddress.getByName(ipAddress);
    	    // An UnknownHostException from getByName is an IOException, so a name that cannot be
    	    // resolved ends in the catch and the ping fallback is never tried.
    	    returnValue = inet.isReachable(Constants.DISCOVERY_TIMEOUT.intValue());
    	    
    	    if(!returnValue) {
    	    	returnValue=pingCheck(ipAddress);
    	    }
    	}
    	catch (IOException e) {
			logger.error("Unable to reach ip address {} during InetAddress check  ", ipAddress, e);
		}
    	return returnValue;
    }
    public static boolean pingCheck(String ipToCheck) {
    	boolean returnValue=false;
    	try {
    	    // Runs ping with the configured count and a one-second wait per reply; the arguments
    	    // go straight to the process, not through a shell.
    	    ProcessBuilder processBuilder = new ProcessBuilder("ping", "-c", Constants.PING_COUNT_FOR_NOT_REACHABLE.toString()  , "-W", "1",
                    ipToCheck);

            Process process = processBuilder.start();
            int sentPackets = 0;
            int receivedPackets = 0;

            // Waits for ping to exit before reading its output, so the loop sees the complete
            // summary.
            process.waitFor();
           

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            while ((line = reader.readLine()) != null) {
                if (line.contains("packets transmitted")) {
                    // For "3 packets transmitted, 2 received, 33% packet loss" the parts yield
                    // sent 3 and received 2, and the loss part matches neither test. A non-numeric
                    // first token throws NumberFormatException, which the catch below does not
                    // handle.
                    String[] parts = line.split(",");

                    for (String part : parts) {
                        if (part.contains("transmitted")) {
                            sentPackets = Integer.parseInt(part.trim().split(" ")[0]);
                        } else if (part.contains("received")) {
                            receivedPackets = Integer.parseInt(part.trim().split(" ")[0]);
                        }
                    }
                }
            }
            // One reply, out of any number sent, is enough to count the host as reachable.
            returnValue=sentPackets > 0 && receivedPackets > 0;

         } 
        catch (IOException | InterruptedException  e) {
        	logger.error("Unable to reach ip address {} during ping check  ",ipToCheck,e);
		}
         return returnValue;
      }
   
	private static final Logger logger=LogManager.getLogger(ICMPHelper.class);

}

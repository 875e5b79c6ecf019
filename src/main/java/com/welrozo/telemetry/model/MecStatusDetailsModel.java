package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MecStatusDetailsModel {
    /*
    Node	        Type String     node name for the mec-node
    IP	            Type String     IP address of the node
    Up Time	        Type String     up time for the node
    Load1M	        Type String     load average for 1 min
    Load5M	        Type String     load average for 5 minutes
    Load15M	        Type String     load average for 15 minutes
    Status	        Type String     status of the MEC-Node
    %CPU user	    Type String     % cpu in user
    %CPU sys	    Type String     % cpu in sys
    %CPU idle	    Type String     % cpu in idle
    % CPU Utilized	Type String     overall utilization
    */

    private String nodeName;
    private String nodeIp;
    private String upTime;
    /**
     * Load averages and CPU percentages are kept as strings, as listed above, so anything that
     * compares or sums them must parse them first.
     */
    private String loadAverageOneMinute;
    private String loadAverageFiveMinute;
    private String loadAverageFifteenMinute;
    private String mecStatus;
    private String cpuUser;
    private String cpuSystem;
    private String cpuIdle;
    /**
     * Overall utilization is stored as given; nothing here derives it.
     */
    private String cpuUtilization;
}

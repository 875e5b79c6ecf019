/*
 * Reads telephony deployment rows and, through native SQL, joins them by node IP to the
 * coralnms.scada_assets table. The results feed a tree, the active nodes for a virtual IP,
 * per-rlucode summaries and node lists. Each selected column alias maps onto the getter of the
 * same name in the interface projection.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.TelephonyDeployment;
import com.welrozo.telemetry.model.interface_model.IRLU;
import com.welrozo.telemetry.model.interface_model.IServerNode;
import com.welrozo.telemetry.model.interface_model.ITelephonyTreeData;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface TelephonyDeploymentRepository extends CrudRepository<TelephonyDeployment, Long> {

    /**
     * Returns a List in place of CrudRepository's Iterable.
     */
    @Override
    List<TelephonyDeployment> findAll();

    /**
     * Uses an inner join, so a deployment whose nodeip has no matching asset ip_address is left
     * out. node_name is aliased nodename to fill the projection, and rows are ordered by rlucode,
     * then priority.
     */
    @Query(value = "select a.id,a.nodeip,a.priority,a.rlucode,a.servercode,a.virtualip,a.hostname,b.severity,b.severity_updated_on,b.status,b.node_name as nodename\n" +
            "from telephonydeployment a\n" +
            "inner join coralnms.scada_assets b on a.nodeip = b.ip_address\n" +
            "order by a.rlucode,a.priority;", nativeQuery = true)
    List<ITelephonyTreeData> getTreeData();

    /**
     * Uses the same join, narrowed to rows whose virtualip equals the argument and whose hostname
     * equals the asset's node name. An empty list therefore means no node with that virtual IP
     * reports under its own hostname.
     */
    @Query(value = "select a.id,a.nodeip,a.priority,a.rlucode,a.servercode,a.virtualip,a.hostname,b.severity,b.severity_updated_on,b.status,b.node_name as nodename\n" +
            "from telephonydeployment a\n" +
            "inner join coralnms.scada_assets b on a.nodeip = b.ip_address\n" +
            "where a.virtualip = ?1 and a.hostname = b.node_name\n" +
            "order by a.rlucode,a.priority;", nativeQuery = true)
    List<ITelephonyTreeData> getActiveIP(String activeIP);

    /**
     * Returns one row per rlucode. max picks the greatest hostname and the greatest virtualip in
     * each group, and these need not come from the same row.
     */
    @Query(value = "select rlucode, max(hostname) as hostname, max(virtualip) as virtualip from telephonydeployment group by rlucode order by rlucode", nativeQuery = true)
    List<IRLU> getRLU();

    /**
     * Returns the distinct node names among joined rows, each with its greatest nodeip; nodes with
     * no matching asset never appear.
     */
    @Query(value = "select nodename,max(nodeip) as ipaddress  from (select a.id,a.nodeip,a.priority,a.rlucode,a.servercode,a.virtualip,a.hostname,b.severity,b.severity_updated_on,b.status,b.node_name as nodename\n" +
            "from telephonydeployment a\n" +
            "inner join coralnms.scada_assets b on a.nodeip = b.ip_address\n" +
            ") a1  group by nodename order by nodename;", nativeQuery = true)
    List<IServerNode> getNodeList();
}

package com.welrozo.telemetry.db.telephony.pbx.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A node of the cluster. Bootstrap reads the same table with plain SQL (nodename, nodeip,
 * isbillingenabled).
 */
@Entity
@Table(schema = "pbx", name = "m_nodeconfiguration")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class NodeConfiguration {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "nodename")
    private String nodeName;

    @Column(name = "nodeip")
    private String nodeIp;

    /**
     * The same nodeip column, read only: the ActiveMQ services call it the node's IP address.
     * Written through nodeIp alone.
     */
    @Column(name = "nodeip", insertable = false, updatable = false)
    private String ipAddress;

    @Column(name = "servercode")
    private String serverCode;

    /**
     * 1 marks a billing server; may be null.
     */
    @Column(name = "isbillingenabled")
    private Integer isBillingEnabled;
}

package com.welrozo.telemetry.db.coralapps.entity;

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
 * Row of callcenter.m_queue, the table the AgentRealTime, OperatorRealTime and RealTimeQueueCall
 * subselects join on systemname. The simple name clashes with java.util.Queue, so callers import
 * this class explicitly.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "m_queue", schema = "callcenter")
public class Queue {

    /**
     * The database assigns this id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Queue name as the call center knows it, for example "ACD_<operator>_<type>" for an operator
     * queue.
     */
    @Column(name = "systemname")
    private String systemName;

    /**
     * Display name of the queue.
     */
    @Column(name = "description")
    private String description;

    /**
     * Ring strategy, for example "ring-all".
     */
    @Column(name = "strategy")
    private String strategy;
}

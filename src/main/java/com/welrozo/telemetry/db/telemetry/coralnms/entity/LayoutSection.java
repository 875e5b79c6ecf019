/*
 * Maps a section of a widget layout in coralnms.layout_section, with its order, sizes and
 * optionally the WidgetList entry it belongs to. LayoutSectionWidget rows refer to it to place
 * widgets inside.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name="layout_section", schema = "coralnms")
@Getter
@Setter
public class LayoutSection {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne
    @JoinColumn(name="widget_id", nullable = true)
    private WidgetList widget;

    private String section;

    /**
     * Held as text, so a database sort on this column compares characters, and "10" sorts before
     * "2".
     */
    @Column(name = "section_sequence")
    private String sectionSequence;

    /**
     * Sizes are strings, so their units and formats are not checked here.
     */
    private String height;

    private String width;

    @Column(name = "default_widget_height")
    private String defaultWidgetHeight;

    @Column(name = "default_widget_width")
    private String defaultWidgetWidth;
}

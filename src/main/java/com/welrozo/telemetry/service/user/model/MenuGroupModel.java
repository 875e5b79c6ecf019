/*
 * Top level of a menu tree: a named group with an icon that owns a list of subgroups, sortable by
 * gMenuSeq.
 */
package com.welrozo.telemetry.service.user.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(prefix = "")
public class MenuGroupModel implements Comparable<MenuGroupModel> {
    public Integer gMenuSeq;
    public String name;
    public String iconName;
    public List<MenuSubGroupModel> subGroups = new ArrayList<>();

    /**
     * Orders ascending by gMenuSeq, so 2 sorts before 5; if either value is null the pair compares
     * as equal (0).
     */
    @Override
    public int compareTo(MenuGroupModel o) {
        Integer thisId = this.getGMenuSeq();
        Integer othersId = o.getGMenuSeq();
        if(thisId != null && othersId != null) {
            return thisId.compareTo(o.getGMenuSeq());
        }
        return 0;
    }
}

/*
 * Middle level of the menu tree: a named subgroup with an icon that holds its menu items, sortable
 * by sGMenuSeq.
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
public class MenuSubGroupModel implements Comparable<MenuSubGroupModel> {
    private Integer sGMenuSeq;
    private String name;
    private String iconName;
    private List<MenuModel> menus = new ArrayList<>();

    /**
     * Compares sGMenuSeq values, so 4 against 2 gives a positive result; when either value is null
     * the result is 0.
     */
    @Override
    public int compareTo(MenuSubGroupModel o) {
        Integer thisId = this.getSGMenuSeq();
        Integer othersId = o.getSGMenuSeq();
        if(thisId != null && othersId != null) {
            return thisId.compareTo(o.getSGMenuSeq());
        }
        return 0;
    }
}

/*
 * Leaf of the menu tree, one menu item with its id, label, icon, detail text and URL path,
 * sortable by sMenuSeq; Lombok supplies accessors and both constructors.
 */
package com.welrozo.telemetry.service.user.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Accessors(prefix = "")
public class MenuModel implements Comparable<MenuModel> {
    private Integer sMenuSeq;
    private String menuName;
    private String menuId;
    private String iconName;
    private String menuDetail;
    private String urlPath;

    /**
     * Ascending by sMenuSeq, so 1 against 3 gives a negative result; a null on either side yields
     * 0.
     */
    @Override
    public int compareTo(MenuModel o) {
        Integer thisId = this.getSMenuSeq();
        Integer othersId = o.getSMenuSeq();
        if(thisId != null && othersId != null) {
            return thisId.compareTo(o.getSMenuSeq());
        }
        return 0;
    }
}

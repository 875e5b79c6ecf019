/*
 * Carries paging, sorting, text search and advanced filters for a search; unset fields keep the
 * defaults below.
 */
package com.welrozo.telemetry.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SearchRequest {

    private String action;

    public Integer currentPage = 0;

    public Integer pageSize = 2;

    public String sortDirection = "DESCENDING";

    public String sortBy = "id";

    /**
     * The default is a single space, not an empty string.
     */
    public String search = " ";

    public String sortDataType = " ";

    public List<AdvanceFilter> advancedFilters;

}

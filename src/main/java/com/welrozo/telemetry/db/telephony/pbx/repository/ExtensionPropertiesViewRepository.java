/*
 * Queries ExtensionPropertiesView records keyed by String through three findAll overloads taking a
 * Specification with paging, sorting or neither.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.ExtensionPropertiesView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionPropertiesViewRepository extends CrudRepository<ExtensionPropertiesView, String> {

    /**
     * Returns one page; the Pageable fixes page number, size and any ordering.
     */
    Page<ExtensionPropertiesView> findAll(Specification spec, Pageable pageable);
    /**
     * Returns an unpaged List ordered by the given Sort.
     */
    List<ExtensionPropertiesView> findAll(Specification spec, Sort sort);
    /**
     * The raw Specification is not checked at compile time against this view type.
     */
    List<ExtensionPropertiesView> findAll(Specification spec);
}

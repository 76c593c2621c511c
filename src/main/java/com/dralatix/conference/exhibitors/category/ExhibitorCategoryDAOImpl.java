/*
 * Supplies the exhibitor-specific names the shared category DAO needs: the entity name used in
 * category links, the Exhibitors table, its id column, and a sort on company ignoring case.
 */
package com.dralatix.conference.exhibitors.category;

import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Categories of Exhibitors: Categorys / CategoryEntityLinks rows whose entityName is "Exhibitor", linked to
 * Exhibitors.exhibitorId.
 */
public class ExhibitorCategoryDAOImpl extends CategoryDAOImpl {

    /**
     * The entityName value that marks category links as pointing at exhibitors.
     */
    public static final String ENTITY_NAME = "Exhibitor";

    public ExhibitorCategoryDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, boolean shouldHideEmptyCategories, boolean shouldUseNestedCategories) {
        super(qmContext, localeAccessor, shouldHideEmptyCategories, shouldUseNestedCategories);
    }

    @Override
    public String getEntityName() {
        return ENTITY_NAME;
    }

    @Override
    public String getEntityTableName() {
        return "Exhibitors";
    }

    @Override
    public String getEntityIdColumnName() {
        return "exhibitorId";
    }

    @Override
    public String[] getEntitySortColumns() {
        // Items inside a category are ordered by company name, compared in lower case.
        return new String[]{ QMDatabaseQuery.lowerFunction("Exhibitors.company") };
    }
}

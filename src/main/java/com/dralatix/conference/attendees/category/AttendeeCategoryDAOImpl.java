/*
 * Supplies the attendee-specific names the category DAO base works with: the entity name, the
 * table and its id column used to link entities, and the sort order within a category.
 */
package com.dralatix.conference.attendees.category;

import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Categories of Attendees: Categorys / CategoryEntityLinks rows whose entityName is "Attendee", linked to
 * Attendees.attendeeId.
 */
public class AttendeeCategoryDAOImpl extends CategoryDAOImpl {

    public static final String ENTITY_NAME = "Attendee";

    public AttendeeCategoryDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, boolean shouldHideEmptyCategories, boolean shouldUseNestedCategories) {
        super(qmContext, localeAccessor, shouldHideEmptyCategories, shouldUseNestedCategories);
    }

    @Override
    public String getEntityName() {
        return ENTITY_NAME;
    }

    @Override
    public String getEntityTableName() {
        return "Attendees";
    }

    @Override
    public String getEntityIdColumnName() {
        return "attendeeId";
    }

    @Override
    public String[] getEntitySortColumns() {
        // Sorts by lower-cased last name, then first name, so letter case does not change the
        // order. Unlike AttendeeDAO's listing, company is not used as a tie-breaker.
        return new String[]{ QMDatabaseQuery.lowerFunction("Attendees.lastName"), QMDatabaseQuery.lowerFunction("Attendees.firstName") };
    }
}

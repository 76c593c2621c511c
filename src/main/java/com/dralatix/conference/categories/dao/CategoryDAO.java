/*
 * Base for category data access: subclasses supply the queries for root categories, subcategories
 * and the entities linked to a category, plus the entity table name, id column, entity name and
 * sort columns those queries use.
 */
package com.dralatix.conference.categories.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class CategoryDAO extends QMBaseDAO<QMCategoryObject> {

	public CategoryDAO(QMContext pQpContext, QMLocaleAccessor pQpLocaleAccessor) {
		super(pQpContext, pQpLocaleAccessor);
	}

	/**
	 * filterConstraint narrows the entities of one category further.
	 */
	protected abstract Cursor getEntitiesListFilteredByConstraintAndCategory(String filterConstraint, String currentCategoryId);
	
	public abstract Cursor getEntitiesListByCategory(String currentCategoryId);

	public abstract Cursor getRootLevelCategories();
	
	public abstract Cursor getCategoriesListWithin(String currentCategoryId);
	
	public abstract String getEntityName();
	
	public abstract String getEntityTableName();
	
	public abstract String getEntityIdColumnName();
	
	public abstract String[] getEntitySortColumns();
	
}

/*
 * Queries the ConferenceDB Categorys table and the CategoryEntityLinks join table for one entity
 * type, leaving the entity table, id column, entity name and sort columns to subclasses. Root
 * categories are only queried when nested categories are off, and they can be limited to
 * categories that have at least one link. Entity lookups join entity rows to their category links
 * and keep only rows that are active in all three tables.
 */
package com.dralatix.conference.categories.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class CategoryDAOImpl extends CategoryDAO {
	
	private boolean useNestedCategories;
	private boolean showEmptyCategories;
	
	public CategoryDAOImpl(QMContext pQpContext, QMLocaleAccessor pQpLocaleAccessor, boolean shouldHideEmptyCategories, boolean shouldUseNestedCategories) {
		super(pQpContext, pQpLocaleAccessor);
		this.useNestedCategories = shouldUseNestedCategories;
		// The constructor takes a hide flag and stores its inverse, so showEmptyCategories is true
		// unless hiding was requested.
		this.showEmptyCategories = !shouldHideEmptyCategories;
	}

	public QMCategoryObject init(){
		return new QMCategoryObject(getDbContext());
	}

	public QMCategoryObject init(Cursor cursor){
		return new QMCategoryObject(getDbContext(), cursor);
	}

	public QMCategoryObject init(Cursor cursor, int position){
		return new QMCategoryObject(getDbContext(), cursor, position);
	}
	
	public QMCategoryObject init(String categoryId){
		return new QMCategoryObject(getDbContext(), categoryId);
	}
	
	public QMCategoryObject init(long id){
		return new QMCategoryObject(getDbContext(), id);
	}
	
	@Override
	public String[] getColumnNames(){
		return new String[]{
   				"_id", 
   				"qmActive", 
   				"categoryId", 
   				"entityName",
   				"title", 
   				"description", 
   				"sortOrder"
		};
	}
	
	/**
	 * Returns active categories of every entity name, ordered by sortOrder and then by lowercase
	 * title.
	 */
	@Override
	public Cursor getListingData(){  
		return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
	    	.setSelect("*")
	    	.setFrom("Categorys")
	    	.setWhereClause("qmActive", "1")
	    	.setOrderBy("sortOrder", QMDatabaseQuery.lowerFunction("title"))
	    	.execute();
	}
	
	/**
	 * Joins entity rows to links on the subclass's id column, then links to categories on
	 * categoryId. It keeps rows whose category, link and entity are all active and whose link and
	 * category both belong to this entity name. DISTINCT drops repeated entity rows that the joins
	 * can produce.
	 */
	public Cursor getEntitiesListByCategory(String currentCategoryId){
		return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.addDistinct()
			.setFrom(getEntityTableName())
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "CategoryEntityLinks", "entityId", getEntityIdColumnName())
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Categorys", "categoryId", "CategoryEntityLinks", "categoryId")
			.setWhereClause("CategoryEntityLinks", "categoryId", currentCategoryId)
			.setWhereClause("Categorys", "entityName", getEntityName())
			.setWhereClause("CategoryEntityLinks", "entityName", getEntityName())
			.setWhereClause("Categorys", "qmActive", "1")
			.setWhereClause("CategoryEntityLinks", "qmActive", "1")
			.setWhereClause(getEntityTableName(), "qmActive", "1")
			.setOrderBy(getEntitySortColumns())
	    	.execute();
	}
	
	/**
	 * Same query as getEntitiesListByCategory, with filterConstraint added as an extra raw where
	 * condition.
	 */
	public Cursor getEntitiesListFilteredByConstraintAndCategory(String filterConstraint, String currentCategoryId){ 
		return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.addDistinct()
			.setFrom(getEntityTableName())
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "CategoryEntityLinks", "entityId", getEntityIdColumnName())
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Categorys", "categoryId", "CategoryEntityLinks", "categoryId")
			.setWhereClause("CategoryEntityLinks", "categoryId", currentCategoryId)
			.setWhereClause("CategoryEntityLinks", "entityName", getEntityName())
			.setWhereClause("Categorys", "entityName", getEntityName())
			.setWhereClause("Categorys", "qmActive", "1")
			.setWhereClause("CategoryEntityLinks", "qmActive", "1")
			.setWhereClause(getEntityTableName(), "qmActive", "1")
			.setWhere(filterConstraint)
			.setOrderBy(getEntitySortColumns())
	    	.execute();
	}

	
	public Cursor getRootLevelCategories(){
		Cursor listCursor = null;
		// With nested categories on, no query runs and null is returned.
		if(!useNestedCategories){
			QMDatabaseQuery qmq = new QMDatabaseQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
		    	.setFrom("Categorys")
		    	.addDistinct()
				.setWhereClause("Categorys", "qmActive", "1")
				.setWhereClause("Categorys", "entityName",getEntityName())
		    	.setOrderBy("sortOrder", QMDatabaseQuery.lowerFunction("title"));
			
			// The inner join to CategoryEntityLinks drops categories that have no link rows;
			// DISTINCT collapses the repeats that a category with several links would otherwise
			// produce.
			if (!showEmptyCategories) {
				qmq.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "CategoryEntityLinks", "categoryId", "categoryId");
			}
			
			listCursor = qmq.execute();
		}
		return listCursor;
	}
	
	public Cursor getCategoriesListWithin(String currentCategoryId){
		Cursor listCursor = null;
		if(useNestedCategories){
		}
		return listCursor;
	}
}

/*
 * Decides whether a component's list opens as a category browser or as its original flat list, and
 * builds the intents, fragments, cursors and adapters that browser needs. The category view is
 * used only when the useCategories setting is "true" and the DAO returns at least one root
 * category. Browsing starts at the root list with a synthetic All row on top. A click on a
 * category row reopens the list for that category, a click on a content row goes to the content
 * intent, and the All row keeps the original fragment. The category last passed to
 * setCurrentCategory is carried into search intents.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.categories.adapter.CategoryRowCursorAdapter;
import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.nestedLists.QMNestedListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

public class QMCategorizedComponentHelper implements QMCategoryListProvider<QMCursorAdapter, Cursor> {

    public static final String useCategoriesFlag = "useCategories";
    
    private String appId;
    private String componentId;
    private String localizedComponentTitle;
    private QMStyleSheet styleSheet;
    private CategoryDAO categoryDAO;
    private QMBaseDAO entityDAO;
    private Localer localer;
	private boolean componentsCategorySetting;
    /**
     * Category scope handed to search as activeRecordObjectID; an empty string means no category,
     * and it is reset to empty whenever the All row is clicked.
     */
    protected String categoryIdForSearch = "";

    
    public QMCategorizedComponentHelper(String componentId, String appId, Localer localer, String useCategories, CategoryDAO categoryDAO, QMStyleSheet styleSheet, QMBaseDAO entityDAO, String screenTitle){
        this.componentId = componentId;
        this.appId = appId;
        this.localizedComponentTitle = screenTitle;
        this.localer = localer;
        // Any value other than a case-insensitive "true", including null, turns categories off;
        // calling equalsIgnoreCase on the literal keeps a null setting from throwing.
        this.componentsCategorySetting = "true".equalsIgnoreCase(useCategories);
        this.categoryDAO = categoryDAO;
        this.entityDAO = entityDAO;
        this.styleSheet = styleSheet;
    }
    
	@Override
	public Intent prepareMainViewIntent(Intent originIntent) {
        // The title extra is only added when the category list will be shown; otherwise the intent
        // passes through unchanged.
        if(shouldShowCategoriesView()){
            originIntent.putExtra("activity_title", localizedComponentTitle);
        }
    
        return originIntent;
	}

	@Override
	public QMFragment prepareMainFragment(Bundle fragmentArguments, QMFragment originFragment) {
		
		// A missing bundle is replaced so the component and app ids can always be attached.
		if(fragmentArguments == null){
			fragmentArguments = new Bundle();
		}
		fragmentArguments.putString("component_id", componentId);
		fragmentArguments.putString("snapEventAppId", appId);

		// The containsKey check matters because getLong returns 0 for an absent key; only an
		// explicit ID equal to ALL_ID (-100) counts as the All row.
		boolean isAllButton = fragmentArguments.containsKey("ID") && fragmentArguments.getLong("ID") == ALL_ID;
		
		QMFragment frag = originFragment;
		
		// The All row keeps the original fragment instead of opening another nested category list.
		if(shouldShowCategoriesView() && !isAllButton){
			frag = new QMNestedListFragment<QMCursorAdapter, Cursor>();
		}
		
		frag.setArguments(fragmentArguments);
		
		return frag;
	}

	@Override
	public Intent prepareSearchIntent(Context context, Class searchActivityClass) {
		Intent searchIntent = new Intent(context, searchActivityClass);
		
		searchIntent.putExtra("component_id", componentId);
		searchIntent.putExtra("snapEventAppId", appId);
		searchIntent.putExtra("activeRecordObjectID", categoryIdForSearch);
		
		return searchIntent;
	}

	@Override
	public Intent prepareOnListItemClickedIntent(Context context, int position, long id, Cursor data, Intent originContentIntent, Intent originIntent) {
		
		Intent intent = originContentIntent;
		Bundle extras = new Bundle();
		extras.putLong("ID", id);
		// Rows are told apart by which DAO accepts the cursor: entity rows go to the content
		// intent with their ID, and anything else is treated as a category and reopens this list.
		if (this.isContent(data)) {
			intent = originContentIntent;
			intent.putExtras(extras);
		} else {

			if (id == ALL_ID) {
				categoryIdForSearch = "";
			}
			intent = originIntent;
			// Adds the category title, or the component title for All, to the same extras bundle
			// before it is attached.
			setActivityTitleToCategoryName(id, extras);
			
			intent.putExtras(extras);

		}
		return intent;
	}

	@Override
	public boolean isCategory(Cursor data) {		
		return categoryDAO.isValidData(data);
	}

	@Override
	public boolean isContent(Cursor data) { 
		return entityDAO.isValidData(data);
	}

	@Override
	public void setCurrentCategory(String categoryId) {
		categoryIdForSearch = categoryId;
	}
	
	/**
	 * Runs a root-category query on every call and closes the cursor at once; a null cursor
	 * (CategoryDAOImpl returns one when nested categories are on) or zero rows gives false.
	 */
	protected boolean shouldShowCategoriesView(){
		boolean returnVal = false;
        if(componentsCategorySetting){
            Cursor rootCategoriesCursor = categoryDAO.getRootLevelCategories();
            if(rootCategoriesCursor !=null){
            	int rootCategoriesCount = rootCategoriesCursor.getCount();
            	rootCategoriesCursor.close();
            	if(rootCategoriesCount >0){
            		returnVal = true;
            	}
            }
        }
        return returnVal;
	}

	
	protected void setActivityTitleToCategoryName(long id, Bundle extras) {
		String activityTitle;
		if(id != ALL_ID){
			// Looks the category up by its row id; the object is invalidated as soon as its title
			// has been read.
			QMCategoryObject cat = categoryDAO.init(id);
			activityTitle = cat.getTitle();
	    	cat.invalidate();
		}else{
			activityTitle = localizedComponentTitle;
		}
		extras.putString("activity_title", activityTitle);
	}
	
	@Override
	public Cursor getCategoriesListData(Context context, String currentCategoryId) {
		Cursor categoriesListWithin;
        // An empty id means the top level: root categories plus the All row, since needsAllButton
        // always returns true here.
        if(TextUtility.isEmpty(currentCategoryId)){
        	categoriesListWithin = categoryDAO.getRootLevelCategories();
        	if(needsAllButton()){
        		categoriesListWithin = addAllButtonToData(context, categoriesListWithin);
        	}
        	
        }else{
            categoriesListWithin = categoryDAO.getCategoriesListWithin(currentCategoryId);
            // A category with no subcategories shows its linked entities instead; a non-null empty
            // cursor is closed before it is replaced.
            if(categoriesListWithin == null || categoriesListWithin.getCount() <= 0){
            	if (categoriesListWithin != null) {
            		categoriesListWithin.close();
            	}
            	categoriesListWithin = categoryDAO.getEntitiesListByCategory(currentCategoryId);
            }
        }
		return categoriesListWithin;
	}

	@Override
	public QMCursorAdapter getCategoriesListAdapter(Context context, Cursor data) {
		return new CategoryRowCursorAdapter<>(context, categoryDAO, styleSheet, data, true);
	}

	@Override
	public String getCategoryIdFrom(long id) {
		// Returns an empty string when no category object is found for the row id.
		QMCategoryObject cat = categoryDAO.init(id);
		String categoryId = "";
        if(cat != null){
        	categoryId = cat.getCategoryId();
        }
        if(cat != null){
        	cat.invalidate();
        }
		return categoryId;
	}

	@Override
	public boolean needsAllButton() {
		return true;
	}

	public String getAllButtonTitle(Context context) {
		return localer.getString(L.LABEL_ALL, context.getString(R.string.LABEL_ALL));
	}
	
    private Cursor addAllButtonToData(Context context, Cursor categoriesCursor) {
    	// Null or empty cursors are returned as they are, so an empty root list gets no All row.
    	if(categoriesCursor != null && categoriesCursor.getCount() > 0){
    		MatrixCursor matrixCursor = new MatrixCursor(categoriesCursor.getColumnNames());
    		// Values are placed by position against the column order of the query result, so this
    		// row depends on the Categorys table's column layout; ALL_ID becomes the row id that
    		// prepareMainFragment and prepareOnListItemClickedIntent check for.
    		matrixCursor.addRow(new Object[]{
    				ALL_ID, 
    				ALL_OBJECT_ID, 
    				categoryDAO.getEntityName(), 
    				0, 
    				1, 
    				getAllButtonTitle(context), 
    				""});

    		Cursor[] cursorArray = {
					matrixCursor,
					categoriesCursor
			};
    		
    		// The merged cursor lists the All row first, then the root categories.
    		return new MergeCursor(cursorArray);
    	}
    	return categoriesCursor;
    }

}

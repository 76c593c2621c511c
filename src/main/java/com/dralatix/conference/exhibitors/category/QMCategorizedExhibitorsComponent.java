package com.dralatix.conference.exhibitors.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.categories.QMCategorizedComponentHelper;
import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.conference.search.view.UniversalSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedListProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * QMExhibitorsComponent with categories: when the component's "useCategories" field is "true" and categories
 * exist, the main screen first lists the categories (with an "All" row), a category lists its
 * entries, and an entry opens its details. Fields "hideEmptyCategories" and "useNestedCategories"
 * ("true") tune the category list.
 */
public class QMCategorizedExhibitorsComponent extends QMExhibitorsComponent implements QMNestedListProvider<QMCursorAdapter, Cursor> {

    public static final String HIDE_EMPTY_CATEGORIES_FIELD = "hideEmptyCategories";
    public static final String USE_NESTED_CATEGORIES_FIELD = "useNestedCategories";

    private ExhibitorCategoryDAOImpl categoryDAO;
    private QMCategorizedComponentHelper categoryHelper;

    public QMCategorizedExhibitorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    /**
     * Built on first use, once the component's id, title and fields are set.
     */
    protected QMCategorizedComponentHelper getCategoryHelper() {
        if (categoryHelper == null) {
            categoryDAO = new ExhibitorCategoryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(),
                    shouldHideEmptyCategories(), shouldUseNestedCategories());
            categoryHelper = new QMCategorizedComponentHelper(getComponentId(), getQMQuickEvent().getAppId(), getLocaler(),
                    getField(QMCategorizedComponentHelper.useCategoriesFlag), categoryDAO, getQMQuickEvent().getStyleSheet(),
                    getExhibitorDAO(), getTitle());
        }
        return categoryHelper;
    }

    public ExhibitorCategoryDAOImpl getCategoryDAO() {
        getCategoryHelper();
        return categoryDAO;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        return getCategoryHelper().prepareMainViewIntent(super.getMainViewIntent(ctx));
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return getCategoryHelper().prepareMainFragment(args, super.getMainFragment(args));
    }

    /**
     * Search keeps the category the user is in (extra activeRecordObjectID).
     */
    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = getCategoryHelper().prepareSearchIntent(ctx, UniversalSearchActivity.class);
        intent.putExtra(QMBundleKeys.SEARCH_INDEX, UNIVERSAL_SEARCH_INDEX);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * A category row reopens the main screen on that category; an entry row opens its details.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor listData) {
        return getCategoryHelper().prepareOnListItemClickedIntent(ctx, position, id, listData, getDetailIntent(ctx, null), super.getMainViewIntent(ctx));
    }

    @Override
    public QMCategoryListProvider<QMCursorAdapter, Cursor> getCategoryListProvider() {
        return getCategoryHelper();
    }

    @Override
    public boolean shouldUseNestedCategories() {
        return "true".equalsIgnoreCase(getField(USE_NESTED_CATEGORIES_FIELD));
    }

    @Override
    public boolean shouldHideEmptyCategories() {
        return "true".equalsIgnoreCase(getField(HIDE_EMPTY_CATEGORIES_FIELD));
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }
}

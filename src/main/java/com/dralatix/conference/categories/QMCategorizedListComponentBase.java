package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.conference.categories.view.EntityDetailsActivity;
import com.dralatix.conference.search.view.UniversalSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.nestedLists.QMNestedListProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

/**
 * A list component whose entries open EntityDetailsActivity, with categories: when the component's
 * "useCategories" field is "true" and categories exist, the main screen first lists the categories
 * (with an "All" row), a category lists its entries, and an entry opens its details. Fields
 * "hideEmptyCategories" and "useNestedCategories" ("true") tune the category list.
 */
public abstract class QMCategorizedListComponentBase extends QMListComponentBase implements QMEntityDetailsProvider, QMNestedListProvider<QMCursorAdapter, Cursor> {

    public static final String HIDE_EMPTY_CATEGORIES_FIELD = "hideEmptyCategories";
    public static final String USE_NESTED_CATEGORIES_FIELD = "useNestedCategories";

    private QMCategorizedComponentHelper categoryHelper;

    public QMCategorizedListComponentBase(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    protected abstract CategoryDAOImpl createCategoryDAO(boolean shouldHideEmptyCategories, boolean shouldUseNestedCategories);

    /**
     * The DAO of the entries.
     */
    protected abstract QMBaseDAO getEntityDAO();

    /**
     * The section of the universal search that lists the entries.
     */
    protected abstract int getUniversalSearchIndex();

    /**
     * Built on first use, once the component's id, title and fields are set.
     */
    protected QMCategorizedComponentHelper getCategoryHelper() {
        if (categoryHelper == null) {
            categoryHelper = new QMCategorizedComponentHelper(getComponentId(), getQMQuickEvent().getAppId(), getLocaler(),
                    getField(QMCategorizedComponentHelper.useCategoriesFlag), createCategoryDAO(shouldHideEmptyCategories(), shouldUseNestedCategories()),
                    getQMQuickEvent().getStyleSheet(), getEntityDAO(), getTitle());
        }
        return categoryHelper;
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject object) {
        Intent intent = buildIntent(ctx, EntityDetailsActivity.class);
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS, ctx.getString(R.string.LABEL_DETAILS)));
        if (object != null) {
            intent.putExtra("ID", object.getId());
        }
        return intent;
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
        intent.putExtra(QMBundleKeys.SEARCH_INDEX, getUniversalSearchIndex());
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
}

/*
 * Provides the exhibitors feature. setup creates the ExhibitorDAO that the list, search and detail
 * methods all read from. The inherited category machinery gets its category DAO from
 * createCategoryDAO and its content rows from getEntityDAO. getListData and getListAdapter produce
 * the company-sorted list with a logo on every row. getDetailTexts builds the title, subtitle and
 * description for one exhibitor.
 */
package com.dralatix.conference.exhibitors;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.categories.QMCategorizedListComponentBase;
import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.conference.exhibitors.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.exhibitors.category.ExhibitorCategoryDAOImpl;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

/**
 * Exhibitors: list by company, exhibitor details, search in the universal search's exhibitors
 * section; categories when configured (see QMCategorizedListComponentBase). The registry builds
 * QMCategorizedExhibitorsComponent for the name "Exhibitors".
 */
public class QMExhibitorsComponent extends QMCategorizedListComponentBase {

    /**
     * The position of the exhibitors section in the universal search, returned by
     * getUniversalSearchIndex.
     */
    public static final int UNIVERSAL_SEARCH_INDEX = 4;

    private ExhibitorDAO exhibitorDAO;

    public QMExhibitorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Exhibitors";
    }

    @Override
    public void setup(Context ctx) {
        // Until setup runs, exhibitorDAO is null, and so are every accessor and list method that
        // uses it.
        exhibitorDAO = new ExhibitorDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    public ExhibitorDAO getExhibitorDAO() {
        return exhibitorDAO;
    }

    /**
     * The two flags are passed straight through, so the base class decides whether empty
     * categories are hidden and whether categories nest.
     */
    @Override
    protected CategoryDAOImpl createCategoryDAO(boolean shouldHideEmptyCategories, boolean shouldUseNestedCategories) {
        return new ExhibitorCategoryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), shouldHideEmptyCategories, shouldUseNestedCategories);
    }

    @Override
    protected QMBaseDAO getEntityDAO() {
        return exhibitorDAO;
    }

    @Override
    protected int getUniversalSearchIndex() {
        return UNIVERSAL_SEARCH_INDEX;
    }

    @Override
    public Cursor getListData(Context ctx) {
        return exhibitorDAO.getExhibitorsListSortedByCompany();
    }

    @Override
    public QMCursorAdapter getListAdapter(Context ctx, Cursor listData) {
        // The row style is ROW_WITH_LOGO and the logo flag is true, so this list always shows
        // logos, with the component's placeholder until an image loads.
        return new ExhibitorRowCursorAdapter(ctx, exhibitorDAO, getQMQuickEvent().getQPicContext(), getQMQuickEvent().getStyleSheet(), listData,
                getListRowLayout(), ExhibitorRowCursorAdapter.ROW_WITH_LOGO, true, getPlaceholderDrawable(ctx));
    }

    @Override
    public int getListRowLayout() {
        return R.layout.exhibitor_row_with_logo;
    }

    /**
     * Example: booth "A12" with website "acme.com" gives the subtitle "A12\nacme.com". With no
     * booth it is "acme.com", and with no website it is "A12". Returns null when no row has this
     * id.
     */
    @Override
    public String[] getDetailTexts(Context context, long rowId) {
        QMExhibitor exhibitor = exhibitorDAO.init(rowId);
        String[] texts = null;
        if (exhibitor.exists()) {
            String subtitle = exhibitor.getBoothNumber();
            String website = exhibitor.getWebsite();
            if (website != null && website.length() > 0) {
                subtitle = (subtitle == null || subtitle.length() == 0) ? website : subtitle + "\n" + website;
            }
            texts = new String[]{exhibitor.getCompany(), subtitle, exhibitor.getDescription()};
        }
        // The exhibitor is invalidated whether or not it existed, after its values have been
        // copied into the array.
        exhibitor.invalidate();
        return texts;
    }
}

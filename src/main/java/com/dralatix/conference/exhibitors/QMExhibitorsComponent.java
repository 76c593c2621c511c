package com.dralatix.conference.exhibitors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.categories.QMEntityDetailsProvider;
import com.dralatix.conference.categories.QMListComponentBase;
import com.dralatix.conference.categories.view.EntityDetailsActivity;
import com.dralatix.conference.exhibitors.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.search.view.UniversalSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

/**
 * Exhibitors: list by company, exhibitor details, search in the universal search's exhibitors
 * section. The registry builds QMCategorizedExhibitorsComponent for the name "Exhibitors".
 */
public class QMExhibitorsComponent extends QMListComponentBase implements QMEntityDetailsProvider {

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
        exhibitorDAO = new ExhibitorDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    public ExhibitorDAO getExhibitorDAO() {
        return exhibitorDAO;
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
    public Intent getSearchIntent(Context ctx) {
        Intent intent = buildIntent(ctx, UniversalSearchActivity.class);
        intent.putExtra(QMBundleKeys.SEARCH_INDEX, UNIVERSAL_SEARCH_INDEX);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public Cursor getListData(Context ctx) {
        return exhibitorDAO.getExhibitorsListSortedByCompany();
    }

    @Override
    public QMCursorAdapter getListAdapter(Context ctx, Cursor listData) {
        return new ExhibitorRowCursorAdapter(ctx, exhibitorDAO, getQMQuickEvent().getQPicContext(), getQMQuickEvent().getStyleSheet(), listData,
                getListRowLayout(), ExhibitorRowCursorAdapter.ROW_WITH_LOGO, true, getPlaceholderDrawable(ctx));
    }

    @Override
    public int getListRowLayout() {
        return R.layout.exhibitor_row_with_logo;
    }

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
        exhibitor.invalidate();
        return texts;
    }
}

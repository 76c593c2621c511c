/*
 * Ties the sponsor table to the shared list, detail and search screens. All of them read through
 * the SponsorDAO that setup creates, so setup must run first. The list shows the DAO's listing
 * cursor in sponsor rows that get this component's placeholder image. Details open the generic
 * entity details screen with the row id, which then calls getDetailTexts for the name, website and
 * description. Search opens the sponsor search screen.
 */
package com.dralatix.conference.sponsors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.categories.QMEntityDetailsProvider;
import com.dralatix.conference.categories.QMListComponentBase;
import com.dralatix.conference.categories.view.EntityDetailsActivity;
import com.dralatix.conference.sponsors.adapter.SponsorRowCursorAdapter;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.conference.sponsors.view.search.SponsorSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

/**
 * Sponsors: list in the sponsors' order, sponsor details, sponsor search by name.
 */
public class QMSponsorsComponent extends QMListComponentBase implements QMEntityDetailsProvider {

    /**
     * Null until setup runs.
     */
    private SponsorDAO sponsorDAO;

    public QMSponsorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Sponsors";
    }

    @Override
    public void setup(Context ctx) {
        sponsorDAO = new SponsorDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    public SponsorDAO getSponsorDAO() {
        return sponsorDAO;
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject object) {
        Intent intent = buildIntent(ctx, EntityDetailsActivity.class);
        // Uses the localized label, with the bundled string resource as fallback.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS, ctx.getString(R.string.LABEL_DETAILS)));
        // No ID extra is added when the object is null.
        if (object != null) {
            intent.putExtra("ID", object.getId());
        }
        return intent;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = buildIntent(ctx, SponsorSearchActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public Cursor getListData(Context ctx) {
        return sponsorDAO.getListingData();
    }

    @Override
    public QMCursorAdapter getListAdapter(Context ctx, Cursor listData) {
        // Hands the DAO itself, not this component, to the adapter, along with the placeholder
        // drawable.
        return new SponsorRowCursorAdapter(ctx, getQMQuickEvent().getQPicContext(), getQMQuickEvent().getStyleSheet(), sponsorDAO, listData,
                getListRowLayout(), true, true, getPlaceholderDrawable(ctx));
    }

    @Override
    public int getListRowLayout() {
        return R.layout.sponsors_row;
    }

    @Override
    public String[] getDetailTexts(Context context, long rowId) {
        QMSponsor sponsor = sponsorDAO.init(rowId);
        String[] texts = null;
        // A row id with no matching row returns null. The sponsor is invalidated on both paths,
        // after its values are copied out.
        if (sponsor.exists()) {
            texts = new String[]{sponsor.getName(), sponsor.getWebsite(), sponsor.getDescription()};
        }
        sponsor.invalidate();
        return texts;
    }
}

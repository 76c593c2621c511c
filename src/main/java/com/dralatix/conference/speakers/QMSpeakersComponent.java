/*
 * Ties the speaker table to the shared list, detail and search screens. setup creates the
 * SpeakerDAO that the list cursor, the row adapter and the detail texts all read through, so it
 * must run before any of them. The detail intent opens the generic entity details screen with the
 * row id. That screen then calls getDetailTexts for the name, a title-and-company line and the
 * biography. Search opens the universal search directly at the speakers section.
 */
package com.dralatix.conference.speakers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.categories.QMEntityDetailsProvider;
import com.dralatix.conference.categories.QMListComponentBase;
import com.dralatix.conference.categories.view.EntityDetailsActivity;
import com.dralatix.conference.search.view.UniversalSearchActivity;
import com.dralatix.conference.speakers.adapter.SpeakerRowCursorAdapter;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

/**
 * Speakers: list of speakers, speaker details, search in the universal search's speakers section.
 */
public class QMSpeakersComponent extends QMListComponentBase implements QMEntityDetailsProvider {

    /**
     * Section of UniversalSearchActivity that lists speakers.
     */
    public static final int UNIVERSAL_SEARCH_INDEX = 2;

    /**
     * Null until setup runs, so every DAO-backed method depends on setup having been called.
     */
    private SpeakerDAO speakerDAO;

    public QMSpeakersComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Speakers";
    }

    @Override
    public void setup(Context ctx) {
        speakerDAO = new SpeakerDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    public SpeakerDAO getSpeakerDAO() {
        return speakerDAO;
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject object) {
        Intent intent = buildIntent(ctx, EntityDetailsActivity.class);
        // Uses the localized label, falling back to the bundled string resource.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS, ctx.getString(R.string.LABEL_DETAILS)));
        // A null object gives a details intent with no ID extra.
        if (object != null) {
            intent.putExtra("ID", object.getId());
        }
        return intent;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = buildIntent(ctx, UniversalSearchActivity.class);
        intent.putExtra(QMBundleKeys.SEARCH_INDEX, UNIVERSAL_SEARCH_INDEX);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public Cursor getListData(Context ctx) {
        return speakerDAO.getListingData();
    }

    @Override
    public QMCursorAdapter getListAdapter(Context ctx, Cursor listData) {
        return new SpeakerRowCursorAdapter(ctx, getQMQuickEvent().getQPicContext(), getQMQuickEvent().getStyleSheet(), this, listData, getListRowLayout());
    }

    @Override
    public int getListRowLayout() {
        return R.layout.speakers_row;
    }

    @Override
    public String[] getDetailTexts(Context context, long rowId) {
        QMSpeaker speaker = speakerDAO.init(rowId);
        String[] texts = null;
        // A row id with no matching row gives null instead of an array.
        if (speaker.exists()) {
            texts = new String[]{speaker.getDisplayName(), joinLines(speaker.getTitle(), speaker.getCompany()), speaker.getBiography()};
        }
        // The speaker is invalidated on both paths, after its values have been copied out.
        speaker.invalidate();
        return texts;
    }

    /**
     * For example, "CTO" and "Acme" give the two on separate lines; null and "Acme" give "Acme";
     * two empty or null parts give an empty string.
     */
    static String joinLines(String first, String second) {
        StringBuilder text = new StringBuilder();
        if (first != null && first.length() > 0) {
            text.append(first);
        }
        if (second != null && second.length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(second);
        }
        return text.toString();
    }
}

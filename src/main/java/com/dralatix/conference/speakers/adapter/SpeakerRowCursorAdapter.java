/*
 * Binds each speaker row from the cursor: the name, a title-and-company line, and a photo that
 * loads over a placeholder. Section headers come from the first letter of the last name in the
 * cursor row at each position, and rows that share a letter share a header id. Filtering goes to a
 * filter query provider if one is set, otherwise to the DAO's name search. The match count is
 * reported through sendMessageHandle.
 */
package com.dralatix.conference.speakers.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Speaker rows: name, title and company, photo. Rows are grouped by the last name's first letter.
 */
public class SpeakerRowCursorAdapter extends QMCursorAdapter {

    public static final int SEARCH_NAME = 2;

    protected QPicQMContext mQPicContext;
    protected QMSpeakersComponent mSpeakersComponent;
    protected SpeakerDAO mSpeakerDAO;
    /**
     * These hold the views of the row bound last; styleContents styles whichever row that was.
     */
    protected TextView mNameView;
    protected TextView mCompanyView;

    public SpeakerRowCursorAdapter(Context context, QPicQMContext qPicContext, QMStyleSheet styleSheet, QMSpeakersComponent speakersComponent, Cursor c, int rowLayout) {
        super(context, styleSheet, c, rowLayout, true);
        mQPicContext = qPicContext;
        mSpeakersComponent = speakersComponent;
        mSpeakerDAO = speakersComponent.getSpeakerDAO();
    }

    @Override
    protected void bindContents(View rowView, Context context, Cursor cursor) {
        QMSpeaker speaker = mSpeakerDAO.init(cursor);
        // The row view carries the speaker's id as its tag.
        rowView.setTag(speaker.getId());

        mNameView = (TextView) rowView.findViewById(R.id.speakerRowName);
        mCompanyView = (TextView) rowView.findViewById(R.id.speakerRowCompany);
        TextUtility.setText(mNameView, speaker.getDisplayName());
        TextUtility.setText(mCompanyView, joinNonEmpty(speaker.getTitle(), speaker.getCompany()));

        ImageView imageView = (ImageView) rowView.findViewById(R.id.speakerRowImage);
        if (imageView != null) {
            // The placeholder is set first so that a reused row never keeps the previous speaker's
            // photo, either while the new one loads or when there is no url.
            imageView.setImageDrawable(mSpeakersComponent.getPlaceholderDrawable(context));
            String url = speaker.getImageUrl();
            if (!TextUtils.isEmpty(url) && mQPicContext != null) {
                mQPicContext.with(context).load(url).into(imageView);
            }
        }
    }

    /**
     * For example, "CTO" and "Acme" give "CTO, Acme"; "" and "Acme" give "Acme"; "CTO" and null
     * give "CTO"; null and null give an empty string.
     */
    static String joinNonEmpty(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second == null ? "" : second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return first + ", " + second;
    }

    @Override
    protected void styleContents() {
        if (mNameView != null) {
            TextUtility.setTextStylePrimary(mNameView, styleSheet);
        }
        if (mCompanyView != null) {
            mCompanyView.setTextColor(styleSheet.getSecondaryColor());
        }
    }

    @Override
    public long getHeaderId(int position) {
        String letter = getHeaderViewText(position);
        // All rows with the same letter share an id (for example, "S" hashes to 83); a position
        // with no row gets 0.
        return letter == null ? 0 : letter.hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        Cursor cursor = getCursor();
        // This moves the adapter's own cursor. It returns null when the cursor is missing or the
        // position is out of range.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        String lastName = cursor.getString(cursor.getColumnIndex(QMSpeaker.LastName));
        // Empty or null last names are grouped under "#"; "smith" gives "S".
        return TextUtils.isEmpty(lastName) ? "#" : lastName.substring(0, 1).toUpperCase();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // A null constraint searches with an empty string.
        Cursor c = mSpeakerDAO.getSpeakersByName(constraint == null ? "" : constraint.toString());
        // A null cursor reports 0 matches.
        sendMessageHandle(c == null ? 0 : c.getCount());
        return c;
    }
}

package com.dralatix.conference.categories;

import android.content.Context;

/**
 * A component whose detail screen is the plain EntityDetailsActivity.
 */
public interface QMEntityDetailsProvider {

    /**
     * {title, subtitle, body} of the row with that _id (any may be empty), or null when the row
     * does not exist.
     */
    String[] getDetailTexts(Context context, long rowId);
}

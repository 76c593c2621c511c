package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.qmactivity.QMFragment;

/**
 * Adapts a categorised component's intents and fragments to the category level the user is on.
 */
public interface QMCategoryIntentProvider {

    /**
     * The component's main intent, prepared for the category list (title).
     */
    Intent prepareMainViewIntent(Intent originIntent);

    /**
     * The fragment to show for these arguments: the category list, or originFragment for plain
     * content.
     */
    QMFragment prepareMainFragment(Bundle fragmentArguments, QMFragment originFragment);

    /**
     * Search intent scoped to the current category.
     */
    Intent prepareSearchIntent(Context context, Class searchActivityClass);

    /**
     * The intent for a clicked row: originContentIntent for an entry, originIntent reopened on the
     * category for a category row.
     */
    Intent prepareOnListItemClickedIntent(Context context, int position, long id, Cursor data, Intent originContentIntent, Intent originIntent);
}

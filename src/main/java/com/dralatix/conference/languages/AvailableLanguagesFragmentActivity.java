package com.dralatix.conference.languages;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

import javax.inject.Inject;

/**
 * Language screen host, injected by DatabaseOnlyDaggerModule. The container shows its language
 * lists as AvailableLanguagesListFragment inside its own screen, so this activity adds no views.
 */
public class AvailableLanguagesFragmentActivity extends QMActionBarFragmentActivity {

    @Inject QMDatabaseManager databaseManager;

    @Override
    protected void bindContents() {
    }

    @Override
    protected void styleViews() {
    }
}

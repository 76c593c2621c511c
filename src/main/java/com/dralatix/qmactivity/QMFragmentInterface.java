package com.dralatix.qmactivity;

import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Services the hosting activity gives its fragments: dialogs, action bar text and custom view,
 * back stack, progress indicators, UI thread and options menu.
 */
public interface QMFragmentInterface extends QMInterface {

    void launchDialog(DialogFragment dialogFrag, String tag);

    void setActivityCustomView(View customView);

    void resetActivityActionBarTitle();

    void popBackStack(String name, int flags);

    void setActivityTitle(String title);

    void setActivitySubTitle(String subtitle);

    void setProgressBarStatus(int progress);

    boolean isLoadingProgressBarVisible();

    void setLoadingProgressBarVisible(boolean isVisible);

    void requestReturnToPreviousState();

    void runOnActivityUiThread(Runnable r);

    void invalidateActivityOptionsMenu();
}

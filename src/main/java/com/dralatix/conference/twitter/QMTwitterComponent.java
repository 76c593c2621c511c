/*
 * Offers Twitter sign-in through showLoginDialog, its only working entry point. The user types a
 * screen name, the OK button passes it to TwitterSignIn, and the sign-in callback reports the
 * outcome. It has no screens of its own, so every intent and fragment getter returns null and the
 * lifecycle methods do nothing.
 */
package com.dralatix.conference.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import twittersignin.TwitterSignIn;

/**
 * Twitter component: signs the user in to Twitter for the activity feed.
 */
public class QMTwitterComponent extends QMComponentBase {

    public QMTwitterComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Twitter";
    }

    /**
     * Shows the sign-in dialog. With TWITTER_REQUEST_RETURN_TO_PREVIOUS true in params, an
     * Activity context is finished once the user has signed in.
     */
    public void showLoginDialog(final Context context, Bundle params) {
        // Read before the context check; missing params or a missing key give false.
        final boolean returnToPrevious = params != null && params.getBoolean(QMBundleKeys.TWITTER_REQUEST_RETURN_TO_PREVIOUS, false);
        // The dialog and the later finish need an Activity; any other context only logs a warning
        // and shows nothing.
        if (!(context instanceof Activity)) {
            QL.with(this).w("Twitter sign-in needs an Activity context");
            return;
        }
        final EditText screenName = new EditText(context);
        // Single line, since the field holds one screen name.
        screenName.setSingleLine(true);
        screenName.setHint("@screen_name");
        // The dialog title is the component's configured title.
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(screenName)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs when OK is tapped; the dialog closes and the sign-in result arrives
                        // later through the callback.
                        TwitterSignIn.signIn(context, screenName.getText().toString(), new TwitterSignIn.Callback() {
                            @Override
                            public void success(String name) {
                                QL.with(QMTwitterComponent.this).i("Signed in to Twitter as " + name);
                                // A user signed in as "dev", for example, sees the toast "@dev".
                                ActivityUtility.showShortToastMessage(context, "@" + name);
                                // The cast holds because of the instanceof check at the start of
                                // the method.
                                if (returnToPrevious) {
                                    ((Activity) context).finish();
                                }
                            }

                            @Override
                            public void failure(Exception e) {
                                // Failure is only logged: the user sees no message and the
                                // activity stays open.
                                QL.with(QMTwitterComponent.this).w("Twitter sign-in failed: " + e.getMessage());
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}

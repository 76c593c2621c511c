/*
 * Checks the activity feed card that invites the user to sign in to Twitter. The event is
 * installed with a Twitter component in its configuration, and the card's contents are bound into
 * an inflated tweet_row layout. A tap on the card must open a dialog, and the screen name typed
 * there must end up stored by TwitterSignIn. findEditText walks the dialog's view tree to reach
 * its text field.
 */
package com.dralatix.conference.activityfeed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import twittersignin.TwitterSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TwitterLoginFeedItemTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void cardShowsTheSignInTextAndATapSignsInToTwitter() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US", "<component name=\"Push Messaging\"",
                "<component name=\"Twitter\" id=\"twitter\" title=\"Twitter\"/><component name=\"Push Messaging\"");
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        TwitterLoginFeedItem item = new TwitterLoginFeedItem(feed, event, false);

        View card = LayoutInflater.from(feed).inflate(R.layout.tweet_row, null);
        item.bindContents(card);
        assertEquals(feed.getString(R.string.LABEL_ACTIVITY_FEED_ANDROID_TWITTER_LOGIN_BODY),
                ((TextView) card.findViewById(R.id.tweetRowTitle)).getText().toString());
        // The sign-in card uses only the title, so the image and description views stay GONE.
        assertEquals(View.GONE, card.findViewById(R.id.tweetRowImage).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tweetRowDescription).getVisibility());

        assertFalse(TwitterSignIn.isSignedIn(feed));
        item.onItemClick(feed);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The typed name starts with @, but the assertion below expects the stored screen name
        // without it.
        findEditText(dialog.getWindow().getDecorView()).setText("@alice15");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is drained from the main looper before the signed-in state is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(TwitterSignIn.isSignedIn(feed));
        assertEquals("alice15", TwitterSignIn.getScreenName(feed));
        // Signing in from the card must leave the feed activity open.
        assertFalse(feed.isFinishing());
    }

    /**
     * Depth-first search in child order. It returns the first EditText found, or null when the
     * tree holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

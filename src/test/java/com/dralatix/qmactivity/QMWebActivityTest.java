/*
 * Checks that a WebView component added to the event configuration opens its URL in the web screen
 * with its title and JavaScript enabled. The two extra strings passed to install are a piece of
 * the fixture text and its replacement, which puts the new WebView component just before the Push
 * Messaging one.
 */
package com.dralatix.qmactivity;

import android.webkit.WebView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QMWebActivityTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void webComponentOpensItsPageInTheWebScreen() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US", "<component name=\"Push Messaging\"",
                "<component name=\"WebView\" id=\"venue\" title=\"Venue\" url=\"http://127.0.0.1:8765/files/sfo15/welcome.html\"/>"
                        + "<component name=\"Push Messaging\"");
        // The intent comes from the component map under the name WebView, the same way the app
        // would open it.
        QMWebActivity screen = Robolectric.buildActivity(QMWebActivity.class,
                event.getQMComponentsByName().get("WebView").getMainViewIntent(EventFixture.context())).setup().get();

        assertEquals("Venue", screen.getSupportActionBar().getTitle().toString());
        // The page is taken as the first child of the content container; a different layout would
        // make this cast fail.
        WebView page = (WebView) ((android.view.ViewGroup) screen.findViewById(com.dralatix.saa.sfo15.R.id.content)).getChildAt(0);
        // Robolectric does not fetch pages, so the shadow's last loaded URL shows what the screen
        // asked the view to load.
        assertEquals("http://127.0.0.1:8765/files/sfo15/welcome.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}

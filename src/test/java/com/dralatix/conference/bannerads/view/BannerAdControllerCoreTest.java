/*
 * Opens the home screen of event sfo15 and checks its banner ad. The banner must be visible
 * shortly after setup. A tap on a linked ad must start an ACTION_VIEW intent for the ad's page.
 * After the ad's rotate interval, a tap on the next ad, which has no link, must start nothing.
 */
package com.dralatix.conference.bannerads.view;

import android.content.Intent;
import android.view.View;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerAdControllerCoreTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void homeBannersRotateAndALinkedOneOpensItsPage() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        // The home intent comes from the start component's main view intent, looked up by its
        // component name.
        Intent home = event.getQMComponentsByName().get(QMStartComponent.getComponentName()).getMainViewIntent(EventFixture.context());
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, home).setup().get();
        View banner = activity.findViewById(R.id.mainBannerAd);
        // A 10 ms advance of the main looper's clock runs the banner's first scheduled update.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();   // BA1 links to www.example.com/acme
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.example.com/acme", page.getDataString());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);   // BA1's rotate interval: BA2, without a link
        banner.performClick();
        // getNextStartedActivity removes each intent it returns, and the page intent was already
        // taken above. A null here therefore means the second tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Tests the event splash screen, which opens an event's databases, may show one banner ad for that
 * ad's rotate interval, and then finishes with RESULT_OK. startSplash builds the activity for
 * event sfo15 and blocks until its progress bar is GONE. The tests then step the main looper in
 * 5-second slices. The id of the last ad shown is kept in the splash_pref preferences under
 * key_ad_splash_id. The second test shows that this bookmark decides which ad the next splash
 * tries.
 */
package com.dralatix.conference;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.saa.sfo15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashSnapEventLoadingActivityTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    /** Opens the splash of event sfo15 and waits until its databases are open. */
    private static SplashSnapEventLoadingActivity startSplash() throws Exception {
        Intent intent = new Intent(EventFixture.context(), SplashSnapEventLoadingActivity.class)
                .putExtras(SplashSnapEventLoadingActivity.getIntentBundle(true)).putExtra("snapEventAppId", "sfo15");
        SplashSnapEventLoadingActivity splash = Robolectric.buildActivity(SplashSnapEventLoadingActivity.class, intent).setup().get();
        View progress = splash.findViewById(R.id.splashLoadingProgressBar);
        // The databases open off the main thread, so this waits up to 10 seconds in real time,
        // draining the main looper between 20 ms sleeps. The assertion below fails the test if the
        // bar is still visible when time runs out.
        for (long end = System.currentTimeMillis() + 10000; progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("databases opened", View.GONE, progress.getVisibility());
        return splash;
    }

    @Test
    public void opensTheEventsDatabasesShowsAnAdThenFinishes() throws Exception {
        EventFixture.install("sfo15", "en_US");
        SplashSnapEventLoadingActivity splash = startSplash();

        // The first 5 seconds of looper time cover the splash delay. After it the ad button is
        // visible and BA1 is stored as the bookmark.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse("an ad is shown before the splash ends", splash.isFinishing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashscreenButton).getVisibility());
        assertEquals("BA1", splash.getSharedPreferences("splash_pref", 0).getString("key_ad_splash_id", ""));

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);   // the ad's rotate interval
        // Once the ad's interval has passed, the splash finishes with RESULT_OK instead of showing
        // another ad.
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertEquals("the ad shown stays the bookmark", "BA1", splash.getSharedPreferences("splash_pref", 0).getString("key_ad_splash_id", ""));
    }

    @Test
    public void anAdWithoutAnImageIsPassedOverByTheNextSplash() throws Exception {
        EventFixture.install("sfo15", "en_US");
        // BA2's image URL is set to an empty string and the bookmark is set to BA1. That makes BA2
        // the ad this splash would pick, and because BA2 has no image the splash shows no ad and
        // finishes after the first 5 seconds.
        QMDatabaseManagerImpl.getInstance(EventFixture.context()).getQMDatabase(new QMDBContext("sfo15", "en_US"), "ConferenceDB")
                .execSQL("UPDATE BannerAds SET smallImageUrl = '' WHERE bannerAdId = 'BA2'");
        EventFixture.context().getSharedPreferences("splash_pref", 0).edit().putString("key_ad_splash_id", "BA1").commit();

        SplashSnapEventLoadingActivity splash = startSplash();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue("BA2 has no image: no ad", splash.isFinishing());

        // The second splash passes over the imageless BA2 and shows BA1, so the stored bookmark
        // ends as BA1 again.
        splash = startSplash();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse("the next splash shows an ad", splash.isFinishing());
        assertEquals("BA1", splash.getSharedPreferences("splash_pref", 0).getString("key_ad_splash_id", ""));
    }
}

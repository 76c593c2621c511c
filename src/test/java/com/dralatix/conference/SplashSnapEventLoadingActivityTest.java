package com.dralatix.conference;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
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

    @Test
    public void opensTheEventsDatabasesShowsAnAdThenFinishes() throws Exception {
        EventFixture.install("sfo15", "en_US");
        Intent intent = new Intent(EventFixture.context(), SplashSnapEventLoadingActivity.class)
                .putExtras(SplashSnapEventLoadingActivity.getIntentBundle(true)).putExtra("snapEventAppId", "sfo15");
        SplashSnapEventLoadingActivity splash = Robolectric.buildActivity(SplashSnapEventLoadingActivity.class, intent).setup().get();
        View progress = splash.findViewById(R.id.splashLoadingProgressBar);
        for (long end = System.currentTimeMillis() + 10000; progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("databases opened", View.GONE, progress.getVisibility());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse("an ad is shown before the splash ends", splash.isFinishing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashscreenButton).getVisibility());
        assertEquals("BA1", splash.getSharedPreferences("splash_pref", 0).getString("key_ad_splash_id", ""));

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);   // the ad's rotate interval
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertEquals("the ad shown stays the bookmark", "BA1", splash.getSharedPreferences("splash_pref", 0).getString("key_ad_splash_id", ""));
    }
}

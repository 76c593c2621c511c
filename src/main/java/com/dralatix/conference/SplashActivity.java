/*
 * Shows the event splash image and rotates splash banner ads, then finishes with a result code.
 * onCreate reads the snap-app flag from the intent, setupActivity finds the button and picture
 * context, and bindContents hands both, with the banner ad DAO, to SplashBannerAds. That object
 * reports back through the handler from createFinishSplashAdHandler, which ends the activity.
 */
package com.dralatix.conference;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Shows the splash screen and rotates the splash banner ads.
 */

public class SplashActivity extends QMActionBarFragmentActivity {

    private static final String SHOW_SNAP_APP_SPLASH = "com.dralatix.conference.splashactivity.snapapp";
    private int nbSplash = 1;
    protected ImageButton splashScreenButton = null;
    protected SplashBannerAds mSplashBanners;
    private QPicQMContext mQPicContext;
    private boolean mForSnapApp = false;

    /**
     * Builds extras holding the flag under the key onCreate reads.
     */
    public static Bundle getIntentBundle(boolean isSnapApp) {
        Bundle b = new Bundle();
        b.putBoolean(SHOW_SNAP_APP_SPLASH, isSnapApp);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // With no extras, or no entry under the key, the flag stays false and the event splash
            // image is applied.
            mForSnapApp = b.getBoolean(SHOW_SNAP_APP_SPLASH, false);
        }

        setupActivity();
        styleViews();
        bindContents();

    }


    @Override
    protected void setupActivity() {
        super.setupActivity();

        splashScreenButton = (ImageButton) findViewById(R.id.splashscreenButton);
        // Must be set here because bindContents passes it to SplashBannerAds.
        mQPicContext = getQMQuickEvent().getQPicContext();

    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {

        QMBannerAdsComponent bannerAdsComponent = (QMBannerAdsComponent)getQMQuickEvent()
                .getQMComponentsByName()
                .get(QMBannerAdsComponent.getComponentName());

        // The banners get one splash slot (nbSplash is 1) and an empty string; the handler passed
        // here is how they end the activity.
        mSplashBanners = new SplashBannerAds(this,
                bannerAdsComponent.getBannerAdDAO(),
                mQPicContext,
                createFinishSplashAdHandler(),
                splashScreenButton,
                nbSplash,
				"");

        // For the snap app the event splash is not set, so the button keeps its current image.
        if ( !mForSnapApp ) {
            Drawable drawable = qmQuickEvent.getSplash();
            if (drawable != null) {
                splashScreenButton.setImageDrawable(drawable);
            }
        }

        // Called last, after the button and its image are ready.
        mSplashBanners.startRotate();

    }

    private Handler createFinishSplashAdHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // HANDLER_SPLASH_ADS_FINISHED ends with RESULT_OK; any other message code ends
                // with RESULT_CANCELED. Both branches make the same calls apart from the result
                // code.
                switch (msg.what) {
                    case SplashBannerAds.HANDLER_SPLASH_ADS_FINISHED:
                        overridePendingTransition(0, 0);
                        SplashActivity.this.setResult(Activity.RESULT_OK);
                        SplashActivity.this.finish();
                        break;
                    default:
                        overridePendingTransition(0, 0);
                        SplashActivity.this.setResult(Activity.RESULT_CANCELED);
                        SplashActivity.this.finish();
                        break;
                }
            }
        };
    }

    @Override
    public boolean shouldReportAnalytics() {
        // Returning false opts this screen out of analytics reporting.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first press of Back and every Search press are consumed so the splash cannot be
        // left; held Back repeats and other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
            return true;
        }
        return false;
    }


}

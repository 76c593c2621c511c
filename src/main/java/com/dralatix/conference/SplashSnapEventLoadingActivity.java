/*
 * Shows a splash screen with rotating banner ads while a background task opens the conference and
 * user-info databases for the current snap event. onCreate reads a flag, setupActivity injects the
 * multi-event manager, and bindContents starts InitializeSnapEventDBConnectionsAsyncTask before
 * building SplashBannerAds. The task's constructor prepares a snap-event record on the main
 * thread, and its background step opens the databases. Its onPostExecute hides the progress bar,
 * starts the banner rotation and settles the event's selected locale. The banners then end the
 * activity through the handler from createFinishSplashAdHandler with RESULT_OK or RESULT_CANCELED.
 */
package com.dralatix.conference;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.dao.MySnapEventDAOImpl;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.saa.sfo15.R;
import com.dralatix.snap.SnapLocaleManager;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import javax.inject.Inject;

public class SplashSnapEventLoadingActivity extends QMActionBarFragmentActivity {
    /**
     * Holds the same string as SplashActivity's key, so a bundle from either getIntentBundle sets
     * the flag in both activities.
     */
    private static final String SHOW_SNAP_EVENT_DEFAULT_SPLASH = "com.dralatix.conference.splashactivity.snapapp";
    protected SplashBannerAds mSplashBanners;
    protected ImageButton splashScreenButton = null;
    private boolean mForSnapEvent = false;

    private int nbSplash = 1;
    private QPicQMContext mQPicContext;

    protected ProgressBar mSplashLoadingProgressBar;
    @Inject QMMultiEventManager multiEventManager;

    public static Bundle getIntentBundle(boolean isSnapApp) {
        Bundle b = new Bundle();
        b.putBoolean(SHOW_SNAP_EVENT_DEFAULT_SPLASH, isSnapApp);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The default is true here: extras without the key show the event splash, while no
            // extras at all leave the field false.
            mForSnapEvent = b.getBoolean(SHOW_SNAP_EVENT_DEFAULT_SPLASH, true);
        }
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        splashScreenButton = (ImageButton) findViewById(R.id.splashscreenButton);
        mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);
        mQPicContext = getQMQuickEvent().getQPicContext();
        // Injection must come before bindContents, because the task's constructor reads
        // multiEventManager.
        inject(this);
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);

        // The current event's app id is passed as the id for the snap-event lookup.
        InitializeSnapEventDBConnectionsAsyncTask asyncTask =
                new InitializeSnapEventDBConnectionsAsyncTask(qmQuickEvent.getAppId());
        asyncTask.execute();

        QMBannerAdsComponent bannerAdsComponent = (QMBannerAdsComponent)getQMQuickEvent()
                .getQMComponentsByName()
                .get(QMBannerAdsComponent.getComponentName());

        // Built after execute, yet ready before onPostExecute uses it: onPostExecute runs on the
        // main thread, which stays inside bindContents until it returns.
        mSplashBanners = new SplashBannerAds( this,
                bannerAdsComponent.getBannerAdDAO(),
                mQPicContext,
                createFinishSplashAdHandler(),
                splashScreenButton,
                nbSplash,
				"" );

        splashScreenButton.setVisibility(View.VISIBLE);
        // Unlike SplashActivity, the event splash is applied when the flag is true.
        if( mForSnapEvent ) {
            Drawable drawable = qmQuickEvent.getSplash();
            if (drawable != null) {
                splashScreenButton.setImageDrawable(drawable);
            }
        }
    }

    private Handler createFinishSplashAdHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // HANDLER_SPLASH_ADS_FINISHED ends with RESULT_OK; any other message code ends
                // with RESULT_CANCELED, and both branches finish the activity.
                switch (msg.what) {
                    case SplashBannerAds.HANDLER_SPLASH_ADS_FINISHED:
                        overridePendingTransition(0, 0);
                        SplashSnapEventLoadingActivity.this.setResult(Activity.RESULT_OK);
                        SplashSnapEventLoadingActivity.this.finish();
                        break;
                    default:
                        overridePendingTransition(0, 0);
                        SplashSnapEventLoadingActivity.this.setResult(Activity.RESULT_CANCELED);
                        SplashSnapEventLoadingActivity.this.finish();
                        break;
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldReportAnalytics() {
        // Returning false opts this screen out of analytics reporting.
        return false;
    }

    private class InitializeSnapEventDBConnectionsAsyncTask extends AsyncTask<Void,Void,Void> {

        private QMDatabaseManager qmDatabaseManager;
        private QMMySnapEvent myEvent;

        public InitializeSnapEventDBConnectionsAsyncTask (String mySnapEventId) {

            // Runs on the main thread when the task is created. The DAO is built on the container
            // app's context, and myEvent is kept for onPostExecute, which reads its locales and
            // then invalidates it.
            String containerAppId = multiEventManager.getContainerAppId();
            QMContext qmContext = new QMContext(containerAppId);
            QMLocaleAccessor localeAccessor = new QMLocaleManagerCore(qmContext);
            MySnapEventDAO mySnapEventDAO = new MySnapEventDAOImpl(qmContext, localeAccessor);
            this.myEvent = mySnapEventDAO.init(mySnapEventId);
            this.qmDatabaseManager = QMDatabaseManagerImpl.getInstance(SplashSnapEventLoadingActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The app id and locale come from the current quick event, so the databases open for
            // that event's selected locale.
            String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();

            QMDBContext qmdbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);

            // Only ConferenceDB and UserInfoDB are opened here, and the returned databases are not
            // kept.
            qmDatabaseManager.getQMDatabase(qmdbContext, "ConferenceDB");
            qmDatabaseManager.getQMDatabase(qmdbContext, "UserInfoDB");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.GONE);
            // startRotate is called only here, after the background step has returned.
            mSplashBanners.startRotate();
            String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
            String myLocale = QMLocale.getSystemLocale();
            // Given the event's locales and the system locale; it may return null, which the check
            // below handles.
            String requiredLocale = SnapLocaleManager.getInstance().getSnapEventAvailableLocale(true, myEvent.getLocales(), myLocale);
            // With no selected locale, the snap-event locale matching the system locale is
            // selected; a selected locale is kept. Nothing is written when neither exists.
            if (!(TextUtils.isEmpty(locale) && requiredLocale == null)) {
                qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(TextUtils.isEmpty(locale) ? requiredLocale : locale);
            }
            // Called last, after the event's locales have been read.
            myEvent.invalidate();

        }
    }
}

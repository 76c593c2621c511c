/*
 * Shows a splash screen while a background task prepares the app, then opens
 * AppStartupFlowActivity. onCreate injects the multi-event manager through the application's
 * Injector and then starts EncryptDBAsyncTask. The task's background step loads the quick events,
 * opens three databases and stores a preference flag. When the task ends it messages a handler,
 * which pads the wait so the splash lasts at least five seconds from startTime before
 * goToApplicationStart runs. startTime and endTime are shared by bindContents, the handler and the
 * final log line.
 */
package com.dralatix.conference;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.QMSharedPreferenceManagerCore;
import com.dralatix.utility.TextUtility;

import javax.inject.Inject;

public class ApplicationInitialLoadActivity extends ActionBarActivity {
	/**
	 * Set by the inject adapter's injectMembers from the QMMultiEventManager binding; it is read
	 * on the task's background thread.
	 */
	@Inject QMMultiEventManager multiEventManager;
	/**
	 * Set right before the task starts and again when its result message arrives; their difference
	 * is the load time.
	 */
	private long startTime;
	private long endTime;

	protected ProgressBar mSplashLoadingProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        // setupActivity must run first: it performs the injection that the task started in
        // bindContents depends on.
        setupActivity();
		bindContents();
	}

	protected void setupActivity(){
		mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);
        ((Injector) getApplication()).inject(this);
	}

	protected void bindContents(){

		// Keeps the splash visible for at least 5 seconds before moving on
		Handler resultHandler = new Handler() {
			// Runs on the main thread once onPostExecute sends its message; msg.what is not
			// inspected, so any message starts the countdown.
			public void handleMessage(Message msg) {

				endTime = System.currentTimeMillis();
				// Remaining time needed to reach 5000 ms since startTime. For example, a 1200 ms
				// load waits 3800 ms more. A load of 5000 ms or longer gives zero or less, so
				// there is no wait. The wait is posted, so the main thread is not blocked.
				long diff = 5000 - (endTime - startTime);
				postDelayed(new Runnable() {
					public void run() {
						goToApplicationStart();
					}
				}, Math.max(diff, 0));
			};
		};

		// Taken after the handler exists and right before execute, so the measured time covers the
		// background work plus the hop back to the main thread.
		startTime = System.currentTimeMillis();

        EncryptDBAsyncTask encryptAsyncTask =
                new EncryptDBAsyncTask(this, resultHandler, (Injector)getApplication());
        encryptAsyncTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first press of Back and every Search press are consumed so the splash cannot be
		// left; repeated Back events from a held key and all other keys return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
				|| (keyCode == KeyEvent.KEYCODE_SEARCH)) {
			return true;
		}
		return false;
	}

	private void goToApplicationStart() {
		// endTime is set before the padding delay, so this logs only the load time.
		long elapsedTime = endTime-startTime;
		QL.with(this).d(String.format("Initialize Time = %dms", elapsedTime));

		Intent intent = new Intent(this, AppStartupFlowActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
		// Disables the transition animation; it applies to the activity just started.
		overridePendingTransition(0, 0);
	}

    private class EncryptDBAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public static final int RESULT_SUCCESS = 1;

        private Context mContext;
        private QMDatabaseManager qmDatabaseManager;
        private Handler resultHandler;
        private Injector mInjector;

        public EncryptDBAsyncTask(Context context, Handler handler, Injector injector) {
            super();
            mContext = context;
            this.resultHandler = handler;
            this.qmDatabaseManager = QMDatabaseManagerImpl.getInstance(context);
            this.mInjector = injector;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread and needs multiEventManager already injected. The current
            // quick event id is read first and passed to loadQuickEvents.
            String currentQuickEventId = multiEventManager.getCurrentQuickEventId();
            multiEventManager.loadQuickEvents(mContext, currentQuickEventId);
            QMSharedPreferenceManager sharedPreferenceManager =
                    new QMSharedPreferenceManagerCore(mContext);
            String appId = multiEventManager.getContainerAppId();
            String locale = multiEventManager.getQMLocaleManager(appId).getSelectedLocale();

            // The container app id and its selected locale form the one database context shared by
            // the three getQMDatabase calls.
            QMDBContext dbContext = new QMDBContext(appId, locale);
            qmDatabaseManager.getQMDatabase(dbContext, "UserInfoDB");
            qmDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
            qmDatabaseManager.getQMDatabase(dbContext, "SnapAppDB");
	        // Written only after all three database calls return; an exception in any of them
	        // skips this flag and onPostExecute.
	        sharedPreferenceManager.putBooleanSharedPreferences(null,
					"applicationHasDoneInitialDBEncryption",true);

            // Always true; onPostExecute does not read the result.
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress bar shows for the
            // whole load.
            TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.GONE);
            // The message goes to the handler built in bindContents, which schedules
            // goToApplicationStart.
            Message message = resultHandler.obtainMessage();
            message.what = RESULT_SUCCESS;
            message.sendToTarget();
        }

    }

}

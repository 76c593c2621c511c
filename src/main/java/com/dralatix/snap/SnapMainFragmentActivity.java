/*
 * Main screen of the snap container. It hosts the saved-events list and the search fragment inside
 * a sliding drawer, adds events by QR scan or event id, downloads them through
 * SnapEventDownloadService, and manages language selection for the container and for each quick
 * event. An event lookup starts in handleQRCodeScannedUrl or addEvent and ends in getInfoDidFinish
 * or getInfoDidFailWithMessage, which leads to showEventInfo and then downloadSnapEvent. Download
 * progress returns through the OnDownloadReceiver callbacks. A language switch registers a bus
 * receiver keyed by app id and locale; when the download completes, that receiver saves the
 * locale, swaps the database, refreshes the fragments and unregisters itself. The fields dialog,
 * mBlockerFragment, hasLanguageDownloadCompleted and canRemoveLanguageFragment coordinate those
 * receivers with the activity lifecycle.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.dralatix.conference.languages.AvailableLanguagesListFragment;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.dao.SnapEventDAO;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.quickstart.service.SnapEventDownloadService;
import com.dralatix.saa.sfo15.R;
import com.dralatix.ui.UiBlockerFragment;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

public class SnapMainFragmentActivity extends QMActionBarFragmentActivity implements 
	MySnapEventsFragment.OnSnapEventActionListener, 
	SnapFindEventsFragment.SnapEventDownloadListener,
	SnapFactory.SnapFactoryGetSnapInfoCallback,
	AvailableLanguagesListFragment.OnLocaleSelectedListener,
	OnDownloadReceiver,
	AvailableLanguagesListFragment.OnContainerLangNameSelectedListener,
	QMAlertDialogFragment.AlertDialogFragmentListener
{
	
	/**
	 * Duration in milliseconds of the header slide, and also the delay reset() waits before
	 * resetting the list controls.
	 */
	private static final int ANIMATION_TIME = 250;
	/**
	 * hideHeader moves the header by its measured height divided by this value on each animator
	 * update; for example, a 300 px header moves 60 px per update.
	 */
	private static final int ANIMATION_FRAME = 5;
	/**
	 * Bundle key under which onSaveInstanceState stores whether the drawer is open; onCreate reads
	 * it back.
	 */
	private static final String DRAWER_OPEN = "draweropen";
	
    /** Dialog ID when download error occurs */
    static final int DIALOG_SNAP_DOWNLOAD_ERROR = 234;
    
    /**
     * Request code for the alert shown when a container language download fails.
     */
    static final int DIALOG_LANGUAGE_CHANGE_ERROR = 235;

	private SlidingDrawer mSlidingDrawer;
	private ImageView mHeaderImageView;
	private ImageView mRefreshBtn;
	private ImageView mLangSettingBtn;
    private MySnapEventsFragment mMySnapEventsFragment;
    private SnapFindEventsFragment mFindEventsFragment;
    private TextView mEventHandleView;
    private RelativeLayout mHeaderLayout;
    private ImageView mHandleLeft;
    private ImageView mHandleRight;
    private LinearLayout mSlideDrawerHeaderLayout;

    /**
     * DAO object to handle Quick Event
     */
    private SnapEventDAO mSnapEventDAO;
    
    /**
     * DAO object to handle My Event
     */
    private MySnapEventDAO mMySnapEventDAO;
    /**
     * Manager for the snap event files
     */
    private SnapFileManager mSnapFileManager;

    /* Classes to handle download action */
    private SnapEventDownloadService mSnapEventDownloadService;
    /**
     * Registered in onCreate with this activity as the receiver and unregistered in onDestroy.
     */
    private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;

    private QMContainerComponent mQPContainerComponent;
    private SnapFactory mFactory;

	/**
	 * Lookup progress dialog shared by handleQRCodeScannedUrl and addEvent; a later lookup
	 * replaces the reference, and the getInfo callbacks dismiss whichever dialog is current.
	 */
	private ProgressDialog dialog;

    /**
     * Most recently created language picker; onKeyDown checks isAdded on it to decide whether back
     * should close the picker.
     */
    private AvailableLanguagesListFragment mAvailableLanguagesFragment;

    /**
     * Created lazily on the first registerDBUpdateReceiver call and reused afterwards, so it keeps
     * the app id and locale from that first call.
     */
    private ContainerDataUpdateEventReceiver mContainerDataUpdateReceiver;
    
    /**
     * Set by inject(this) in onCreate; it is null before that call.
     */
    @Inject
    QMMultiEventManager multiEventManager;

	/**
	 * Counts back presses that lead toward exiting. The second press moves the task to the back,
	 * and any key event that does not reach that branch resets the count to 0.
	 */
	private int backCounter = 0;

	/**
	 * True only between onResume and onPause, so the language picker is popped only while the
	 * activity is resumed.
	 */
	private boolean canRemoveLanguageFragment = false;

	/**
	 * Set when a quick-event language download completes. If the activity is paused at that
	 * moment, onResume uses it to remove the picker later.
	 */
	private boolean hasLanguageDownloadCompleted = false;

	/**
	 * Progress overlay created when a language switch starts; both language receivers push
	 * download progress into it.
	 */
	private UiBlockerFragment mBlockerFragment;

	private ContainerLanguageSwitchDownloadEventReceiver mContainerLanguageSwitchDownloadEventReceiver;
	private QuickEventLanguageSwitchDownloadEventReceiver mQuickEventLanguageSwitchDownloadEventReceiver;
    
    
    /**
     * Background task that launches a saved event: it reads the event record on the constructing
     * thread, marks it current and loads quick events off the UI thread, then closes the progress
     * dialog and launches on the UI thread.
     */
    private class LaunchSnapEventAsyncTask extends AsyncTask<Void, Void,Void>  {

    	private QMMySnapEvent myEvent;
    	public LaunchSnapEventAsyncTask(String mySnapEventId){
    		// Runs on the thread that creates the task, which is the UI thread when called from
    		// onMySnapEventLaunch.
    		this.myEvent = mMySnapEventDAO.init(mySnapEventId);
    	}
    	
		@Override
		protected Void doInBackground(Void... params) {
			mQPContainerComponent.setAsCurrentQuickEvent(myEvent);
			multiEventManager.loadQuickEvents(SnapMainFragmentActivity.this,myEvent.getAppId());
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Removes the progress dialog that onMySnapEventLaunch showed under this tag, if it is
			// still present.
			Fragment frag = getSupportFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
            if(frag != null){
            	getSupportFragmentManager().beginTransaction().remove(frag).commit();
            }

			launchSnapEvent(myEvent);
			// The record is invalidated only after launchSnapEvent, because that method still
			// reads the app id and locales from it.
			myEvent.invalidate();
		}
    	
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//inject dependencies
		inject(this);

		// The layout must be set before setupActivity, which looks up views by id.
		setContentView(R.layout.snap_main);
		

		// Order matters: setupActivity fills the DAOs and views, bindContents needs mRefreshBtn,
		// and mFactory below needs mMySnapEventDAO.
		setupActivity();
        bindContents();
        styleViews();

        mSnapEventDownloadService = new SnapEventDownloadService();
        mFactory = new SnapFactory(this, mMySnapEventDAO, null, this, null);
        mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
        mSnapDownloadReceiverHelper.register(this);
        
        // Restores the drawer state saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            boolean drawerOpen = savedInstanceState.getBoolean(DRAWER_OPEN);
            if (drawerOpen) {
                mSlidingDrawer.open();
            }
        }

		String lang =  this.getQMQuickEvent().getSnapAppAvailableLocale();

		// First-run locale handling, guarded by the "applicationHasShownEnterpriseLocale"
		// preference and setting it in each branch so it runs once. One locale means it is chosen
		// automatically, several locales with no lang means the picker is shown, and otherwise
		// lang is used. For example, a single "en" entry is selected and its data update is
		// triggered.
		if(this.getQMQuickEvent().getLocales().size() == 1 && !mSharedPrefUtil.getBooleanSharedPreferences(qmQuickEvent.getQMContext(), "applicationHasShownEnterpriseLocale", false)){

			// Takes the value of the only entry in the locales map.
			onContainerLangNameSelected(this.getQMQuickEvent().getLocales().entrySet().iterator().next().getValue());
			qmQuickEvent.getDataUpdateManager().triggerUpdate(this.getQMQuickEvent().getLocales().entrySet().iterator().next().getValue());

			mSharedPrefUtil.putBooleanSharedPreferences(qmQuickEvent.getQMContext(), "applicationHasShownEnterpriseLocale", true);

		}else if(!this.getQMQuickEvent().getLocales().isEmpty() && lang == null && !mSharedPrefUtil.getBooleanSharedPreferences(qmQuickEvent.getQMContext(), "applicationHasShownEnterpriseLocale", false)) {


			// The picker goes into setting_language_fragment with the back stack name "language",
			// so later pops by that name remove it.
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			mAvailableLanguagesFragment = new AvailableLanguagesListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("activityArgument", "container");
			mAvailableLanguagesFragment.setArguments(bundle);
			ft.add(R.id.setting_language_fragment, mAvailableLanguagesFragment, "language");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack("language");
			ft.commitAllowingStateLoss();
			mSharedPrefUtil.putBooleanSharedPreferences(qmQuickEvent.getQMContext(), "applicationHasShownEnterpriseLocale", true);

		}else if(!this.getQMQuickEvent().getLocales().isEmpty() && !mSharedPrefUtil.getBooleanSharedPreferences(qmQuickEvent.getQMContext(), "applicationHasShownEnterpriseLocale", false)){
			// Reached only when there are at least two locales and lang is non-null, because the
			// earlier branches catch the one-locale case and the null-lang case.
			onContainerLangNameSelected(lang);
			qmQuickEvent.getDataUpdateManager().triggerUpdate(lang);
			mSharedPrefUtil.putBooleanSharedPreferences(qmQuickEvent.getQMContext(), "applicationHasShownEnterpriseLocale", true);

		}

	}

	@Override
	public void onStart() {
		super.onStart();

		//bind all of the quick app databases
		//and swap the database
		QMLocaleManager qmLocaleManager = qmQuickEvent.getQMEventLocaleManager();
		// Runs each time the activity becomes visible, so the container's database for its
		// selected locale is active again, for example after returning from a launched event.
		String locale = qmLocaleManager.getSelectedLocale();
		QMDBContext dbc = new QMDBContext(qmQuickEvent.getAppId(), locale);

		QMDatabaseManager databaseManager = QMDatabaseManagerImpl.getInstance(this);
		databaseManager.swapDatabase(dbc);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMyEventsFragmentContents();
		// Removal is allowed from here on; a language download that finished while the activity
		// was paused is applied now.
		canRemoveLanguageFragment = true;

		if (hasLanguageDownloadCompleted) {
			removeLanguageFragment();
		}

	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Blocks fragment pops until the next onResume; a language download finishing in between
		// only sets the flag.
		canRemoveLanguageFragment = false;

	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		// Requires qmComponent to be a QMContainerComponent; any other type throws
		// ClassCastException here.
		mQPContainerComponent = QMContainerComponent.class.cast(qmComponent);
		mSnapEventDAO = mQPContainerComponent.getSnapEventDAO();
		mMySnapEventDAO = mQPContainerComponent.getMySnapEventDAO();
		mSnapFileManager = SnapFileManager.getInstance(this);
		
        mSlidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        mHeaderImageView = (ImageView) findViewById(R.id.snap_header);
        mLangSettingBtn = (ImageView) findViewById(R.id.snap_lang_setting);
        mLangSettingBtn.setOnClickListener(launchLanguageSetting());
        mRefreshBtn = (ImageView) findViewById(R.id.snap_db_refresh);
        mMySnapEventsFragment = (MySnapEventsFragment) getSupportFragmentManager().findFragmentById(R.id.event_fragment);
        mFindEventsFragment = (SnapFindEventsFragment) getSupportFragmentManager().findFragmentById(R.id.search_dropdown_fragment);
    	mEventHandleView = (TextView) findViewById(R.id.handle);
        mEventHandleView.setText(L.getString(L.LABEL_EVENTS_HEADER,getString(R.string.Events)));
        mHeaderLayout = (RelativeLayout) findViewById(R.id.snap_header_layout);
        mHandleLeft = (ImageView) findViewById(R.id.handleSideBarL);
        mHandleRight = (ImageView) findViewById(R.id.handleSideBarR);
        mSlideDrawerHeaderLayout = (LinearLayout) findViewById(R.id.handleLayout);
        
        // After the drawer closes, the list is reset only if the header is hidden or has not been
        // measured yet.
        mSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				if (mHeaderImageView.getMeasuredHeight() == 0 || mHeaderImageView.getVisibility() == View.GONE) {
					reset();
				}
			}
		});

        // Called with false here; in non-enterprise mode setDrawerLock still opens and locks the
        // drawer.
        setDrawerLock(false);
        
        // Outside enterprise mode the drawer handle is hidden and its header collapsed to zero
        // height.
        if(!isContainerEnterprise()){
            mEventHandleView.setVisibility(View.GONE);
            mHandleLeft.setVisibility(View.GONE);
            mHandleRight.setVisibility(View.GONE);
            mSlideDrawerHeaderLayout.setBackgroundResource(R.drawable.image_snap_handle_divider);
            mSlideDrawerHeaderLayout.getLayoutParams().height = 0;
        }
        
        qComponentAnalyticsNameOverride = "SnapApp";

	}

	/**
	 * @return true if the container app is enterprise, false otherwise
	 */
	protected boolean isContainerEnterprise() {
		// Returns false in this class; subclasses can override it to enable the enterprise drawer
		// and header behaviour.
		return false;
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		// Starts a container data update and disables the button; ContainerDataUpdateEventReceiver
		// enables it again on completion, failure or not-found.
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qmQuickEvent.getDataUpdateManager().triggerUpdate();
				setRefreshActionActive(false);
			}
		});
	}

	@Override
	protected void registerDBUpdateReceiver() {
		super.registerDBUpdateReceiver();

		if(mContainerDataUpdateReceiver ==null){
			QMDBContext qmdbc = new QMDBContext(qmQuickEvent.getAppId(),qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
			mContainerDataUpdateReceiver = new ContainerDataUpdateEventReceiver(qmdbc);
		}

		mContainerDataUpdateReceiver.registerToListenForEvents();
	}

	@Override
	protected void unregisterBusStops() {
		super.unregisterBusStops();

		if(mContainerDataUpdateReceiver !=null){
			mContainerDataUpdateReceiver.unregisterToListenForEvents();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Only successful results carrying the scanner's request code are parsed; every other
	    // result is ignored here.
	    if (resultCode == Activity.RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE) {
	        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	        if (scanResult != null) {
	        	QL.with(this).d("Scanned contents: " + scanResult.getContents());
	            handleQRCodeScannedUrl(scanResult.getContents());
	        }
	    }
	}

	/**
	 * Unlocks the drawer in enterprise mode, slides the header back in, and resets the list
	 * controls once the slide has had ANIMATION_TIME to finish.
	 */
	public void reset() {
		setDrawerLock(false);
        hideHeader(false);
		Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMySnapEventsFragment.resetControls();
			}
		}, ANIMATION_TIME);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in this priority: close the search, then close the language picker, then
		// count toward exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMySnapEventsFragment.isSearchVisible()) {
				reset();
			} else if (mAvailableLanguagesFragment != null && mAvailableLanguagesFragment.isAdded()) {
				hideLanguageSelection();
			} else {
				// exit app function
				if (event.getRepeatCount() == 0) {
					backCounter++;
					if (backCounter == 2) {
						backCounter = 0;
						moveTaskToBack(true);
					} else {
						ActivityUtility.showShortToastMessage(SnapMainFragmentActivity.this, L.getString(L.ALERT_APP_EXIT_MESSAGE, getString(R.string.App_exitMessage)));
					}
					return true;
				}
			}
		}
		
		// Reached by non-back keys, by the search and picker branches and by repeats; all of them
		// reset the count and return false.
		backCounter = 0;
		return false;
	}
	
	
	private void handleQRCodeScannedUrl(String contents) {
		if (ActivityUtility.isOnline(SnapMainFragmentActivity.this)) {
    		// Loads the current app's record so its data can be used to build the download
    		// parameters.
    		QMSnapEvent quickEvent = mSnapEventDAO.init(qmComponent.getQMQuickEvent().getAppId());

            SnapUrlHelper snapUrlHelper = SnapUrlHelper.getInstance();
            // The scanned text is used as the URL prefix, and the download parameters are appended to
            // it.
            String urlParameters = snapUrlHelper.getSnapEventDownloadUrl(quickEvent, true, "", multiEventManager);
            // The final URL is the scanned text followed by the parameters returned by
            // SnapUrlHelper.
            String url = contents + urlParameters;
			
			// The answer arrives in getInfoDidFinish or getInfoDidFailWithMessage, tagged with the
			// qrscan category.
			mQPContainerComponent.getEventInfo(mFactory.getSnapEventSynopsisCallback(SnapFactory.SNAP_GET_INFO_TARGET.qrscan), url);
			
			dialog = new ProgressDialog(SnapMainFragmentActivity.this);
	        dialog.setMessage(L.getString(L.SNAP_LOOKING_FOR_EVENT, getString(R.string.SNAP_LOOKING_FOR_EVENT)));
	        dialog.setIndeterminate(true);
        	dialog.show();

    	} else {
    		ActivityUtility.showMissingInternetToast(SnapMainFragmentActivity.this);
    	}
	}

	@Override
	public void downloadSnapEvent(String appId, String password) {

		// An empty app id does nothing at all, not even the UI reset at the end.
		if (!TextUtils.isEmpty(appId)) {
            // An event that is already downloading is not restarted, but the UI reset below still
            // runs.
            boolean isDownloadingAlready = MySnapEventsFragment.mDownloading.containsKey(appId);
            if (isDownloadingAlready) {
            } else {
                final QMSnapEvent sEvent = mSnapEventDAO.init(appId);
                final QMContext qmContext = new QMContext(appId);

                // Locked
                if (SnapEventStatusUtil.getInstance().isLocked(sEvent.getStatus()) && TextUtils.isEmpty(password)) {
                    mFactory.showEventLockDialog(appId);
                    sEvent.invalidate();
                    return;
                }

                // platform check
                if (!SnapEventStatusUtil.getInstance().isEnabledOnThisPlatform(sEvent.getPlatforms())) {
                	mFactory.showErrorDialog(L.getString(L.LABEL_DOWNLOAD, getString(R.string.Download)),
									L.getString(L.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE, getString(R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE)));
                    sEvent.invalidate();
                    return;
                }

                if (mSnapFileManager.isReady(qmContext)) {
                }
                if (ActivityUtility.isOnline(SnapMainFragmentActivity.this)) {
                    // A progress of -1 tells the list that the download has started before any
                    // real progress arrives.
                    mSnapEventDownloadService.startDownload(this, sEvent, mSnapEventDAO, mMySnapEventDAO, password);
                    mMySnapEventsFragment.updateMyEventProgress(-1, sEvent.getAppId());
                } else {
                    ActivityUtility.showMissingInternetToast(SnapMainFragmentActivity.this);
                }
                sEvent.invalidate();
            }
            // After any download attempt for a non-empty id, the header and drawer are restored
            // and the list is refreshed.
            hideHeader(false);
            setDrawerLock(false);
            refreshMyEventsFragmentContents();
            mMySnapEventsFragment.resetControls();
        }
    }
	
	public void addEvent(String eventId) {

		if(ActivityUtility.isOnline(SnapMainFragmentActivity.this)){
			// Same lookup flow as a QR scan, but through the synopsis call, so a failure reports
			// an invalid event id.
			mQPContainerComponent.getEventSynopsis(mFactory.getSnapEventSynopsisCallback(SnapFactory.SNAP_GET_INFO_TARGET.synopsis), eventId);
			
			dialog = new ProgressDialog(SnapMainFragmentActivity.this);
	        dialog.setMessage(L.getString(L.ALERT_VERIFYING_EVENT_ID, getString(R.string.SNAP_LOOKING_FOR_EVENT)));
	        dialog.setIndeterminate(true);
        	dialog.show();
		}else{
			ActivityUtility.showMissingInternetToast(SnapMainFragmentActivity.this);
		}
	}

	/**
	 * Calls {@link MySnapEventsFragment#updateMyEventProgress(int, String)} to notify
	 * the downloading progress.
	 */
	private void notifySnapEventDownloadProgress(int progress, String appId) {
		mMySnapEventsFragment.updateMyEventProgress(progress, appId);
	}

	private void hideHeader(boolean hide) {
		// Returns early when the header is already in the requested state, for example when it is
		// visible and hide is false.
		if ((mHeaderImageView.getVisibility() == View.VISIBLE && !hide) || (mHeaderImageView.getVisibility() == View.GONE && hide)) {
			return;
		}
		
		final boolean flag = hide;
        // Step size per animator update, computed once from the header layout's current height.
        final int fixedHeight = mHeaderLayout.getMeasuredHeight() / ANIMATION_FRAME;
        mHeaderImageView.setVisibility(View.VISIBLE);
        mLangSettingBtn.setVisibility(View.VISIBLE);
        mRefreshBtn.setVisibility(View.VISIBLE);

		// The animated value itself is not read; each update only shifts the top margin by
		// fixedHeight.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, ANIMATION_FRAME); valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderLayout.getLayoutParams();
                int height = 0;
                
                // Hiding lowers the margin without a bound. Showing raises it but clamps at 0; for
                // example, with a 300 px header starting at -300 the margin goes -240, -180 and so
                // on, then stays at 0.
                if (flag) {
                    height = params.topMargin - fixedHeight;
                } else {
                    height = Math.min(params.topMargin + fixedHeight, 0);
                }
                
                params.setMargins(params.leftMargin, height, params.rightMargin, params.bottomMargin);
                mHeaderLayout.setLayoutParams(params);
			}
		});

		valueAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderLayout.getLayoutParams();
				// At the end, a hidden header's views become GONE and the search fragment is
				// updated; a shown header gets its margin set exactly to 0.
				if (flag) {
                    mHeaderImageView.setVisibility(View.GONE);
                    mLangSettingBtn.setVisibility(View.GONE);
                    mRefreshBtn.setVisibility(View.GONE);
					mFindEventsFragment.update();
				} else {
                    params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
                    mHeaderLayout.setLayoutParams(params);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// Ending at the first repeat makes the animator stop after one ANIMATION_TIME pass
				// and fire onAnimationEnd.
				animation.end();
			}
		});
		
		valueAnimator.setDuration(ANIMATION_TIME).setRepeatCount(1); valueAnimator.start();
	}
	
	
	public void refreshMyEventsFragmentContents() {
		mMySnapEventsFragment.refresh();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate to reopen the drawer.
		outState.putBoolean(DRAWER_OPEN, mSlidingDrawer.isOpened());
	}

	@Override
	public void onDestroy() {
		
		// The download receiver is unregistered before the activity is torn down; it is null only
		// if onCreate did not reach its creation.
		if(mSnapDownloadReceiverHelper != null){
			mSnapDownloadReceiverHelper.unregisterReceiver();
		}

		super.onDestroy();
	}

	@Override
	public void onSnapSearchClicked() {
        // The drawer is locked while searching. In enterprise mode the header slides away and the
        // search fragment updates when that animation ends; otherwise it updates at once.
        setDrawerLock(true);
		if(isContainerEnterprise()){
			hideHeader(true);
		}else{
			mFindEventsFragment.update();
		}
	}

	@Override
	public void onEnterKeyClicked() {
	}
	
	@Override
	public void onMySnapEventLaunch(QMMySnapEvent myEvent) {
		// Shown under QMProgressDialogFragment.TAG so that LaunchSnapEventAsyncTask can find and
		// remove it.
		QMProgressDialogFragment dialogFragment = QMProgressDialogFragment.newInstance( L.getString(L.ALERT_LOADING_MESSAGE, getString(R.string.ALERT_LOADING_MESSAGE)), false);
		dialogFragment.show(getSupportFragmentManager(), QMProgressDialogFragment.TAG);

		LaunchSnapEventAsyncTask initTask = new LaunchSnapEventAsyncTask(myEvent.getObjectId());
		initTask.execute();

	}


	/**
	 * Launches the event, or shows the language selection first when no locale
	 * is selected or available for it.
	 */
	private void launchSnapEvent(QMMySnapEvent mySnapEvent){
		// With no selected locale, it checks whether a default can be derived from the event's
		// locales and the system locale. Only when that gives null is the picker shown; the
		// derived default is not stored here.
		boolean isLocaleSelected = true;
        QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(mySnapEvent.getAppId());
		String locale = localeManager.getSelectedLocale();
		if(TextUtils.isEmpty(locale)) {
            SnapLocaleManager snapLocaleManager = SnapLocaleManager.getInstance();
            String systemLocale = QMLocale.getSystemLocale();
            String defaultLocale = snapLocaleManager.getSnapEventAvailableLocale(true, mySnapEvent.getLocales(), systemLocale);
            if(defaultLocale == null) {
            	isLocaleSelected = false;
            }
		}
		
		if (isLocaleSelected) {
			mMySnapEventsFragment.launchEvent(mySnapEvent);			
		} else {
			// Records the pending event so onLocaleListLoaded can launch it when the picker has no
			// locales to offer.
			multiEventManager.setCurrentQuickEventId(mySnapEvent.getAppId());
			showLanguageSelection(mySnapEvent.getAppId());
		}
	}

	@Override
	public void onShouldCancelSnapEventDownload(QMMySnapEvent event) {
		// Cancels the running download, then deactivates and deletes the event's partial contents.
		mSnapEventDownloadService.cancelDownload(SnapMainFragmentActivity.this);
		onDownloadCanceled(event.getAppId());
	}

	/**
	 * In non-enterprise mode the argument is ignored: the drawer is opened if closed and then
	 * locked. In enterprise mode it is locked or unlocked as asked.
	 */
	private void setDrawerLock(boolean locked) {
		if (!isContainerEnterprise()) {
			if (!mSlidingDrawer.isOpened()) {
				mSlidingDrawer.toggle();
			}
			
			mSlidingDrawer.lock();
		} else {
			if (locked) {
				mSlidingDrawer.lock();
			} else if (!locked) {
				mSlidingDrawer.unlock();
			}
		}
	}

    /**
     * Replaces any existing "language" fragment with a picker for this event, placed over the
     * whole content area.
     */
    private void showLanguageSelection(String appId) {
    	FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("language");
        if (prev != null) {
            ft.remove(prev);
        }

        mAvailableLanguagesFragment = AvailableLanguagesListFragment.newInstance(appId);
        ft.add(R.id.content, mAvailableLanguagesFragment, "language");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack("language");
        ft.commitAllowingStateLoss();
    }

    /**
     * Clears the current snap event and removes the picker directly, without popping the back
     * stack entry.
     */
    private void hideLanguageSelection() {
		FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("language");
        if (prev != null) {
            multiEventManager.resetCurrentSnapEvent();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
	}
    
	/**
	 * Method from SnapFactory.SnapFactoryGetSnapInfoCallback. 
	 * Called when the QR Code, id search, pin search was successful.
	 */
	@Override
	public void getInfoDidFinish(final QMSnapEvent snapEvent, Bundle bundle) {
		// Dialogs and views are touched, so the whole handling is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				SnapEventDAO snapEventDAO = mQPContainerComponent.getSnapEventDAO();
				// Reads the event by object id again to check that the lookup actually stored it;
				// a missing row shows a download failure.
				QMSnapEvent newlyInsertedSnapEvent = snapEventDAO.init(snapEvent.getObjectId());
				boolean newSnapAppFromInfo = newlyInsertedSnapEvent.exists();
				newlyInsertedSnapEvent.invalidate();

				if (!newSnapAppFromInfo) {
					QL.with(this).d("No snap app found.  Failed to save" + snapEvent.toString());
                	
                	
                	mFactory.showErrorDialog(
                			L.getString(L.ALERT_ERROR_TITLE, getString(R.string.ALERT_ERROR_TITLE)), 
                			L.getString(L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE, getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
                	
    			} else {
    				
    				// A saved-event row for this app id means the user already added it, so an
    				// "existing event" alert is shown instead of the event info.
    				QMMySnapEvent myEvent = mMySnapEventDAO.init(snapEvent.getAppId());
    				
    				if (myEvent.exists()) {
    	                mFactory.showErrorDialog(L.getString(L.ALERT_EXISTING_EVENT, getString(R.string.ALERT_EXISTING_EVENT)),
    	                						 L.format(L.getString(L.ALERT_EVENT_EXISITING_MESSAGE, getString(R.string.ALERT_EVENT_EXISITING_MESSAGE))
    	                						 , snapEvent.getName()));
    				} else {
    					mFactory.showEventInfo(snapEvent.getAppId());	
    				}
    				myEvent.invalidate();
    			} 
			}
		});
	}

	/**
	 * Method from SnapFactory.SnapFactoryGetSnapInfoCallback. 
	 * Called when the QR Code, id search, pin search was not successful.
	 */
	@Override
	public void getInfoDidFailWithMessage(String error, Bundle bundle) {
		if (dialog != null && dialog.isShowing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}

		// The bundle's "category" separates QR scans from other lookups; a null bundle or any
		// other category shows the invalid event id alert.
		if(bundle != null && SnapFactory.SNAP_GET_INFO_TARGET.qrscan.name().equals(bundle.getString("category"))) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
		            mFactory.showErrorDialog(L.getString(L.LABEL_INVALID_QR, getString(R.string.LABEL_INVALID_QR)),
		                    				 L.getString(L.LABEL_INVALID_QR_MSG, getString(R.string.LABEL_INVALID_QR_MSG)));
				}
			});
			
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
		            mFactory.showErrorDialog(L.getString(L.ALERT_EVENT_ID_INVALID_TITLE, getString(R.string.ALERT_EVENT_ID_INVALID_TITLE)),
		                    				 L.getString(L.ALERT_EVENT_ID_INVALID_MESSAGE, getString(R.string.ALERT_EVENT_ID_INVALID_MESSAGE)));
				}
			});
		}
	}

	@Override
	public void onLocaleSelected(String appId, QMLocale qmlocale) {
		// Registers a receiver for this event and locale and covers the content area with a
		// blocker; QuickEventLanguageSwitchDownloadEventReceiver handles the outcome.
		final QMDBContext dbContext = new QMDBContext(appId, qmlocale.getLocale());
		mQuickEventLanguageSwitchDownloadEventReceiver = new QuickEventLanguageSwitchDownloadEventReceiver(dbContext);
		mQuickEventLanguageSwitchDownloadEventReceiver.registerToListenForEvents();
		mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.content,false, L.getString(L.ALERT_SETTING_LANGUAGE, getString(R.string.LABEL_SETTING_LANGUAGE)));
	}

	@Override
	public void onLocaleListLoaded(String appId,
			ArrayList<QMLocale> availableLocales) {
		// When the event has no locales to choose from, the event recorded by launchSnapEvent is
		// launched directly.
		if( (availableLocales == null || availableLocales.isEmpty()) && mMySnapEventsFragment != null) {
			mMySnapEventsFragment.launchEvent(multiEventManager.getCurrentQuickEventId());
		}
	}

	@Override
	public void onDownloadFinished(final Intent intent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle extras = intent.getExtras();
				String appId = extras.getString("snapAppId");
				// 100 marks the download as finished in the list.
				notifySnapEventDownloadProgress(100, appId);
                refreshMyEventsFragmentContents();
                
                QMSnapEvent sEvent = mSnapEventDAO.init(appId);
                // Success is reported to analytics only when the event row exists.
                if (sEvent.exists()) {
                    reportAnalytics("success:primary", appId);
                }
                sEvent.invalidate();
			}
		});
	}

	@Override
	public void onDownloadStarted(Intent intent) {
	}

	@Override
	public void onDownloadCanceled(Intent intent) {
	}

	/**
	 * Deactivates the saved event and deletes its contents; an exception from inActivate is
	 * printed and the deletion still runs.
	 */
	protected void onDownloadCanceled(String appId) {
        QMMySnapEvent mySnapEvent = mMySnapEventDAO.init(appId);
        if (mySnapEvent.exists()) {
        	try {
				mySnapEvent.inActivate();
			} catch (Exception e) {
				e.printStackTrace();
			}
            MySnapEventsRemovalUtil.getInstance(qmQuickEvent).deleteContents(SnapMainFragmentActivity.this, mySnapEvent, SnapMainFragmentActivity.this);
        }
        mySnapEvent.invalidate();
        refreshMyEventsFragmentContents();
	}

	@Override
	public void onDownloadFailed(Intent intent) {
		
		// Skips the alert when the activity is going away, since a dialog fragment cannot be shown
		// then.
		if(isDestroyed() || isFinishing()){
			return;
		}
		
		String alertMessage = localer.getString(
			L.ALERT_EVENT_INSTALL_ERROR, 
			getString(R.string.ALERT_EVENT_INSTALL_ERROR)
		);
		
        String buttonText = localer.getString(
        	L.BUTTON_OK, 
        	getString(R.string.BUTTON_OK)
        );
        
        // The alert's button callbacks are empty below, so dismissing it has no further effect.
        QMAlertDialogFragment dialogFrag = QMAlertDialogFragment.newInstsance(
        	DIALOG_SNAP_DOWNLOAD_ERROR, null, null, alertMessage, buttonText, null
        );
        
        dialogFrag.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
        
        refreshMyEventsFragmentContents();
	}

	@Override
	public void onDownloadProgressChange(final Intent intent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads the progress and app id from the broadcast extras.
				notifySnapEventDownloadProgress(intent.getExtras().getInt("SnapAppDownloadProgress"), intent.getExtras().getString("snapAppId"));
			}
		});
	}

	/**
	 * Posts to the UI thread so bus receivers running on other threads can call it.
	 */
	private void setRefreshActionActive(final boolean active){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mRefreshBtn.setEnabled(active);
			}
		});
	}


	/**
	 * Toggles the container language picker: if it is present it is popped together with its back
	 * stack entry, otherwise a new one is added.
	 */
	private View.OnClickListener launchLanguageSetting() {
        return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentManager fm = getSupportFragmentManager();
		        FragmentTransaction ft = fm.beginTransaction();
				Fragment prev = fm.findFragmentByTag("language");

				if (prev != null) {
					fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		        } else {
		        	mAvailableLanguagesFragment = new AvailableLanguagesListFragment();
					Bundle bundle = new Bundle();
					bundle.putString("activityArgument", "container");
					mAvailableLanguagesFragment.setArguments(bundle);
					ft.add(R.id.setting_language_fragment, mAvailableLanguagesFragment, "language");
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		            ft.addToBackStack("language");
		            ft.commitAllowingStateLoss();
				}
			}
		};
	}

	private void unblockUIBlocker() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm = getSupportFragmentManager();
				// Posted to the UI thread because it is called from bus event handlers.
				UiBlockerFragment.unblock(fm);
			}
		});
	}

	@Override
	public void onContainerLangNameSelected(String languageName) {
		QMLocaleManager localeManager = qmQuickEvent.getQMEventLocaleManager();

		// The locale is only a candidate here; ContainerLanguageSwitchDownloadEventReceiver makes
		// it the selected one.
		localeManager.setCandidateLocale(languageName);
		QMDBContext qmdbc = new QMDBContext(qmQuickEvent.getAppId(),languageName);
		// The locale is only saved as the selected one once its data download has completed.
		mContainerLanguageSwitchDownloadEventReceiver = new ContainerLanguageSwitchDownloadEventReceiver(qmdbc);
		mContainerLanguageSwitchDownloadEventReceiver.registerToListenForEvents();


		// Blocks the picker area and shows progress until a download outcome arrives.
		mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(),R.id.setting_language_fragment, false, L.getString(L.ALERT_SETTING_LANGUAGE, getString(R.string.LABEL_SETTING_LANGUAGE)));

	}

	/**
	 * Re-enables the refresh button and refreshes the event list
	 * when a container data update ends.
	 */
	class ContainerDataUpdateEventReceiver extends DataUpdateEventBusReceiverBase {

		public ContainerDataUpdateEventReceiver(QMDBContext qmdbc) {
			super(qmdbc);
		}
		
		@Override
		@Subscribe
	    public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
			super.onDataUpdateCompleteEvent(event);
	        
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The refresh button is enabled again only for an update of the container app
					// itself, while the list is refreshed for every completed update.
					if(multiEventManager.getContainerQuickEvent().getAppId().equals(event.qmContext.getAppId())){
						setRefreshActionActive(true);
					}
					refreshMyEventsFragmentContents();
				}
			});
			
		}
		
		@Override
		@Subscribe
	    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
			super.onDataUpdateFailedEvent(event);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setRefreshActionActive(true);
				}
			});

		}
		
		@Override
		@Subscribe
		public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
			super.onDataUpdateNotFoundEvent(event);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setRefreshActionActive(true);
				}
			});

		}
		
		
	}
	
	/**
	 * One-shot receiver for a container language download. It reacts only to events whose context
	 * equals its own app id and locale, and it unregisters after completion, failure, cancellation
	 * or not-found.
	 */
	class ContainerLanguageSwitchDownloadEventReceiver extends DataUpdateEventBusReceiverBase{
		
		public ContainerLanguageSwitchDownloadEventReceiver(
				QMDBContext qmdbc) {
			super(qmdbc);
		}
		
		@Override
		@Subscribe
	    public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
			super.onDataUpdateProgressEvent(event);
			
			// Events for other apps or locales are ignored.
			if(getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mBlockerFragment != null) {
							mBlockerFragment.updateProgress(event.progress);
						}
					}
				});
			}
		}
		
		@Override
		@Subscribe
	    public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
			super.onDataUpdateCompleteEvent(event);
			
			if(getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The candidate locale becomes the selected locale only at this point.
						qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(event.qmContext.getLocale());
						
						FragmentManager fm = getSupportFragmentManager();
						UiBlockerFragment.unblock(fm);
						fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						
						String selectedLocale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
						QMDBContext qmdbc = new QMDBContext(qmQuickEvent.getAppId(), selectedLocale);
						QMDatabaseManager databaseManager = QMDatabaseManagerImpl.getInstance(SnapMainFragmentActivity.this);
						// Switches the active database to the newly selected locale before the
						// fragments rebind and refresh.
						databaseManager.swapDatabase(qmdbc);	
						
						mEventHandleView.setText(L.getString(L.LABEL_EVENTS_HEADER,getString(R.string.Events)));
						mMySnapEventsFragment.bindContents();
						mMySnapEventsFragment.refresh();
						mFindEventsFragment.refresh();
					}
				});
				
				// Unregisters right after posting the UI work, so later events for the same
				// context are not handled.
				this.unregisterToListenForEvents();
			}
		}
		
		@Override
		@Subscribe
	    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
			super.onDataUpdateFailedEvent(event);
			
			// On failure the locale is left unchanged, the picker is closed and an alert is shown.
			if(getDBContext().equals(event.qmContext)) {
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FragmentManager fm = getSupportFragmentManager();
						UiBlockerFragment.unblock(fm);
						fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						
						String alertMessage = localer.getString(
							L.ALERT_LANGUAGE_SELECT_ERROR, 
							getString(R.string.ALERT_LANGUAGE_SELECT_ERROR)
						);
						
			            String buttonText = localer.getString(
			            	L.BUTTON_OK, 
			            	getString(R.string.BUTTON_OK)
			            );
			            
			            QMAlertDialogFragment dialogFragment = QMAlertDialogFragment.newInstsance(
			            	DIALOG_LANGUAGE_CHANGE_ERROR, null, null, alertMessage, buttonText, null
			            );
			            
			            dialogFragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
					}
				});
				
				this.unregisterToListenForEvents();
			}

		}
		
		@Override
		@Subscribe
		public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
			super.onDataUpdateCancelledEvent(event);
			
			// On cancellation only the blocker is removed; the picker stays open.
			if(getDBContext().equals(event.qmContext)) {
				unblockUIBlocker();
				this.unregisterToListenForEvents();
			}

		}
		
		@Override
		@Subscribe
		public void onDataUpdateNotFoundEvent(final OnDataUpdateNotFoundEvent event) {
			super.onDataUpdateNotFoundEvent(event);
			
			// Not-found is handled like completion but without swapping the database.
			if(getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(event.qmContext.getLocale());
						
						FragmentManager fm = getSupportFragmentManager();
						UiBlockerFragment.unblock(fm);
						fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						
						mEventHandleView.setText(L.getString(L.LABEL_EVENTS_HEADER,getString(R.string.Events)));
						mMySnapEventsFragment.bindContents();
						mMySnapEventsFragment.refresh();
						mFindEventsFragment.refresh();
					}
				});
				
				this.unregisterToListenForEvents();
			}
		}
		
	}
	
	/**
	 * One-shot receiver for a single quick event's language download. It reacts only to events
	 * whose context equals its own, and on completion it launches that event.
	 */
	class QuickEventLanguageSwitchDownloadEventReceiver extends DataUpdateEventBusReceiverBase{


		public QuickEventLanguageSwitchDownloadEventReceiver(QMDBContext qmdbc) {
			super(qmdbc);
		}

		@Override
		@Subscribe
		public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
			super.onDataUpdateProgressEvent(event);

			if(getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mBlockerFragment != null) {
							mBlockerFragment.updateProgress(event.progress);
						}
					}
				});
			}

		}

		@Override
		@Subscribe
		public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
			super.onDataUpdateCompleteEvent(event);

			if(getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Uses a locale manager built for the quick event's context, not the
						// container's.
						QMLocaleManager localeManager = new QMLocaleManagerCore(event.qmContext); // This is QuickEvent DBContext.

						localeManager.setSelectedLocale(event.qmContext.getLocale());
						// The picker is removed now if the activity is resumed; otherwise onResume
						// removes it.
						hasLanguageDownloadCompleted = true;
						if (canRemoveLanguageFragment) {
							removeLanguageFragment();
						}


						QMDatabaseManager databaseManager = QMDatabaseManagerImpl.getInstance(SnapMainFragmentActivity.this);
						// Switches to the quick event's database before launching it.
						databaseManager.swapDatabase(getDBContext());
						String appId = getDBContext().getAppId();
						mMySnapEventsFragment.launchEvent(appId);
						
					}
				});

				this.unregisterToListenForEvents();
			}
		}

		@Override
		@Subscribe
		public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
			super.onDataUpdateFailedEvent(event);
			
			if(getDBContext().equals(event.qmContext)) {
				// On failure or cancellation the blocker is removed and nothing is launched.
				unblockUIBlocker();
				this.unregisterToListenForEvents();
			}

		}

		@Override
		@Subscribe
		public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
			super.onDataUpdateCancelledEvent(event);
			
			if(getDBContext().equals(event.qmContext)) {
				unblockUIBlocker();
				this.unregisterToListenForEvents();
			}

		}

	}

	private void removeLanguageFragment() {
		// Does nothing unless a download has completed. It removes the blocker, pops the picker
		// only if it exists and is visible, and clears the flag either way.
		if (hasLanguageDownloadCompleted) {
			FragmentManager fm = getSupportFragmentManager();		 		        
			UiBlockerFragment.unblock(fm);
			if ((fm.findFragmentByTag("language") != null)
					&& (fm.findFragmentByTag("language").isVisible())) {
				fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			hasLanguageDownloadCompleted = false;
		}
	}

	@Override
	public boolean shouldReportAnalytics() {
		// Returns false, so this screen opts out of analytics reporting.
		return false;
	}
	
	/**
	 * Both alert button callbacks do nothing, for the download and language error dialogs alike.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode, Bundle bundle) {
		
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Bundle bundle) {
		
	}
	
}

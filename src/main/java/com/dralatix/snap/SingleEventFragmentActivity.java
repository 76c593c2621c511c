/*
 * Runs the start screen of a single-event app. It moves through download prompt, network error,
 * downloading, cancelling, error and complete states, and each state rewrites the title, body,
 * progress bar and the label and click action of the one confirm button. Tapping the prompt
 * fetches the event for the single-event app id; the first result is saved, a locale is chosen
 * through the language dialog, and the download service is started. Download broadcasts arrive
 * through the registered receiver helper and drive the later states, and a finished download loads
 * the quick event so that OK can return RESULT_OK to the caller. The isRefreshing flag keeps
 * onResume from replacing the downloading and complete screens.
 */
package com.dralatix.snap;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.languages.LanguageSelectDialogFragment;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.dao.SnapEventDAO;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.quickstart.service.SnapEventDownloadService;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import javax.inject.Inject;

public class SingleEventFragmentActivity extends QMActionBarFragmentActivity
        implements
        LanguageSelectDialogFragment.OnLanguageSelectedListener,
        SnapFactory.SnapFactoryGetSnapEventsCallback,
        OnDownloadReceiver {

    private Button mConfirmBtn;
    @Inject QMMultiEventManager multiEventManager;

    private TextView mMsgTitle;
    private TextView mMsgBody;
    private ProgressBar mProgressBar;

    private MySnapEventDAO mMySnapEventDAO;
    private SnapEventDAO mSnapEventDAO;
    private SnapFactory mFactory;
    private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;
    private SnapEventDownloadService mSnapEventDownloadService;
    private QMContainerComponent qmContainerComponent;
    /**
     * True only while the downloading or complete screen is showing; refresh returns without any
     * change while it is set.
     */
    private boolean isRefreshing = false;
    private QMMySnapEvent mSingleSnapEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inject(this);

        setContentView(R.layout.single_event_start);
        mSnapEventDownloadService = new SnapEventDownloadService();
        mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
        // Registered in onCreate and unregistered in onDestroy, so download broadcasts still reach
        // this activity while it is paused.
        mSnapDownloadReceiverHelper.register(this);

        qComponentAnalyticsNameOverride = "SnapApp";
        setupActivity();

    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        qmContainerComponent = (QMContainerComponent)qmComponent;

        mSnapEventDAO = qmContainerComponent.getSnapEventDAO();
        mMySnapEventDAO = qmContainerComponent.getMySnapEventDAO();

        mMsgTitle = (TextView) findViewById(R.id.msgTitle);
        mMsgBody = (TextView) findViewById(R.id.msgBody);
        mProgressBar = (ProgressBar)findViewById(R.id.downloadingProgress);
        mConfirmBtn = (Button)findViewById(R.id.confirmBtn);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setLoadingProgressBarVisible(false);

        // This activity is passed twice. Because it implements SnapFactoryGetSnapEventsCallback,
        // the fetch started from the prompt screen can report back to getEventsDidFinishWithLists
        // or getEventsDidFailWithMessage.
        mFactory = new SnapFactory(this, mMySnapEventDAO, this, null, null);
        setTitle("");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Re-enabled on every resume, including on the cancelling screen that disabled it.
        mConfirmBtn.setEnabled(true);
        refresh();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public void refresh(){
        // Skipped while a download runs or has completed, so returning to the activity does not
        // drop those screens.
        if (!isRefreshing) {
            if( ActivityUtility.isOnline(this) )
            {
                showDownloadUpdates();
            } else {
                ActivityUtility.showSmartToastMessage(this, "Please check your connection.");
                showNetworkError();
            }
        }
    }

    private void popLanguageSelectDialog(QMSnapEvent sp)
    {
        SnapLocaleManager localeManager = SnapLocaleManager.getInstance();
        String systemLocale = QMLocale.getSystemLocale();

        // When SnapLocaleManager returns a locale for the event's locale list and the system
        // locale, the fragment selects it directly, with this activity as the listener. A null
        // result opens the dialog with the cached locales so the user can choose.
        String selectForLang = localeManager.getSnapEventAvailableLocale(true, sp.getLocales(),systemLocale);
        LanguageSelectDialogFragment frag = LanguageSelectDialogFragment.getInstance();
        if (selectForLang != null) {
            frag.setOnSelected(this);
            frag.selectLocale(getMultiEventManager(), selectForLang, sp.getAppId());
        } else {
            frag.setCurrentEvent(sp);
            launchDialog(frag, "language");
            frag.showCachedLocales();
        }
    }

    @Override
    protected boolean shouldShowActionBar() {
        return false;
    }

    @Override
    protected void bindContents() {

    }

    @Override
    public void onDestroy(){
        // The saved event handle is invalidated and the receiver is released before the activity
        // goes away.
        if(mSingleSnapEvent != null) {
            mSingleSnapEvent.invalidate();
        }
        if(mSnapDownloadReceiverHelper != null) {
            mSnapDownloadReceiverHelper.unregisterReceiver();
        }
        super.onDestroy();
    }

    private void launchSingleEvent() {
        //Start single event after download complete
        QMLogonComponent qmLogonComponent = (QMLogonComponent) multiEventManager.getCurrentQuickEvent().getQMComponentsByName().get(QMLogonComponent.getComponentName());
        // The activity finishes only when the logon is configured and its type is not Invalid;
        // otherwise a toast is shown and the complete screen stays.
        if(!qmLogonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.Invalid) && qmLogonComponent.isConfigured()) {
            Bundle qBundle = new Bundle();
            // The flag is added to the launching intent's extras, and that same intent is returned
            // with RESULT_OK, so the caller learns that an event was chosen.
            qBundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
            getIntent().putExtras(qBundle);
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            ActivityUtility.showShortToastMessage(this, getString(R.string.LABEL_LOGIN_NOT_CONFIGURED));
        }
    }

    private void showNetworkError(){
        // Clearing the flag lets the retry button's refresh run again.
        isRefreshing = false;
        TextUtility.setText(mMsgTitle, "Network Error");
        mMsgBody.setVisibility(View.VISIBLE);
        TextUtility.setText(mMsgBody, "Unable to connect to the network. Please check your connection.");
        mProgressBar.setVisibility(View.GONE);

        mConfirmBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void showDownloadUpdates(){
        isRefreshing = false;
        TextUtility.setText(mMsgTitle, "Download Updates");
        mMsgBody.setVisibility(View.VISIBLE);
        TextUtility.setText(mMsgBody, "Please download the updates to use the app.");
        mConfirmBtn.setText("Ok");
        mProgressBar.setVisibility(View.GONE);

        mConfirmBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the container component for the events of the configured single-event app
                // id, and the factory's callback receives the result.
                qmContainerComponent.getEvents(
                        mFactory.getGetSnapEventCallback(),
                        getQMQuickEvent().getSingleEventAppId());
                // Disabled so a second tap cannot request the events twice. It is enabled again by
                // a failed or empty fetch, a failed save, a dismissed language dialog or onResume.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConfirmBtn.setEnabled(false);
                    }
                });
            }
        });
    }

    private void showDownloading() {
        // Set so that a refresh from onResume leaves the progress screen in place.
        isRefreshing = true;
        TextUtility.setText(mMsgTitle, "Downloading");
        mMsgBody.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mConfirmBtn.setText("Cancel");

        mConfirmBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel asks the service to stop and switches to the cancelling screen. The
                // button stays disabled there until a download error screen or onResume enables
                // it.
                mSnapEventDownloadService.cancelDownload(SingleEventFragmentActivity.this);
                showCancellingDownloading();
            }
        });
    }

    private void showCancellingDownloading() {
        // Unlike on the downloading screen, the flag is cleared here, so a resume replaces this
        // screen with the download prompt.
        isRefreshing = false;
        TextUtility.setText(mMsgTitle, "Cancelling...");
        mMsgBody.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mConfirmBtn.setText("Cancel");
        mConfirmBtn.setEnabled(false);
    }

    private void showDownloadError() {
        isRefreshing = false;
        TextUtility.setText(mMsgTitle, "Download Error");
        mMsgBody.setVisibility(View.VISIBLE);
        TextUtility.setText(mMsgBody, "Unable to complete this download process. Please try again.");
        mProgressBar.setVisibility(View.GONE);
        mConfirmBtn.setText("Ok");
        mConfirmBtn.setEnabled(true);

        mConfirmBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the download of the saved event with the locale currently
                // selected for it, but only when such an event exists and the device is online;
                // otherwise it falls back to refresh.
                if(mSingleSnapEvent != null && ActivityUtility.isOnline(SingleEventFragmentActivity.this)){
                    QMLocaleManager localeManager = getMultiEventManager().getQMLocaleManager(mSingleSnapEvent.getAppId());
                    String locale =localeManager.getSelectedLocale();
                    mSnapEventDownloadService.startDownload(
                            SingleEventFragmentActivity.this,
                            mSnapEventDAO,
                            mMySnapEventDAO,
                            mSingleSnapEvent,
                            locale,
                            "");
                    showDownloading();

                } else {
                    refresh();
                }
            }
        });
    }

    private void showUpdateComplete() {
        // Kept true so a resume leaves the complete screen and its OK action in place;
        // onDownloadFinished installs that action right after this call.
        isRefreshing = true;
        TextUtility.setText(mMsgTitle, "Update Complete");
        mMsgBody.setVisibility(View.VISIBLE);
        TextUtility.setText(mMsgBody, "Your updates have installed successfully. Please proceed.");
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.GONE);
        mConfirmBtn.setText("OK");
        mConfirmBtn.setEnabled(true);
    }

    @Override
    public void getEventsDidFinishWithLists(ArrayList<QMSnapEvent> lists,
                                            Bundle bundle) {
        // Only the first event of the list is used. Saving and the language step are posted to the
        // UI thread, where the dialog and the button are touched.
        if(lists != null && !lists.isEmpty()) {

            final QMSnapEvent sp = lists.get(0);
            runOnUiThread(new Runnable() {
                public void run() {
                    if(mMySnapEventDAO.saveToMySnapEvent(sp)){
                        // A fresh MySnapEvent handle for the saved event is kept for the download
                        // and for retry, and is invalidated in onDestroy.
                        mSingleSnapEvent = mMySnapEventDAO.init(sp.getAppId());
                        popLanguageSelectDialog(sp);
                    } else {
                        mConfirmBtn.setEnabled(true);
                    }
                    // The fetched event handle is released whether or not the save succeeded.
                    sp.invalidate();
                }
            });
        } else {
            // No event came back: the button is enabled again, so the fetch can be retried.
            runOnUiThread(new Runnable() {
                public void run() {
                    mConfirmBtn.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void getEventsDidFailWithMessage(String error, Bundle bundle) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mConfirmBtn.setEnabled(true);
                // A failed fetch shows the network error screen, whose button retries through
                // refresh.
                SingleEventFragmentActivity.this.showNetworkError();
            }
        });
    }

    @Override
    public void onDownloadStarted(Intent intent) {

    }

    @Override
    public void onDownloadProgressChange(final Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress comes from the integer extra SnapAppDownloadProgress of the broadcast
                // intent.
                mProgressBar.setProgress(intent.getExtras().getInt("SnapAppDownloadProgress"));
            }
        });
    }

    @Override
    public void onDownloadFinished(final Intent intent) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The event id comes from the snapAppId extra. The event must exist in the snap
                // event DAO, or the download is treated as failed.
                final String appId = intent.getExtras().getString("snapAppId");
                QMSnapEvent event = mSnapEventDAO.init(appId);

                if (event.exists()) {
                    QMMySnapEvent mySnapEvent = mMySnapEventDAO.init(event.getAppId());
                    // A missing MySnapEvent is only logged. The current quick event id is then
                    // left unchanged, but the quick event is still loaded and the complete screen
                    // is shown.
                    if (!mySnapEvent.exists()) {
                        QL.with(this).d("MySnapEvent with appId " + appId + " doesn't exist");
                    } else {
                        multiEventManager.setCurrentQuickEventId(appId);
                    }
                    mySnapEvent.invalidate();
                    reportAnalytics("success:primary", appId);
                    QMContext quickEventQMContext = new QMContext(appId);
                    multiEventManager.loadQuickEvent(SingleEventFragmentActivity.this, quickEventQMContext);
                    showUpdateComplete();
                    mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                               launchSingleEvent();
                                                       }
                                                   }
                    );
                } else {
                    showDownloadError();
                }
                // Both DAO handles opened here are invalidated before the task ends.
                event.invalidate();
            }
        });
    }


    @Override
    public void onDownloadFailed(Intent intent) {
        // Reset on the calling thread before the error screen is posted.
        multiEventManager.resetCurrentSnapEvent();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDownloadError();
            }
        });
    }

    @Override
    public void onDownloadCanceled(Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDownloadError();
            }
        });
    }

    @Override
    public void OnLanguageSelected(final QMLocale locale) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Enabled again after the tap on the prompt disabled it, so the Cancel action of
                // the downloading screen can be used.
                mConfirmBtn.setEnabled(true);

                showDownloading();
            }
        });

        // The download starts on the calling thread, with the chosen locale, for the event saved
        // in getEventsDidFinishWithLists. The screen switch is posted to the UI thread.
        mSnapEventDownloadService.startDownload(
                SingleEventFragmentActivity.this,
                mSnapEventDAO,
                mMySnapEventDAO,
                mSingleSnapEvent,
                locale.getLocale(),
                "");
    }

    @Override
    public void OnLanguageListLoaded(ArrayList<QMLocale> locales) {
    }

    @Override
    public void OnLanguageDialogDismissed() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Dismissing the dialog lets the prompt button be tapped again.
                mConfirmBtn.setEnabled(true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Search and back are consumed, so back cannot leave this screen; every other key returns
        // false without reaching the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}

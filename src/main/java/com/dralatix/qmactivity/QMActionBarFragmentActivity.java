/*
 * Base activity that sets up the shared screen state and the action bar for a screen. onCreate
 * requests the progress window features and initializes common state through QMCommon. It then
 * resolves the quick event, component, localizer, style sheet and analytics helper from the intent
 * extras. onStart registers the data-update, database-swap and analytics receivers and reports a
 * view analytics event; onStop unregisters them, and onDestroy hands the screen receiver and
 * cursor repository to QMCommon and drops observers and croutons. The remaining methods guard
 * action bar, progress and dialog updates against a missing or hidden bar, and forward observer
 * calls to an ObserverableSubjectImpl.
 */
package com.dralatix.qmactivity;

import android.content.BroadcastReceiver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverCroutonNotifier;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.pattern.observer.ObserverableSubjectImpl;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.QMSharedPreferenceManagerCore;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Hashtable;

public abstract class QMActionBarFragmentActivity extends InjectingActionBarActivity implements QMInterface, QMFragmentInterface, ObservableSubject, QMAlertDialogFragment.AlertDialogFragmentListener {

    /**
     * Called by refresh right after QMCommon.refresh, so subclasses should fill their views from
     * current data here and tolerate being called repeatedly.
     */
    protected abstract void bindContents();

    protected abstract void styleViews();

    protected QMCommonActions qmCommonActions;
    /**
     * Resolved in onCreate from the intent extras and may stay null, so code that reads it checks
     * for null first.
     */
    protected QMComponent qmComponent = null;
    protected QMQuickEvent qmQuickEvent = null;
    protected QMStyleSheet styleSheet = null;
    /**
     * Read from the "component_name_analytics_override" extra; when non-empty it takes precedence
     * over the component's analytics name in every report.
     */
    protected String qComponentAnalyticsNameOverride = null;
    protected Menu mActionMenu;
    protected QMSharedPreferenceManager mSharedPrefUtil;
    /**
     * Changed only by setSupportProgressBarIndeterminateVisibility, and only while the action bar
     * is showing.
     */
    protected boolean isProgressBarIndeterminateVisible = false;
    /**
     * Set right after QMCommon.initActivity in onCreate, so onStart calls QMCommon.onStart only
     * when that step has not run on this instance.
     */
    private boolean hasAttemptedQMComponentInitialization = false;

    /**
     * The three receivers are created lazily in registerDBUpdateReceiver and reused across
     * start/stop cycles rather than rebuilt.
     */
    private DataUpdateEventReceiverBase mDataUpdateEventReceiverNotifier;
    private DataUpdateEventReceiverDBSwapListener mDataUpdateEventReceiverDBSwapListener;
    private AnalyticsEventReceiver mAnalyticsEventReceiver;
    protected QMAnalyticsHelper qmAnalyticsHelper;

    protected ObserverableSubjectImpl mObservable;

    private BroadcastReceiver mScreenReceiver;
    protected Localer localer;
    /**
     * Repository obtained from QMCommon; manageCursor adds to it and onDestroy passes it back to
     * QMCommon.onDestroy.
     */
    private Hashtable<String, Cursor> qCursorsRepo;
    /**
     * getMultiEventManager delegates to this, so it is created first in onCreate; any call to
     * getMultiEventManager before that throws a NullPointerException.
     */
    private MultiEventManagerAccessor multiEventManagerAccessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both come before super.onCreate, which on a recreation restores the fragments: they ask
        // for the manager and can install the content. Window features must be requested before
        // any content view is set, so subclasses have to call setContentView only after
        // super.onCreate returns.
        multiEventManagerAccessor = new MultiEventManagerAccessor(this);
        // The indeterminate feature is always requested, so setLoadingProgressBarVisible can work
        // on any subclass.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Evaluated before super.onCreate, so an override must not rely on any field that onCreate
        // sets.
        if (shouldRequestActionBarDeterminateProgressBar()) {
            supportRequestWindowFeature(Window.FEATURE_PROGRESS);
        }
        super.onCreate(savedInstanceState);
        qmCommonActions = new QMCommonActionsImpl();
        mScreenReceiver = new ScreenReceiver();
        Bundle bundle = getIntent().getExtras();
        // Saved state is preferred because onSaveInstanceState copies the intent extras into it,
        // so a recreated activity sees the same keys plus anything the framework stored.
        QMCommon.initActivity(savedInstanceState != null ? savedInstanceState : bundle, this, mScreenReceiver, getMultiEventManager());
        hasAttemptedQMComponentInitialization = true;
        qCursorsRepo = QMCommon.getCursorsRepo();

        // Both of these use the intent extras rather than the saved state, so a recreated instance
        // resolves the same event and component as the original launch.
        qmQuickEvent = qmCommonActions.initQPSnapEvent(this, bundle, getMultiEventManager());
        qmComponent = qmCommonActions.initQPComponent(bundle, getMultiEventManager());
        if(qmQuickEvent != null) {
            // The localizer comes only from the quick event; without one it stays null and is
            // passed as null to the crouton notifier.
            localer = qmQuickEvent.getLocaler();
        }

        if(bundle != null){
            qComponentAnalyticsNameOverride = bundle.getString("component_name_analytics_override");
        }

        //Observer Pattern
        mObservable = new ObserverableSubjectImpl();

        QL.with(this).key(QL.LOG_KEY.Lifecycle).i("onCreate()");

        //Initialize styleSheet
        styleSheet = getStyleSheet();

        if(qmQuickEvent != null) {
            qmAnalyticsHelper = qmQuickEvent.getQPAnalyticsHelper();
        }

        mSharedPrefUtil = new QMSharedPreferenceManagerCore(this);

        // Push registration runs only on first creation, not when the activity is recreated after
        // a configuration change.
        if(savedInstanceState == null){
            registerGCMClient();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Normally false by now, because onCreate already sets the flag.
        if(!hasAttemptedQMComponentInitialization) {
            QMCommon.onStart(this, getIntent().getExtras(), getMultiEventManager());
            hasAttemptedQMComponentInitialization = true;
        }

        // Receivers are registered before reporting so that each start both listens for updates
        // and logs one view event; onStop undoes both registrations.
        registerDBUpdateReceiver();
        registerBusStops();

        reportEventAnalytics();

        //Hide the indeterminate progress bar on API 15 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // This call posts to the UI thread, so the hide takes effect after onStart returns.
            setLoadingProgressBarVisible(false);
        }
        QL.with(this).key(QL.LOG_KEY.Lifecycle).i("onStart()");
        QL.with(this).key(QL.LOG_KEY.Navigation).i(QL.logActivity(getIntent(), getQMQuickEvent()));

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QL.with(this).key(QL.LOG_KEY.Lifecycle).i("onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        QL.with(this).key(QL.LOG_KEY.Lifecycle).i("onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        QL.with(this).key(QL.LOG_KEY.Lifecycle).i("onPause()");
    }

    protected void registerDBUpdateReceiver(){
        // The notifier needs a database context built from the quick event's app id and selected
        // locale, so without a quick event it is never created and nothing is registered.
        if (mDataUpdateEventReceiverNotifier == null && qmQuickEvent != null) {
            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
            mDataUpdateEventReceiverNotifier = new DataUpdateEventReceiverCroutonNotifier(this, this,getSupportFragmentManager(), dbContext, localer);
        }
        if (mDataUpdateEventReceiverNotifier != null) {
            mDataUpdateEventReceiverNotifier.registerToListenForEvents();
        }

        // The analytics receiver does not depend on the quick event, so it is created once and
        // registered on every start.
        if (mAnalyticsEventReceiver == null) {
            mAnalyticsEventReceiver = new AnalyticsEventReceiver(this);
        }

        if (mAnalyticsEventReceiver != null) {
            mAnalyticsEventReceiver.registerToListenForEvents();
        }

        // Builds its own database context from the same app id and locale as the notifier's.
        if (mDataUpdateEventReceiverDBSwapListener == null && qmQuickEvent != null) {
            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
            mDataUpdateEventReceiverDBSwapListener = new DataUpdateEventReceiverDBSwapListener(this, this, dbContext);
       }
        if (mDataUpdateEventReceiverDBSwapListener != null) {
            mDataUpdateEventReceiverDBSwapListener.registerToListenForEvents();
        }

    }

    /**
     * Mirrors registerDBUpdateReceiver, unregistering only those receivers that were created.
     */
    protected void unregisterDBUpdateReceiver(){
        if (mDataUpdateEventReceiverNotifier != null) {
            mDataUpdateEventReceiverNotifier.unregisterToListenForEvents();
        }

        if (mDataUpdateEventReceiverDBSwapListener != null) {
            mDataUpdateEventReceiverDBSwapListener.unregisterToListenForEvents();
        }

        if(mAnalyticsEventReceiver != null) {
            mAnalyticsEventReceiver.unregisterToListenForEvents();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled;

        // Back without repeat and all other keys except search go to the default handling; the
        // search key opens the search view and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            handled = super.onKeyDown(keyCode, event);

        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            ActivityUtility.showDebugMessage(this, "Search clicked");
            launchSearchView();
            handled = true;

        } else {

            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Applies the extra or component title, the background, and the style sheet's bar tint with Up
     * navigation; needs onCreate to have set styleSheet, and skips bar changes when the bar is
     * absent or hidden.
     */
    protected void setupActivity() {
        setTitle();

        setBackground();

        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            ab.setBackgroundDrawable(new ColorDrawable(styleSheet.getBarTintColor()));
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Launch a Search View
     */
    protected void launchSearchView() {
        QMCommon.launchSearchView(this, qmQuickEvent);
    }

    /**
     * Report Analytics
     *
     */
    public final void reportEventAnalytics() {
        // Parameters come from the overridable getAnalyticsParams, which by default yields one
        // empty string.
        String[] params = getAnalyticsParams();
        // Without a quick event there is no analytics helper, and nothing is reported.
        if(shouldReportAnalytics() && qmAnalyticsHelper != null) {
            // Name precedence is the override extra, then the component's analytics name, then an
            // empty name; e.g. an override of "Speakers" reports ("Speakers", "details:primary",
            // [""]).
            if (!TextUtils.isEmpty(qComponentAnalyticsNameOverride)) {
                reportAnalyticsWithName(qComponentAnalyticsNameOverride, getAnalyticsViewKey(), params);
            } else if (qmComponent != null) {
                reportAnalyticsWithName(qmComponent.getAnalyticsName(), getAnalyticsViewKey(), params);
            } else {
                qmAnalyticsHelper.reportAnalyticsByKey("", getAnalyticsViewKey(), params);
            }
        }
    }

    /**
     * Same name precedence as reportEventAnalytics, but with a caller-supplied event key instead
     * of the view key.
     */
    public void reportAnalytics(String event, String... param) {
        if(shouldReportAnalytics() && qmAnalyticsHelper != null) {
            if (!TextUtils.isEmpty(qComponentAnalyticsNameOverride)) {
                reportAnalyticsWithName(qComponentAnalyticsNameOverride, event, param);
            } else if (qmComponent != null) {
                reportAnalyticsWithName(qmComponent.getAnalyticsName(), event, param);
            } else {
                qmAnalyticsHelper.reportAnalyticsByKey("", event, param);
            }
        }
    }

    /**
     * Repeats the checks because it is public and can be called directly with an explicit
     * component name.
     */
    public void reportAnalyticsWithName(String compName, String event, String... param) {
        if(shouldReportAnalytics() && qmAnalyticsHelper != null) {
            qmAnalyticsHelper.reportAnalyticsByKey(compName, event, param);
        }
    }

    public boolean shouldReportAnalytics(){
        return true;
    }

    /**
     * Unlike the report methods this does not check for null, so it needs a quick event to have
     * supplied the analytics helper.
     */
    public void stopAnalytics(){
        qmAnalyticsHelper.sendAnalyticsSession();
    }

    /**
     * Getting the params for the analytics. Override this method to include analytics params.
     *
     */
    public String[] getAnalyticsParams() {
        // Override to add parameters; the default sends a single empty string.
        return new String[]{ "" };
    }

    protected String getAnalyticsViewKey(){
        // Default view key used by reportEventAnalytics; subclasses override it to distinguish
        // their screens.
        return "details:primary";
    }

    /**
     * Returning false hides the menu; that happens when no component was resolved or when
     * shouldShowActionBar returns false. The menu is stored only when a component exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //If Component is from Home, just return

        if(qmComponent == null){
            return false;
        }

        // Keep the menu for later updates.
        mActionMenu = menu;

        if(shouldShowActionBar()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each item's title is treated as a key: a string resource with that name, if any, becomes the
     * default, and L.getString supplies the localized value. E.g. title "search" with a "search"
     * resource of "Search" becomes L.getString("search", "Search"); getIdentifier returns 0 when
     * no resource exists, so the key itself is the default.
     */
    protected void updateOptionsMenuTitle(Menu menu){

        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);

            final String titleStringKey = item.getTitle().toString();
            String defaultString = titleStringKey;
            int stringId = getResources().getIdentifier(titleStringKey, "string", getPackageName());
            if (stringId != 0) {
                defaultString = getString(stringId);
            }
            final String newString = L.getString(titleStringKey, defaultString);
            item.setTitle(newString);
        }

    }

    /**
     * Runs on every menu preparation, so titles are localized again after each invalidation such
     * as the one in setLoadingProgressBarVisible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean showMenu = super.onPrepareOptionsMenu(menu);
        updateOptionsMenuTitle(menu);

        return showMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = false;

        // Menu.NONE matches items created without an id; Home finishes this activity instead of
        // starting a parent, and search opens the search view.
        switch (item.getItemId()) {
            case Menu.NONE:
                ActivityUtility
                        .showDebugMessage(this, "Menu item not initialized");
                returnValue = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
				/* This is called when the Home (Up) button is pressed
                 * in the Action Bar.
                 */
                finish();
                returnValue = true;
                break;
            case R.id.search:
                launchSearchView();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    protected boolean getMenuItemIsVisible(int menuId) {
        return true;
    }

    protected int getNumberOfActions(){
        return 3;
    }

    protected boolean shouldShowActionBar(){
        return true;
    }

    /**
     * Read in onCreate before super.onCreate to decide whether the determinate progress feature is
     * requested.
     */
    protected boolean shouldRequestActionBarDeterminateProgressBar(){
        return false;
    }

    /**
     * A null or empty title falls back to the component's title; nothing changes when the bar is
     * absent or hidden.
     */
    protected final void setTitle(String _title, QMStyleSheet styleSheet) {
        if (TextUtils.isEmpty(_title) && qmComponent != null) {
            _title = qmComponent.getTitle();
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            ab.setTitle(_title);
        }
    }

    protected final void resetActionBarTitle() {
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            ab.setTitle("");
        }
    }

    /**
     * Returns null when the action bar is absent or hidden.
     */
    public final String getActionBarTitle() {

        final ActionBar ab = getSupportActionBar();

        if (ab != null && ab.isShowing()) {
            return ab.getTitle().toString();
        } else {
            return null;
        }
    }

    protected final void setSubTitle(String _subtitle) {

        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            ab.setSubtitle(_subtitle);
        }
    }

    /**
     * The "activity_title" extra wins when present and the bar exists; otherwise the component
     * title is applied through setTitle with an empty string.
     */
    protected final void setTitle() {
        ActionBar ab = getSupportActionBar();
        Bundle bundle = getIntent().getExtras();
        if (ab != null && bundle != null && bundle.containsKey("activity_title")) {
            ab.setTitle(bundle.getString("activity_title"));
        } else {
            setTitle("", styleSheet);
        }
    }

    /**
     * The background is looked up by component name, or "Home" when there is no component; any
     * failure, including a missing quick event, is logged and swallowed.
     */
    protected void setBackground() {
        try {

            QMQuickEvent event = getQMQuickEvent();
            QMLayout layout = event.getLayout();
            QMCommon.setBackground(this, qmComponent == null ? "Home" : qmComponent.getName(), layout, qmQuickEvent);

        } catch (Exception e) {
            QL.with(this).d("Error: " + e.getMessage() + "Failed to load background from resource.");
        }
    }

    /**
     * Override this to set background image
     *
     * @param resource image resource needed to be set as background
     */
    protected void setBackground(int resource) {
        try {
            QMCommon.setBackground(this, resource, getStyleSheet());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Override this to set background image
     *
     * @param drawable needed to be set as background
     */
    protected void setBackground(Drawable drawable) {
        try {
            QMCommon.setBackground(this, drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setBackgroundColor(int color) {
        try {
            QMCommon.setBackgroundColor(this, color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes a new "dialog box" as a fragment to the fragment manager
     *
     * @param dialogFrag DialogFragment to show
     */
    @Override
    public void launchDialog(DialogFragment dialogFrag, String tag) {

        FragmentManager qFragManager = this.getSupportFragmentManager();

        if (qFragManager == null) {
            QL.with(this).d("FragmentManager is null. Is the activity a QMSherlockFragmentActivity");
        } else {
            FragmentTransaction ft = qFragManager.beginTransaction();
            ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

            Fragment prev = qFragManager.findFragmentByTag(tag);
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            dialogFrag.show(ft, tag);
        }
    }

    /**
     * Lets the next screen know the app id under "snapEventAppId"; does nothing for a null bundle
     * or without a quick event.
     */
    protected void attachAppIdToBundle(Bundle bundle) {

        if((bundle != null) && (qmQuickEvent != null)) {

            bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
        }
    }

    /**
     * Clears the custom view and turns custom display off so the regular title shows again.
     */
    public void resetActionBarCustomView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            getSupportActionBar().setCustomView(null);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * Shown only while the bar is visible; otherwise the view is not attached.
     */
    @Override
    public void setActivityCustomView(View customView) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            getSupportActionBar().setCustomView(customView);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public void resetActivityActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.setTitle("");
        }
    }

    @Override
    public void popBackStack(String name, int flags) {
        getSupportFragmentManager().popBackStack(name, flags);
    }

    /**
     * An empty or null title clears the bar title instead of falling back to the component title.
     */
    @Override
    public void setActivityTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            if (TextUtils.isEmpty(title)) {
                resetActionBarTitle();
            } else {
                actionBar.setTitle(title);
            }
        }
    }

    @Override
    public void setActivitySubTitle(String subtitle) {
        setSubTitle(subtitle);
    }

    @Override
    public QMComponent getQMComponent() {
        return qmComponent;
    }

    @Override
    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public QMComponent getQMComponentByName(String componentName) {
        // Returns null when there is no quick event.
        return qmQuickEvent != null ? qmQuickEvent.getQMComponentsByName().get(componentName) : null;
    }

    @Override
    public QMApplication getQMApplication() {
        return (QMApplication) getApplication();
    }


    /**
     * Registers the cursor under the tag in the repository that onDestroy hands to QMCommon.
     */
    protected void manageCursor(Cursor cursor, String tag){
        QMCommon.manageCursor(qCursorsRepo, cursor, tag);
    }

    /**
     * Receivers are unregistered here so a stopped screen gets no update or analytics events; the
     * application status is reset only when this screen reports analytics.
     */
    @Override
    protected void onStop() {
        super.onStop();

        unregisterDBUpdateReceiver();
        unregisterBusStops();

        if(shouldReportAnalytics()) {
            //Reset the application status when the Activity is stopped.
            QMCommon.resetApplicationStatus(this, qmQuickEvent);
        }
    }

    @Override
    protected void onDestroy() {

        // Runs before super.onDestroy so QMCommon receives the screen receiver and the cursor
        // repository while the activity is still valid.
        QMCommon.onDestroy(this,mScreenReceiver,qCursorsRepo);

        if(mObservable != null) {
            mObservable.removeAllObservers();
        }
        //Remove all croutons that is possibly on screen for this activity
        Crouton.clearCroutonsForActivity(this);

        super.onDestroy();
        QL.with(this).key(QL.LOG_KEY.Lifecycle).i("onDestroy()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The extras are copied so that onCreate, which prefers saved state, finds the same keys
        // after recreation.
        super.onSaveInstanceState(outState);
        if(getIntent().getExtras() != null) {
            outState.putAll(getIntent().getExtras());
        }
    }

    @Override
    public void setProgressBarStatus(int progress) {
        // The support progress range runs to 10000, so the input is a percentage; 45 becomes 4500.
        int displayProgress = progress * 100;
        setSupportProgress(displayProgress);
    }

    @Override
    public boolean isLoadingProgressBarVisible() {
        return isProgressBarIndeterminateVisible;
    }

    @Override
    public void setLoadingProgressBarVisible(final boolean isVisible) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    setSupportProgressBarIndeterminateVisibility(isVisible);
                    supportInvalidateOptionsMenu();
                }
            }
        });

    }

    /**
     * The flag changes only when the bar is showing, so isLoadingProgressBarVisible reports the
     * last visibility actually applied.
     */
    @Override
    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            super.setSupportProgressBarIndeterminateVisibility(visible);
            isProgressBarIndeterminateVisible = visible;
        }
    }

    /**
     * The observer methods forward to mObservable, which onCreate creates and onDestroy empties;
     * calls before onCreate would throw.
     */
    @Override
    public void registerObserver(Object key, Handler handler) {
        mObservable.registerObserver(key, handler);
    }

    @Override
    public void unRegisterObserver(Object key) {
        mObservable.unRegisterObserver(key);
    }

    @Override
    public void notifyObservers() {
        mObservable.notifyObservers();
    }

    @Override
    public void notifyObservers(int what, Object object) {
        mObservable.notifyObservers(what, object);
    }

    /**
     * QMCommon refreshes shared state first, so bindContents sees the refreshed data.
     */
    @Override
    public void refresh() {
        QMCommon.refresh(this);
        bindContents();
    }

    @Override
    public void requestReturnToPreviousState() {
        // Returning to the previous state means finishing this activity.
        finish();
    }

    @Override
    public void runOnActivityUiThread(Runnable r){
        runOnUiThread(r);
    }

    @Override
    public void invalidateActivityOptionsMenu() {
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Hook called on every onStart; empty by default and paired with unregisterBusStops in onStop.
     */
    protected void registerBusStops() {

    }

    protected void unregisterBusStops() {

    }

    /**
     * Registers for push only when the push component exists and is configured, passing the
     * current user's attendee id.
     */
    private void registerGCMClient() {
        if(qmQuickEvent != null ) {
            QMPushMessagingComponent qmPushMessagingComponent = (QMPushMessagingComponent) qmQuickEvent.getQMComponentsByName().get(QMPushMessagingComponent.getComponentName());
            if (qmPushMessagingComponent != null && qmPushMessagingComponent.isConfigured()) {
                qmPushMessagingComponent.registerForPush(this, qmQuickEvent.getQMUserManager().getUserAttendeeId());
            }
        }
    }

    /**
     * Uses the current quick event's sheet, or a newly initialized default sheet when the manager
     * has none for the current id.
     */
    public QMStyleSheet getStyleSheet(){

        QMStyleSheet styleSheet;
        QMMultiEventManager multiEventManager = getMultiEventManager();
        String id = multiEventManager.getCurrentQuickEventId();
        QMQuickEvent quickEvent =  multiEventManager.getQuickEvent(id);
        if(quickEvent == null){
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }else{
            styleSheet = quickEvent.getStyleSheet();
        }
        return styleSheet;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle bundle) {/*Nothing to do by default. */}

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle bundle) {/*Nothing to do by default. */}

    @Override
    public QMMultiEventManager getMultiEventManager() {
        // Throws if called before onCreate has created the accessor.
        return multiEventManagerAccessor.getMultiEventManager();
    }

}

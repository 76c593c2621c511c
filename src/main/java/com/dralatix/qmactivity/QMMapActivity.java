/*
 * Base map screen: on creation it resolves the current quick event through the multi-event
 * manager, takes that event's analytics helper, and passes either the saved state or the intent
 * extras to QMCommon for shared setup. Analytics reporting on each start and the status reset on
 * stop both go through shouldReportAnalytics, which subclasses override to opt out. Subclasses
 * supply bindContents and styleViews and may override the header, background and analytics hooks.
 * A lazily built Dagger object graph serves injection.
 */
package com.dralatix.qmactivity;

import android.content.BroadcastReceiver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.maps.MapActivity;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.utility.ActivityUtility;

import dagger.ObjectGraph;

import java.util.Hashtable;

@SuppressWarnings({"ResourceType"})
public abstract class QMMapActivity extends MapActivity implements Injector {

	// Header and progress views shared with subclasses; nothing here assigns them, so they stay
	// null until a subclass binds them.
	protected ImageButton leftMiddleBarButton;
	protected ImageButton centerMiddleBarButton;
	protected ImageButton rightMiddleBarButton;
	protected ProgressBar loadingProgressBar;
	private QMAnalyticsHelper mQPAnalyticsHelper;
    private QMQuickEvent mQMQuickEvent;
	private BroadcastReceiver mScreenReceiver;
    // Cursor registry fetched from QMCommon after initActivity and handed back to
    // QMCommon.onDestroy when the activity is destroyed.
    private Hashtable<String, Cursor> qCursorsRepo;
    private MultiEventManagerAccessor multiEventManagerAccessor;

    private ObjectGraph objectGraph;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        // The accessor must exist before getMultiEventManager below, which dereferences it.
        multiEventManagerAccessor = new MultiEventManagerAccessor(this);
        mScreenReceiver = new ScreenReceiver();
        QMMultiEventManager multiEventManager = getMultiEventManager();
        mQMQuickEvent = multiEventManager.getCurrentQuickEvent();

        mQPAnalyticsHelper = mQMQuickEvent.getQPAnalyticsHelper();
        // A restored activity uses its saved state, which onSaveInstanceState filled with the
        // original intent extras; a fresh one uses the intent extras directly.
        QMCommon.initActivity(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState, this, mScreenReceiver, getMultiEventManager());
        qCursorsRepo = QMCommon.getCursorsRepo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		reportEventAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Header buttons are rebound each time the activity returns from the stopped state.
		setButtonHeader();
	}

	/**
	 * Binds up the header buttons
	 */
	protected void setButtonHeader() {
		//Do Nothing By Default
	};
	
	protected void launchSearchView(){
		QMCommon.launchSearchView(this, mQMQuickEvent);
	}

	protected void setBackground(QMQuickEvent quickEvent) {
        //Do Nothing By Default
    }
	
	protected void setBackground(int bgResourceId, QMStyleSheet styleSheet) {
		// Any exception from QMCommon.setBackground is printed and swallowed, so a styling failure
		// does not abort the caller.
		try{
			QMCommon.setBackground(this, bgResourceId, styleSheet);
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	
	protected final void setTitle() {
        // Resolves to Activity.setTitle(CharSequence), clearing the title text.
        setTitle("");
	}
	
	protected final void setTitle(String _title, QMStyleSheet styleSheet) {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the search key is consumed here: it launches the search view and returns true,
		// while every other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH
				&& !(keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0)) {
			ActivityUtility.showDebugMessage(this,"Search clicked");
			launchSearchView();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	protected void setupActivity(){
		setTitle();
		setButtonHeader();
	}
	
	protected abstract void bindContents();
	protected abstract void styleViews();

	// MapActivity requires this method; this screen never reports a route as displayed.
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	final void reportEventAnalytics(){
		// Parameters are computed even when reporting is off; by default the key is the component
		// name with view key details:primary and a single empty parameter.
		String[] params = getAnalyticsParams();
        if (shouldReportAnalytics()){
            mQPAnalyticsHelper.reportAnalyticsByKey(QMInteractiveMapsComponent.getComponentName(), getAnalyticsViewKey(),params);
		}
		

	}
	
	public void reportAnalytics(String event, String... param){
        if (shouldReportAnalytics()) {
            mQPAnalyticsHelper.reportAnalyticsByKey(QMInteractiveMapsComponent.getComponentName(), event, param);
        }
	}

	protected String getAnalyticsViewKey(){
		return "details:primary";
	}
	
	protected String[] getAnalyticsParams(){
		return new String[]{""};
	}
	
	protected String[] getAnalyticsDisappearingParams(){
		return new String[]{""};
	}
	@Override
	protected void onStop() {
		super.onStop();
        if(shouldReportAnalytics()) {
            // Gated by the same flag as analytics, so subclasses that return false also skip the
            // status reset.
            QMCommon.resetApplicationStatus(this, mQMQuickEvent);
        }
	}
	@Override
	protected void onDestroy(){
		// Shared teardown runs before super.onDestroy, using the receiver and cursor registry
		// created in onCreate.
		QMCommon.onDestroy(this, mScreenReceiver, qCursorsRepo);
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getIntent().getExtras() != null){
			// Copying the extras lets onCreate read the same values from savedInstanceState after
			// recreation.
			outState.putAll(getIntent().getExtras());
		}
	}

    public boolean shouldReportAnalytics(){
        return true;
    }

    // <editor-fold desc="Injection Infrastructure">
    @Override
    public ObjectGraph getObjectGraph() {
        // Built once per activity on first use; later calls, including inject, reuse the same
        // graph.
        if (objectGraph == null) {
            objectGraph = ObjectGraph.create(new MultiEventManagerModule());
        }
        return objectGraph;
    }

    @Override
    public void inject(Object object) {
        getObjectGraph().inject(object);
    }

    protected QMMultiEventManager getMultiEventManager(){
        return multiEventManagerAccessor.getMultiEventManager();
    }

    // </editor-fold>
}

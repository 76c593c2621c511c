package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.event.OnQuickEventExitAndClearedEvent;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.QMSharedPreferenceManagerCore;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide single instance that keeps parsed quick events in memory by app id, together with
 * the container event. The current event id and the container app id live in shared preferences
 * under fixed keys. loadQuickEvents first loads the container event through QMGlobalsXMLParser,
 * then parses and registers a different non-empty requested app id through loadQuickEvent. The
 * instance registers on the event bus when it is built and clears the current event id when an
 * exit-and-cleared event arrives. Preferences outlive the process but the map does not, so a
 * stored id can have no loaded event.
 */
public class QMMultiEventManagerImpl implements QMMultiEventManager {

	/** Handles the container event and the loaded quick events by app id */

	private static QMMultiEventManager singleton;

    /**
     * This field is changed only through setContainerQuickEvent, which also saves the event's app
     * id.
     */
    protected QMContainerQuickEvent containerQuickEvent;

    /**
     * Filled lazily from preferences by getContainerAppId, and reread while it is empty.
     */
    private String containerAppId;

    private String appPkgName;

	/**
	 * Keyed by each event's getAppId, and a second event with the same id replaces the first.
	 */
	protected Map<String, QMQuickEvent> snapEventsMapById = new HashMap<String, QMQuickEvent>();

    private QMSharedPreferenceManager qpSharedPrefUtil;

    private MySnapEventDAO mMySnapEventDAO;

    /* Internal Constructor */
	private QMMultiEventManagerImpl() {
        this.qpSharedPrefUtil = new QMSharedPreferenceManagerCore(QMApplication.context);
        // Registering here lets the single instance receive bus events for as long as it lives.
        QMEventBus.getInstance().register(this);
	}

	/** Get only instance of this class */
	public static QMMultiEventManager getInstance() {
		if (singleton == null) {
			singleton = new QMMultiEventManagerImpl();
		}
		return singleton;
	}

	@Override
	public boolean isInSnapEvent() {
		String snapEventAppId = getCurrentQuickEventId();
		// An empty stored id means that no event is current.
		return !TextUtility.isEmpty(snapEventAppId);
	}

	@Override
	public void resetCurrentSnapEvent() {
		qpSharedPrefUtil.removeKey(null, "snapEventAppId");
	}

	@Override
	public String getCurrentQuickEventId() {
		return qpSharedPrefUtil.getStringSharedPreferences(null, "snapEventAppId", "");
	}

    @Override
    public QMQuickEvent getCurrentQuickEvent(){
        // Returns null when no id is stored, or when the stored event has not been loaded in this
        // process.
        return snapEventsMapById.get(getCurrentQuickEventId());
    }

	@Override
	public void setCurrentQuickEventId(String appId) {
		qpSharedPrefUtil.putStringSharedPreferences(null,"snapEventAppId",appId);
	}

	@Override
	public QMQuickEvent getQuickEvent(String appId) {
		return snapEventsMapById.get(appId);
	}

	@Override
	public void setQuickEvent(QMQuickEvent qmQuickEvent) throws IllegalArgumentException {
        // Rejecting null and empty ids keeps the map free of an empty key.
        if (qmQuickEvent == null || TextUtils.isEmpty(qmQuickEvent.getAppId())) {
        	throw new IllegalArgumentException("QuickEvent was not initialized properly");
        }
		snapEventsMapById.put(qmQuickEvent.getAppId(), qmQuickEvent);
	}

	@Override
	public void removeQuickEvent(String appId) {
		snapEventsMapById.remove(appId);
	}

	@Override
	public boolean isQuickEventLoaded(String appId) {
		boolean isQuickEventSet = false;

		//An empty or "Default" id refers to the container event
		if(TextUtils.isEmpty(appId) || appId.equals("Default")){
			// For example, "Default" becomes the container's app id when a container event is
			// held, and otherwise "", which gives false.
			appId = (getContainerQuickEvent()!=null) ? getContainerAppId() : "";
		}

		if((!TextUtils.isEmpty(appId))) {
			if(getQuickEvent(appId) != null) {
				isQuickEventSet = true;
			}
		}
		return isQuickEventSet;
	}

	@Override
	public QMContainerQuickEvent getContainerQuickEvent() {
		return containerQuickEvent;
	}

	@Override
	public void setContainerQuickEvent(QMContainerQuickEvent qmQuickEvent) {
		this.containerQuickEvent = qmQuickEvent;
		this.qpSharedPrefUtil.putStringSharedPreferences(null, "containerAppId", qmQuickEvent.getAppId());
	}

	@Override
	public String getContainerAppId() {
		if(TextUtils.isEmpty(containerAppId)){
			containerAppId = this.qpSharedPrefUtil.getStringSharedPreferences(null, "containerAppId", "");
		}
		return containerAppId;
	}

	@Override
	public QMLocaleManager getQMLocaleManager(String appId) {
		QMQuickEvent qmQuickEvent = getQuickEvent(appId);
		QMContext qmContext = null;
		QMLocaleManager qmLocaleManager = null;

		if(qmQuickEvent != null){
			// Falls through to the default below when the event is not loaded or returns no locale
			// manager.
			qmLocaleManager = qmQuickEvent.getQMEventLocaleManager();
		}

		if(qmLocaleManager == null){
			qmContext = new QMContext(appId);
			// A new manager is built on every call, and it reads and writes the preferences for
			// this app id.
			qmLocaleManager = new QMLocaleManagerCore(qmContext);
		}

		return qmLocaleManager;
	}

	@Override
	public boolean loadQuickEvents(Context context, String appId) {
		boolean isSuccessfullyLoaded = false;

		//Load the container event first
		QMQuickEvent qpContainerQuickEvent = loadContainerQuickEvent(context);

		//Now load the requested event
		if( qpContainerQuickEvent != null) {
			boolean errorLoadingCurrentQuickEvent = false;
			// When the requested id equals the container's id, or is empty, nothing more is loaded
			// and the result is true.
			if (!qpContainerQuickEvent.getAppId().equals(appId)) {
				if (!TextUtils.isEmpty(appId)) {
					QMContext qmContext = new QMContext(appId);
					QMQuickEvent qmQuickEvent = loadQuickEvent(context,qmContext);
					// For example, if the container loads but the event for "42" does not parse,
					// the result is false. A missing container also gives false.
					errorLoadingCurrentQuickEvent = qmQuickEvent == null;
				}
			}
			//Fails if the provided app id did not load
			isSuccessfullyLoaded = !errorLoadingCurrentQuickEvent;
		}

		return isSuccessfullyLoaded;
	}

	@Override
	public QMContainerQuickEvent loadContainerQuickEvent(Context context) {
		// The container context has no app id.
		QMContext qmContext = new QMContext(null);
		QMApplication qmApplication = ((QMApplication) context.getApplicationContext());
		QMGlobalsXMLParser xmlParser = initXMLParser(context, qmContext, qmApplication);

		QMContainerQuickEvent container = null;
		try {
			// Parser exceptions are only logged, and container then stays null.
			container = xmlParser.parseContainerQuickEvent(context, qmApplication.getObjectGraph(), this);
		} catch (Exception e) {
			QL.with(this).key(QL.LOG_KEY.XML).e("Error in parsing the container xml", e);
		}

		// Compares references, so the preference is written only when a different object was
		// parsed.
		if (container != null && container != getContainerQuickEvent()) {
			setContainerQuickEvent(container);
		}

		// Returns the earlier container when this parse failed, or null if none was ever loaded.
		return getContainerQuickEvent();
	}

	@Override
	public QMQuickEvent loadQuickEvent(Context context, QMContext qmContext) {

		// if the app id is set, parse its conference xml and register the resulting event with this manager
		QMQuickEvent qmQuickEvent = null;

		// An empty app id returns null without parsing.
		if (!TextUtils.isEmpty(qmContext.getAppId())) {

			QMApplication qmApplication = ((QMApplication) context.getApplicationContext());
			QMGlobalsXMLParser xmlParser = initXMLParser(context, qmContext, qmApplication);

			try {
				qmQuickEvent = xmlParser.parseConferenceQuickEvent(context, qmApplication.getObjectGraph(), this, qmContext.getAppId());
			} catch (Exception e) {
				QL.with(this).key(QL.LOG_KEY.XML).e("Error in parsing the conference xml", e);
			}

			if (qmQuickEvent != null) {
				try {
					// keep the event in the manager for later lookups
					setQuickEvent(qmQuickEvent);
				} catch (IllegalArgumentException e) {
					// An event with an empty app id is rejected by setQuickEvent and reported as a
					// failed load.
					qmQuickEvent = null;
				}
			}
		}
		return qmQuickEvent;
	}

	QMGlobalsXMLParser initXMLParser(Context context, QMContext qmContext, Injector injector) {
		// A new parser is created for each load, with the application passed as the Injector.
		return new QMGlobalsXMLParser(context, qmContext, injector);
	}

    @Subscribe
    public void onQPQuickEventExitAndReset(OnQuickEventExitAndClearedEvent exitAndClearedEvent) {
        resetCurrentSnapEvent();
    }
}

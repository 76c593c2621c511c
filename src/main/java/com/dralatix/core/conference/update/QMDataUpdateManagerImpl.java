/*
 * Starts data updaters on request and keeps each one in a map under an appId_locale tag until it
 * finishes. triggerUpdate creates a QMDataUpdater wired with the shared status reporter. The
 * cancel methods only set a cancel flag on running updaters. The four bus handlers at the end drop
 * an entry when its reporter posts a terminal event. The map is read and written in synchronized
 * methods, and the constructor registers the manager on the event bus so those handlers receive
 * events.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.BasicDAOProvider;
import com.dralatix.quickstart.configuration.FileDownloaderProvider;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Runs at most one updater per app id and locale. An entry is removed when its complete, failed,
 * not-found or cancelled event arrives on the bus.
 */
public class QMDataUpdateManagerImpl implements QMDataUpdateManager{
	
	private QMContextProvider mContextProvider;
	private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;
	private BasicDAOProvider mBasicDAOProvider;
	private FileDownloaderProvider mFileDownloaderProvider;
	private Injector mInjector;
	DataUpdateStatusReporter mDataUpdateStatusReporter;
	
	private Map<String, QMDataUpdaterBase> mMapOfRunningUpdaters;
	
	@Inject QMFileManager mFileManager;
	@Inject QMDatabaseManager mDatabaseManager;
		
	public QMDataUpdateManagerImpl(Injector injector, QMContextProvider contextProvider
			, QMBasicNetworkHelperProvider basicNetworkHelperProvider
			, BasicDAOProvider basicDAOProvider
			, FileDownloaderProvider fileDownloaderProvider )
	{		
		mContextProvider = contextProvider;
		mQPBasicNetworkHelperProvider = basicNetworkHelperProvider;
		mBasicDAOProvider = basicDAOProvider;
		mFileDownloaderProvider = fileDownloaderProvider;
		mInjector = injector;
		// One reporter is made here and handed to every updater this manager creates.
		mDataUpdateStatusReporter = new DataUpdateStatusReporterImpl(contextProvider);
		// Fills the injected file manager and database manager fields before the manager is used.
		injector.inject(this);
		mMapOfRunningUpdaters = new HashMap<String, QMDataUpdaterBase>();
		// The map is created before registering, so no bus handler can run against a null map.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void triggerUpdate() {
        String currentLocale = mContextProvider.getQMLocaleAccessor().getSelectedLocale();
        triggerUpdate(currentLocale);
	}
	
	@Override
	public synchronized void triggerUpdate(String locale) {
	    String appId = mContextProvider.getQMContext().getAppId();
	    // For app id "42" and locale "en" the tag is "42_en".
	    String mapTag = getQPUpdaterMapTag(appId, locale);
	    // A second request for the same tag is only logged; it does not restart or queue an
	    // update.
	    if(mMapOfRunningUpdaters.containsKey(mapTag)) {
            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("Update already running for %s. The manager will ignore this update request.", mapTag));
	    } else {
	            QMDataUpdaterBase updater = createQPDataUpdater();
	            // The entry is added before execute, so a finishing event, however early, finds it.
	            mMapOfRunningUpdaters.put(mapTag, updater);
	            updater.execute(locale);
	    }
	}
	
	@Override
	public synchronized void cancelUpdate(String locale) {
	    String appId = mContextProvider.getQMContext().getAppId();
	    String mapTag = getQPUpdaterMapTag(appId, locale);
	    
	    QMDataUpdaterBase updater = getMapOfRunningUpdaters().get(mapTag);
	    if(updater != null) {
	            // Cancellation is only requested; the entry stays in the map until the updater's
	            // cancelled event arrives. A locale with no running updater leads to no action.
	            updater.setCancelRequested(true);
	    }
	}
	
	@Override
	public synchronized void cancelAllUpdates() {	    
	    // Every running updater is flagged, but none is removed here; removal still waits for each
	    // one's terminal event.
	    for(QMDataUpdaterBase updater : getMapOfRunningUpdaters().values()) {
	            updater.setCancelRequested(true);
	    }
	}
	
	@Override
	public boolean isUpdateRunning() {
		//TODO: get this working properly
		return false;
	}
	
	protected QMDataUpdaterBase createQPDataUpdater() {
		return new QMDataUpdater(mInjector
				, mContextProvider
			    , mQPBasicNetworkHelperProvider
			    , mBasicDAOProvider
			    , mDataUpdateStatusReporter);
	}
	
	/**
	 * Returns the live map itself, so callers see the running entries and can change them.
	 */
	protected Map<String, QMDataUpdaterBase> getMapOfRunningUpdaters() {
        return mMapOfRunningUpdaters;
	}
	
	protected synchronized void updateHasCompletedExecution(QMDBContext dbContext) {		
	    String mapTag = getQPUpdaterMapTag(dbContext);
	    // An event whose tag has no entry is ignored.
	    if(mMapOfRunningUpdaters.containsKey(mapTag)) {
	            mMapOfRunningUpdaters.remove(mapTag);
	    }				
	}
	
	protected String getQPUpdaterMapTag(QMDBContext dbContext) {
	    // Must build the same tag as triggerUpdate so that a finishing event's context maps back
	    // to the entry that triggerUpdate created.
	    return getQPUpdaterMapTag(dbContext.getAppId(), dbContext.getLocale());
	}
	
	protected String getQPUpdaterMapTag(String appId, String locale) {
	    return appId + "_" + locale;
	}
	
	@Subscribe
	public void onUpdateNotFound(OnDataUpdateNotFoundEvent event) {
		updateHasCompletedExecution(event.qmContext);
	}
	
	@Subscribe
	public void onUpdateComplete(OnDataUpdateCompleteEvent event) {
		updateHasCompletedExecution(event.qmContext);
	}
	
	@Subscribe
	public void onUpdateFailed(OnDataUpdateFailedEvent event) {
		updateHasCompletedExecution(event.qmContext);
	}

	@Subscribe
	public void onUpdateCancelled(OnDataUpdateCancelledEvent event) {
		updateHasCompletedExecution(event.qmContext);
	}
}

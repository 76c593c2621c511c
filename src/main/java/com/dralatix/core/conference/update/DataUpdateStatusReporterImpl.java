/*
 * Turns each status callback into a bus event. Every method builds a QMDBContext from the current
 * app id and a locale, then posts the matching event on the shared QMEventBus instance.
 * QMDataUpdateManagerImpl listens for the complete, failed, not-found and cancelled events to free
 * its slot for that app id and locale. It does not handle the check-status, progress or
 * project-modified events.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMContextProvider;

/**
 * A class that defines how to report data installation status. Each status method in this class 
 * will post an Otto broadcast event. 
 *
 */
public class DataUpdateStatusReporterImpl implements DataUpdateStatusReporter{
	
	private QMContextProvider mQPContextProvider;

    public DataUpdateStatusReporterImpl(QMContextProvider qmContextProvider) {
        mQPContextProvider = qmContextProvider;
    }


	@Override
	public void notifyCheckUpdateStatus(String locale) {
		QMDBContext dbContext = getQPDBContext(locale);
		OnDataUpdateCheckStatusStartEvent event = new OnDataUpdateCheckStatusStartEvent(dbContext);
		QMEventBus.getInstance().post(event);
	}
	
	
	@Override
	public void notifyQuickEventProjectModified() {
	    // No locale is passed in, so the event carries whichever locale is selected at the moment
	    // of the call.
	    String locale = mQPContextProvider.getQMLocaleAccessor().getSelectedLocale();
		QMDBContext dbContext = getQPDBContext(locale);
		OnQuickEventProjectModifiedEvent event = new OnQuickEventProjectModifiedEvent(dbContext);
		QMEventBus.getInstance().post(event);
	}
	
	@Override
	public void notifyUpdateProgress(String locale, int progress) {
		QMDBContext dbContext = getQPDBContext(locale);
		// The progress value is passed through unchanged; no range is checked here.
		OnDataUpdateProgressUpdateEvent event = new OnDataUpdateProgressUpdateEvent(dbContext, progress);
		QMEventBus.getInstance().post(event);
	}

	
	@Override
	public void notifyUpdateCancelled(String locale) {
		QMDBContext dbContext = getQPDBContext(locale);
		OnDataUpdateCancelledEvent event = new OnDataUpdateCancelledEvent(dbContext);
		QMEventBus.getInstance().post(event);
	}


	@Override
	public void notifyUpdateComplete(String locale, DataUpdateCheckUpdateType updateType) {
        QMDBContext dbContext = getQPDBContext(locale);
		OnDataUpdateCompleteEvent event = new OnDataUpdateCompleteEvent(dbContext, updateType);
		QMEventBus.getInstance().post(event);
	}


	@Override
	public void notifyUpdateFailed(String locale) {
		QMDBContext dbContext = getQPDBContext(locale);
		OnDataUpdateFailedEvent event = new OnDataUpdateFailedEvent(dbContext);
		QMEventBus.getInstance().post(event);
	}


	@Override
	public void notifyUpdateNotFound(String locale) {
		QMDBContext dbContext = getQPDBContext(locale);
		OnDataUpdateNotFoundEvent event = new OnDataUpdateNotFoundEvent(dbContext);
		QMEventBus.getInstance().post(event);
	}
	
	protected QMDBContext getQPDBContext(String locale) {
	    // The app id is looked up on every call rather than stored. The app id and locale pair
	    // must match the manager's key so that its completion handlers find the running entry. The
	    // method is protected so a subclass can change how the context is built.
	    return new QMDBContext(mQPContextProvider.getQMContext().getAppId(), locale);
    }
	

}

/*
 * Runs the data update manager's triggerUpdate for the selected locale every 30 minutes on a
 * scheduled thread pool that is created on demand. Starting the scheduler registers it on the
 * event bus. A database swap event for the current app id and locale stops the pool and starts a
 * new one with a one-minute delay.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DataUpdateSchedulerImpl implements DataUpdateScheduler{
	
	static final String DATA_UPDATE_SCHEDULER_TICK_TAG = "UpdateSchedulerTick";
		
	private QMDataUpdateManager mQPDataUpdateManager;
	private QMContextProvider mContextProvider;
	private ScheduledExecutorService scheduleTaskExecutor;
	private UpdateTriggerRunnable updateTriggerRunnable;
    /**
     * True between a start and the next stop; stopScheduler unregisters from the bus only when it
     * is set, so a second stop does not unregister again.
     */
    private boolean hasStarted = false;

	static final long UPDATE_INTERVAL_TIME = 30;
	
	public DataUpdateSchedulerImpl(QMDataUpdateManager dataUpdateManager
			, QMContextProvider contextProvider ) {
		mQPDataUpdateManager = dataUpdateManager;
		mContextProvider = contextProvider;
		
	}


	@Override
	public void startScheduler() {
		// A zero delay runs the first tick at once, then every 30 minutes.
		startSchedulerWithDelay(0);
	}
	
	@Override
	public void startSchedulerWithDelay(long delayInMinutes) { 
		QMEventBus.getInstance().register(this);
		
		updateTriggerRunnable = new UpdateTriggerRunnable();
		
		getTaskExecutor().scheduleAtFixedRate(
				updateTriggerRunnable
				, delayInMinutes //initial delay
				, UPDATE_INTERVAL_TIME //period between each run
				, TimeUnit.MINUTES);
		
		QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG).i("Update Scheduler started");	
        hasStarted = true;
	}

	@Override
	public void stopScheduler() {	
		ScheduledExecutorService taskExecutor = getTaskExecutor();
		// Under the executor's default policy, shutdown cancels the periodic task, and the loop
		// below waits until any tick already in progress has ended.
		taskExecutor.shutdown();
		
		while(!taskExecutor.isTerminated()){}
		
		// A shut-down executor rejects new tasks, so the field is cleared and the next start
		// builds a fresh pool.
		resetTaskExecutor();
		QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG).i("Update Scheduler stopped");	
	    if(hasStarted) {
	    	QMEventBus.getInstance().unregister(this);
	        hasStarted = false;
	    }

	}
	
	@Subscribe
	public void onDatabaseSwapCompleteEvent(OnDatabaseSwapCompleteEvent event) {
		QMDBContext dbContext = new QMDBContext(mContextProvider.getQMContext().getAppId(), mContextProvider.getQMLocaleAccessor().getSelectedLocale());
		// Only a swap for the app id and locale currently in use restarts the schedule; with the
		// one-minute delay, ticks then fall at 1, 31, 61 minutes and so on.
		if(dbContext.equals(event.qmContext)) {
			stopScheduler();
			startSchedulerWithDelay(1);
		}
	}
	
	
	
	/**
	 * Creates a five-thread pool on first use after construction or a reset, and returns that same
	 * pool until the next reset.
	 */
	ScheduledExecutorService getTaskExecutor(){
		if(scheduleTaskExecutor == null){
			scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
		}
		
		return scheduleTaskExecutor;
	}
	
	private void resetTaskExecutor(){
		scheduleTaskExecutor = null;
	}	

    void setHasStarted(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }

	class UpdateTriggerRunnable implements Runnable{		
		@Override
		public void run() {
			QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG).i("Scheduled Data Update Tick");	

			// The locale is read on every tick, so a change of locale takes effect at the next
			// run.
			String locale = mContextProvider.getQMLocaleAccessor().getSelectedLocale();
			mQPDataUpdateManager.triggerUpdate(locale);	
		}		
	}

}

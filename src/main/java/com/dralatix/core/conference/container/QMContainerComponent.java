package com.dralatix.core.conference.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.dao.MySnapEventDAOImpl;
import com.dralatix.core.data.dao.SnapEventDAO;
import com.dralatix.core.data.dao.SnapEventDAOImpl;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.snap.SnapMainFragmentActivity;

import javax.inject.Inject;

/**
 * The container ("snap" app) component: the user's downloaded events (MySnapEventDAO), the events
 * known to the container (SnapEventDAO) and the server calls that find events (list, info by QR
 * url, synopsis by id, password check) through the container network helper. Its main view is the
 * container home, or the single-event start screen when the container names a single event.
 */
public class QMContainerComponent extends QMComponentBase {

    @Inject QMMultiEventManager multiEventManager;

    private SnapEventDAO mSnapEventDAO;
    private MySnapEventDAO mMySnapEventDAO;
    private ContainerNetworkHelperImpl mNetworkHelper;

    public QMContainerComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Container";
    }

    @Override
    public void setup(Context context) {
        getInjector().inject(this);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {
        // Nothing to tear down
    }

    @Override
    public void refresh() {
        // The lists read the DAOs each time they are shown
    }

    @Override
    public void refresh(QMCallback callback) {
        // The lists read the DAOs each time they are shown
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    /**
     * The container home, or the single-event start screen when the container names a single
     * event. The caller adds "snapEventAppId" as well; it is set here too so the intent works alone.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        Class<?> activityClass = TextUtils.isEmpty(getQMQuickEvent().getSingleEventAppId())
                ? SnapMainFragmentActivity.class
                : SingleEventFragmentActivity.class;
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    public SnapEventDAO getSnapEventDAO() {
        if (mSnapEventDAO == null) {
            mSnapEventDAO = new SnapEventDAOImpl(getDAOContext(), getDAOLocaleAccessor());
        }
        return mSnapEventDAO;
    }

    public MySnapEventDAO getMySnapEventDAO() {
        if (mMySnapEventDAO == null) {
            mMySnapEventDAO = new MySnapEventDAOImpl(getDAOContext(), getDAOLocaleAccessor());
        }
        return mMySnapEventDAO;
    }

    /**
     * Makes the given downloaded event the current one. Runs on a background thread; the caller
     * loads the event right after.
     */
    public void setAsCurrentQuickEvent(QMMySnapEvent mySnapEvent) {
        getMultiEventManager().setCurrentQuickEventId(mySnapEvent.getAppId());
    }

    /**
     * Events by app id (the single event of a single-event build). The callback gets the RPC
     * result text: the event list.
     */
    public void getEvents(QMCallback<String> callback, String appId) {
        getNetworkHelper().getEvents(appId, callback);
    }

    /**
     * Event info from a scanned QR url. The callback gets the RPC result text: one event.
     */
    public void getEventInfo(QMCallback<String> callback, String url) {
        // The scanned text may lack a query string while the appended parameters start with '&'.
        if (url != null && !url.contains("?") && url.contains("&")) {
            url = url.replaceFirst("&", "?");
        }
        QL.with(this).d("Event info url: " + url);
        getNetworkHelper().getEventInfo(url, callback);
    }

    /**
     * Event synopsis by the id the user typed. The callback gets the RPC result text: one event.
     */
    public void getEventSynopsis(QMCallback<String> callback, String eventId) {
        getNetworkHelper().getEventSynopsis(eventId, callback);
    }

    /**
     * Checks the password of a locked event. The callback gets true when the server accepts it.
     */
    public void verifyEventPassword(QMCallback<Boolean> callback, String appId, String password) {
        getNetworkHelper().verifyEventPassword(appId, password, callback);
    }

    protected ContainerNetworkHelperImpl getNetworkHelper() {
        if (mNetworkHelper == null) {
            mNetworkHelper = new ContainerNetworkHelperImpl(getQMQuickEvent());
            getInjector().inject(mNetworkHelper);
        }
        return mNetworkHelper;
    }

    protected QMMultiEventManager getMultiEventManager() {
        if (multiEventManager == null) {
            getInjector().inject(this);
        }
        return multiEventManager;
    }

    private QMContext getDAOContext() {
        QMContext qmContext = getQMQuickEvent().getQMContext();
        return qmContext != null ? qmContext : new QMContext(getQMQuickEvent().getAppId());
    }

    private QMLocaleAccessor getDAOLocaleAccessor() {
        QMLocaleAccessor accessor = getQMQuickEvent().getQMEventLocaleManager();
        return accessor != null ? accessor : new QMLocaleManagerCore(getDAOContext());
    }
}

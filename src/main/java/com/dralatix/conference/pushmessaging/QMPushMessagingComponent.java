/*
 * A push-messaging component with no screens of its own. After setup it wires a GCM wrapper and a
 * backend network helper. It stores one boolean per event and attendee in shared preferences,
 * recording whether that attendee is registered for push. setup must run before onPostSetup,
 * because injection fills mMultiEventManager, which onPostSetup hands to both helpers.
 */
package com.dralatix.conference.pushmessaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelper;
import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl;
import com.dralatix.conference.pushmessaging.service.QMGoogleCloudMessagingImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.QMSharedPreferenceManagerCore;

import javax.inject.Inject;

public class QMPushMessagingComponent extends QMComponentBase {

    /**
     * Prefix of the shared-preference key built by getRegisteredForPushKey.
     */
    static final String SHOULD_REGISTER_PUSH = "shouldRegisterPush";
    protected PushRegisterNetworkHelper mPushRegisterNetworkHelper;
    protected QMSharedPreferenceManager mSharedPreferenceManager;

    @Inject QMMultiEventManager mMultiEventManager;
    protected QMGoogleCloudMessagingImpl mQMGoogleCloudMessagingImpl;

    public QMPushMessagingComponent(Context context, QMQuickEvent quickEvent,
                                    Injector injector) {
        super(context, quickEvent, injector);
    }

    @Override
    public void setup(Context context) {
        // Fills the @Inject field mMultiEventManager, which onPostSetup passes on.
        getInjector().inject(this);
        mSharedPreferenceManager = new QMSharedPreferenceManagerCore(context);
    }

    public static String getComponentName() {
        return "Push Messaging";
    }

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
        // The helper is built here and then injected, so its networkManager field is set before
        // any register or unregister call.
        mPushRegisterNetworkHelper =  new PushRegisterNetworkHelperImpl(mMultiEventManager, getQMQuickEvent());
        getInjector().inject(mPushRegisterNetworkHelper);
        // Passing this lets the wrapper read and write the registration flag through
        // isRegisteredForPush and setRegisteredForPush.
        mQMGoogleCloudMessagingImpl = new QMGoogleCloudMessagingImpl(mMultiEventManager, this, mPushRegisterNetworkHelper);
    }

    @Override
    public void tearDown() {
        // No tear down required
    }

    @Override
    public void refresh() {
        // Nothing to refresh
    }

    @Override
    public void refresh(QMCallback callback) {
        // Nothing to refresh
    }

    /**
     * The component has no views, so each intent and fragment getter returns null.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * mQMGoogleCloudMessagingImpl is null until onPostSetup has run. The return value is always
     * false. The outcome arrives later, when the wrapper's callback calls setRegisteredForPush.
     */
    public boolean registerForPush(Context context, String attendeeId) {
        mQMGoogleCloudMessagingImpl.register(context, attendeeId);
        return false;
    }

    public void pushUnregisterForAttendee(Context pContext, String attendeeId){
        // If the flag was never set to true for this attendee, no unregister request is sent.
        if(isRegisteredForPush(attendeeId)){
            mQMGoogleCloudMessagingImpl.unregisterFromQS(pContext, attendeeId);
        }
    }

    public void setRegisteredForPush(boolean shouldRegister, String attendeeId){
        // The event's app id scopes the flag twice: through the QMContext and inside the key.
        String eventId = getQMQuickEvent().getAppId();
        QMContext context = new QMContext(eventId);
        String shouldRegisterKey = getRegisteredForPushKey(eventId, attendeeId);
        mSharedPreferenceManager.putBooleanSharedPreferences(context, shouldRegisterKey, shouldRegister);
    }

    public boolean isRegisteredForPush(String attendeeId){
        String eventId = getQMQuickEvent().getAppId();
        QMContext context = new QMContext(eventId);
        String shouldRegisterKey = getRegisteredForPushKey(eventId, attendeeId);
        // Returns false when nothing has been stored for this event and attendee.
        return mSharedPreferenceManager.getBooleanSharedPreferences(context, shouldRegisterKey, false);
    }

    protected String getRegisteredForPushKey(String eventId, String attendeeId){
        // For example, event "e1" and attendee "a7" give "shouldRegisterPush_e1_a7".
        return SHOULD_REGISTER_PUSH + "_" + eventId + "_" + attendeeId;
    }
}

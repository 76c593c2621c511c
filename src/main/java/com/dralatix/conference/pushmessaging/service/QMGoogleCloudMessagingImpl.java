/*
 * Gets a GCM registration id for the device and sends it to the backend through
 * PushRegisterNetworkHelper. When the id is present and the attendee is not flagged, registration
 * with the backend is attempted. The callbacks update the component's per-attendee flag from the
 * result. The id sent to the backend is read from this class's own shared-preference key, which
 * only setRegistrationId writes here. That key is separate from the id GCMRegistrar keeps, so the
 * two can differ.
 */
package com.dralatix.conference.pushmessaging.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSharedPreferenceUtility;

public class QMGoogleCloudMessagingImpl {

	private static final String TAG = QMGoogleCloudMessagingImpl.class.getName();
	/**
	 * Not scoped by event or attendee, so one stored registration id serves every event.
	 */
	private static String REGISTRATION_KEY = "registrationKey";

	public static final String SenderId = "YOUR_GCM_SENDER_ID";

	QMMultiEventManager mMultiEventManager;
	QMPushMessagingComponent mPushMessagingComponent;

	PushRegisterNetworkHelper mPushRegisterNetworkHelper;

	public QMGoogleCloudMessagingImpl(QMMultiEventManager multiEventManager, QMPushMessagingComponent pushMessagingComponent, PushRegisterNetworkHelper pushRegisterNetworkHelper){
		mMultiEventManager = multiEventManager;
		mPushMessagingComponent = pushMessagingComponent;
		mPushRegisterNetworkHelper = pushRegisterNetworkHelper;
	}

	public void register(Context pContext, String attendeeId){
		//If device is theoretically able to recieve push messages, register
		GCMRegistrar.checkDevice(pContext);
		GCMRegistrar.checkManifest(pContext);
		final String regId = GCMRegistrar.getRegistrationId(pContext);

		// With no GCM id yet, this only starts GCM registration, which finishes asynchronously.
		// The backend is contacted on a later register call, once an id exists.
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(pContext, SenderId);
		} else {
			registerWithQP(pContext, attendeeId);
		}
	}

	private void registerWithQP(final Context pContext, final String attendeeId) {
		// If this device is not registered with QP, register them
		if(!mPushMessagingComponent.isRegisteredForPush(attendeeId)) {
			String registrationId = getRegistrationId(pContext);
			// GCMRegistrar may hold an id while this class's own key is still empty. In that case
			// registration with the backend stops here.
			if(TextUtils.isEmpty(registrationId)) {
				QL.tag(TAG).e("RegistrationId is empty. Abort registration with backend");
				return;
			}

			QMCallback<Boolean> registrationCallbacks = getRegisterWithQSCallback(attendeeId);
			mPushRegisterNetworkHelper.registerPush(registrationCallbacks, registrationId, attendeeId);
		}
	}
	
	protected QMCallback<Boolean> getRegisterWithQSCallback(final String attendeeId){
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean aBoolean, Exception exception) {
				// An exception or a false result both clear the flag. Only true sets it, so a
				// later register call retries after a failure.
				if(exception != null){
					QL.with(this).e("*** Error in registering for push. " + exception.getMessage(), exception);
					mPushMessagingComponent.setRegisteredForPush(false, attendeeId);
				}else if(!aBoolean){
					QL.with(this).e("*** Error in registering for push.");
					mPushMessagingComponent.setRegisteredForPush(false, attendeeId);
				}else{
					QL.with(this).d("*** push registered with QS");
					mPushMessagingComponent.setRegisteredForPush(true, attendeeId);
				}
			}
		};
	}

	public static final String getRegistrationId(Context pContext) {
		// Returns an empty string when nothing has been stored, which registerWithQP treats as
		// "abort".
		return QMSharedPreferenceUtility.getStringSharedPreferences(pContext, REGISTRATION_KEY, "");
	}

	public static final void setRegistrationId(Context pContext, String regId) {
		QMSharedPreferenceUtility.putStringSharedPreferences(pContext, REGISTRATION_KEY, regId);
	}

	public void unregisterFromQS(Context pContext, String attendeeId) {
		QMCallback<Boolean> callback = getUnregisterWithQSCallback(attendeeId);
		String registrationId = getRegistrationId(pContext);
		mPushRegisterNetworkHelper.unregisterPush(callback, registrationId);
	}

	/**
	 * The flag is cleared only on success. After a failed request it stays true, so a later
	 * pushUnregisterForAttendee sends the request again.
	 */
	protected QMCallback<Boolean> getUnregisterWithQSCallback(final String attendeeId){
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean aBoolean, Exception exception) {
				if (exception != null) {
					QL.with(this).e("error with the unregistration " + exception.getMessage(), exception);
				} else if (!aBoolean) {
					QL.with(this).e("error with the unregistration.");
				} else {
					QL.with(this).i("unregistered");
					mPushMessagingComponent.setRegisteredForPush(false, attendeeId);
				}
			}
		};
	}
}

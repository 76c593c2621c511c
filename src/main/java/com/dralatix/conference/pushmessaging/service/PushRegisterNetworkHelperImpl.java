/*
 * Sends push registration and unregistration requests to the event's RPC endpoint. Each request is
 * a body naming the RPC method plus a params list, sent through the injected network manager.
 * Completion is turned into a QMCallback<Boolean>: true when no network exception occurred. The
 * networkManager field is filled only by injection, so it must be injected before either method is
 * called.
 */
package com.dralatix.conference.pushmessaging.service;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegisterNetworkHelperImpl implements PushRegisterNetworkHelper {
    public static String FIELD_REGISTRATION_ID = "registrationid";
    public static String FIELD_ATTENDEE_ID = "attendeeid";
    public static String FIELD_DEVICE_NAME = "devicename";
    public static String FIELD_DEVICE_MODEL = "devicemodel";
    public static String FIELD_DEVICE_VERSION = "deviceversion";
    private QMMultiEventManager multiEventManager;
    private QMQuickEvent mQMQuickEvent;

    @Inject
    NetworkManagerInterface networkManager;

    public PushRegisterNetworkHelperImpl(QMMultiEventManager eventManager,QMQuickEvent quickEvent){
        multiEventManager = eventManager;
        mQMQuickEvent = quickEvent;
    }

    /**
     * Each constant's name is used twice: to build the RPC URL and as the body's method field.
     * Renaming a constant changes the call the server receives.
     */
    protected static enum PUSH_RPC_METHOD_NAMES{
        pushRegister,
        pushUnregister
    }

    @Override
    public void registerPush(final QMCallback<Boolean> callback, String registrationId,
                             String attendeeId) {
        NetworkCompletionCallback networkCompletionCallback = getRegisterAndUnregisterPushCallback(callback);

        String url = mQMQuickEvent.getRPCUrl(PUSH_RPC_METHOD_NAMES.pushRegister.name());
        NetworkContext networkContext = new NetworkContext();
        String appId = mQMQuickEvent.getAppId();
        // Tags the request with the current event's app id.
        networkContext.setAppId(appId);

        QPJsonRequestBody jsonRequestBody = new QPJsonRequestBody();
        jsonRequestBody.method =  PUSH_RPC_METHOD_NAMES.pushRegister.name();
        jsonRequestBody.params = new ArrayList<Object>();

        // URLEncoder.encode(String) uses the platform default charset. Spaces become '+' and the
        // '/' joining manufacturer and model becomes %2F, so "Maker/Phone 5" is sent as
        // "Maker%2FPhone+5".
        String deviceName = URLEncoder.encode(android.os.Build.DEVICE);
        String deviceModel = URLEncoder.encode(android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL) ;
        // The OS release string is sent without encoding.
        String deviceVersion = android.os.Build.VERSION.RELEASE;
        // The params are positional: attendee id, registration id, device name, device model, OS
        // version. Changing their order changes what the server reads at each position.
        jsonRequestBody.params.add(attendeeId);
        jsonRequestBody.params.add(registrationId);
        jsonRequestBody.params.add(deviceName);
        jsonRequestBody.params.add(deviceModel);
        jsonRequestBody.params.add(deviceVersion);

        networkManager.callRPCMethodName(url, networkContext,jsonRequestBody,null,networkCompletionCallback);
    }

    @Override
    public void unregisterPush(final QMCallback<Boolean> callback, String registrationId) {
        NetworkCompletionCallback networkCompletionCallback = getRegisterAndUnregisterPushCallback(callback);

        String url = mQMQuickEvent.getRPCUrl(PUSH_RPC_METHOD_NAMES.pushUnregister.name());
        String appId = mQMQuickEvent.getAppId();
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(appId);

        QPJsonRequestBody jsonRequestBody = new QPJsonRequestBody();
        jsonRequestBody.method =  PUSH_RPC_METHOD_NAMES.pushUnregister.name();
        jsonRequestBody.params = new ArrayList<Object>();

        // Unlike registration, unregistration sends a single params entry: a JSON object keyed by
        // FIELD_REGISTRATION_ID. If put fails, the request still goes out with an empty object.
        JSONObject _params = new JSONObject();
        try {
            _params.put(FIELD_REGISTRATION_ID, registrationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonRequestBody.params.add(_params);
        networkManager.callRPCMethodName(url, networkContext,
                jsonRequestBody,null,networkCompletionCallback);
    }

    /**
     * The response body is ignored, and success means only that no NetworkManagerException was
     * passed. A null callback is allowed, and the request then completes without reporting.
     */
    protected NetworkCompletionCallback getRegisterAndUnregisterPushCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionCallback() {
            @Override
            public void done(String result, NetworkManagerException networkException) {
                if(callback != null){
                    if(networkException != null){
                        callback.done(false,networkException);
                    }else{
                        callback.done(true,null);
                    }
                }
            }
        };
    }
}

package com.dralatix.conference.surveys.service;

import android.content.Context;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Sends survey answers with the RPC "submitSurvey" [authToken, surveySessionId, responses]. When
 * the device is offline the request is cached; once it has been replayed the cache worker
 * broadcasts QMSurveysComponent.CALLBACK_KEY (see SurveyCallbackReceiver). networkManager is
 * field-injected before the first call.
 */
public class SurveysNetworkHelperImpl implements SurveysNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    private final QMQuickEvent mQMQuickEvent;

    private final Context mContext;

    /**
     * Constant names are the RPC method names.
     */
    public enum SURVEYS_RPC_METHOD_NAMES {
        submitSurvey
    }

    public SurveysNetworkHelperImpl(QMQuickEvent quickEvent, Context context) {
        mQMQuickEvent = quickEvent;
        mContext = context;
    }

    @Override
    public void submitSurvey(final QMCallback<Boolean> callback, String surveySessionId, ArrayList<ArrayList<String>> responses, final QMCallback<Integer> progressCallback) {
        String method = SURVEYS_RPC_METHOD_NAMES.submitSurvey.name();

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.attendeeId = mQMQuickEvent.getQMUserManager() != null ? mQMQuickEvent.getQMUserManager().getUserAttendeeId() : null;
        networkContext.callbackKey = QMSurveysComponent.CALLBACK_KEY;
        networkContext.cacheRequired = true;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = method;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mQMQuickEvent.getQMUserManager() != null ? mQMQuickEvent.getQMUserManager().getUserAuthenticationToken() : null);
        requestBody.params.add(surveySessionId);
        requestBody.params.add(responses != null ? responses : new ArrayList<ArrayList<String>>());

        reportProgress(progressCallback, 0);
        networkManager.callRPCMethodName(mQMQuickEvent.getRPCUrl(method), networkContext, requestBody, null, new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException e) {
                super.done(result, e);
                reportProgress(progressCallback, 100);
                if (callback != null) {
                    callback.done(e == null, e);
                }
            }
        });
    }

    private static void reportProgress(QMCallback<Integer> progressCallback, int progress) {
        if (progressCallback != null) {
            progressCallback.done(progress, null);
        }
    }
}

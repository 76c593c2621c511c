package com.dralatix.conference.surveys.service;

import android.content.Context;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.QMRPCNetworkHelperBase;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Sends survey answers with the RPC "submitSurvey" [authToken, surveySessionId, responses]. When
 * the device is offline the request is cached; once it has been replayed the cache worker
 * broadcasts QMSurveysComponent.CALLBACK_KEY (see SurveyCallbackReceiver). networkManager is
 * field-injected before the first call.
 */
public class SurveysNetworkHelperImpl extends QMRPCNetworkHelperBase implements SurveysNetworkHelper {

    private final Context mContext;

    /**
     * Constant names are the RPC method names.
     */
    public enum SURVEYS_RPC_METHOD_NAMES {
        submitSurvey
    }

    public SurveysNetworkHelperImpl(QMQuickEvent quickEvent, Context context) {
        super(quickEvent);
        mContext = context;
    }

    @Override
    public void submitSurvey(final QMCallback<Boolean> callback, String surveySessionId, ArrayList<ArrayList<String>> responses, final QMCallback<Integer> progressCallback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(mQMQuickEvent.getQMUserManager() != null ? mQMQuickEvent.getQMUserManager().getUserAuthenticationToken() : null);
        params.add(surveySessionId);
        params.add(responses != null ? responses : new ArrayList<ArrayList<String>>());

        reportProgress(progressCallback, 0);
        send(SURVEYS_RPC_METHOD_NAMES.submitSurvey.name(), params, createNetworkContext(QMSurveysComponent.CALLBACK_KEY, true, true), new NetworkCompletionBaseCallback() {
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

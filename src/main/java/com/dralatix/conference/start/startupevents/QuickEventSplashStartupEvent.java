/*
 * Startup step that shows the loading splash for the current event whenever a current event id is
 * set. start builds an intent for SplashSnapEventLoadingActivity. It fills the intent from
 * getIntentBundle(true) and the current app id, then launches it through the runner. The runner
 * waits on this step, but the callback ignores the result.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.TextUtility;

public class QuickEventSplashStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "showEventSplash";

    public QuickEventSplashStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }

    @Override
    public StartupEventCompletionCallback getWaitForResultCallback() {
        return new StartupEventCompletionCallback() {
            @Override
            public void onComplete(boolean complete, Bundle bundle) {
            }
        };
    }

    @Override
    public boolean shouldStart() {
        return !TextUtility.isEmpty(getMultiEventManager().getCurrentQuickEventId());
    }

    @Override
    public boolean start() {
        Bundle bundle = SplashSnapEventLoadingActivity.getIntentBundle(true);
        bundle.putString("snapEventAppId", getMultiEventManager().getCurrentQuickEventId());
        Intent splashEventIntent = new Intent(getContext(), SplashSnapEventLoadingActivity.class);
        // putExtras merges keys, so the second call adds "snapEventAppId". On any key shared with
        // the first call, the second call's value wins.
        splashEventIntent.putExtras(SplashSnapEventLoadingActivity.getIntentBundle(true));
        splashEventIntent.putExtras(bundle);
        getStartupRunner().startStartupActivity(splashEventIntent);
        return true;
    }
}

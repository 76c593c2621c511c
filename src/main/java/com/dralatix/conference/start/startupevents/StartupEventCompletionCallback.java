package com.dralatix.conference.start.startupevents;

import android.os.Bundle;

/**
 * Result of the activity a startup step waited for: complete is true for RESULT_OK; bundle holds
 * the result extras, or null.
 */
public interface StartupEventCompletionCallback {

    void onComplete(boolean complete, Bundle bundle);
}

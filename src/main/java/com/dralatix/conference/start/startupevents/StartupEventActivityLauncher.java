package com.dralatix.conference.start.startupevents;

import android.content.Intent;

/**
 * Starts the activities of startup steps.
 */
public interface StartupEventActivityLauncher {

    void startStartupActivity(Intent intent);

    void startStartupActivityForResult(Intent intent, int requestCode);
}

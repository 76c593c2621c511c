package com.dralatix.quickstart.configuration;

import com.dralatix.core.conference.update.QMDataUpdateManager;

/**
 * Supplies the event's data update manager.
 */
public interface QMDataUpdateHelperProvider {

    QMDataUpdateManager getDataUpdateManager();
}

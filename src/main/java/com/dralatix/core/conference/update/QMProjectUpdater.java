package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckPackageData;

/**
 * Replaces the event's application.xml when the status check reports a newer package.
 */
public interface QMProjectUpdater {

    /**
     * Returns true only when a new application.xml was downloaded, verified and put in place.
     */
    public boolean updateProject(QMDataUpdateStatusCheckPackageData responsePackageData);
}

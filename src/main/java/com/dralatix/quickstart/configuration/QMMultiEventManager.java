/*
 * Contract for the registry that keeps the container event and loaded events by app id and tracks
 * which one is current. QMGlobalsXMLParser uses it during the container parse: getContainerAppId
 * to find a downloaded application.xml, and setQuickEvent to register the parsed container under
 * its id.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.QMContext;

/**
 * Registry of the container event and the loaded events, and of the current event id.
 */
public interface QMMultiEventManager {

    boolean isInSnapEvent();

    void resetCurrentSnapEvent();

    String getCurrentQuickEventId();

    QMQuickEvent getCurrentQuickEvent();

    void setCurrentQuickEventId(String appId);

    QMQuickEvent getQuickEvent(String appId);

    void setQuickEvent(QMQuickEvent qmQuickEvent) throws IllegalArgumentException;

    void removeQuickEvent(String appId);

    boolean isQuickEventLoaded(String appId);

    QMContainerQuickEvent getContainerQuickEvent();

    void setContainerQuickEvent(QMContainerQuickEvent qmQuickEvent);

    String getContainerAppId();

    QMLocaleManager getQMLocaleManager(String appId);

    boolean loadQuickEvents(Context context, String appId);

    QMContainerQuickEvent loadContainerQuickEvent(Context context);

    QMQuickEvent loadQuickEvent(Context context, QMContext qmContext);
}

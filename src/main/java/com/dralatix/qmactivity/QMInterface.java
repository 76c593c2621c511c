package com.dralatix.qmactivity;

import com.dralatix.application.QMApplication;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * A screen tied to a quick event and, optionally, one of its components.
 */
public interface QMInterface {

    QMComponent getQMComponent();

    QMQuickEvent getQMQuickEvent();

    QMApplication getQMApplication();

    QMMultiEventManager getMultiEventManager();

    void refresh();
}

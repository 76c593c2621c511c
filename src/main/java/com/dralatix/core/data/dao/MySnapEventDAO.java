package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The user's downloaded events. init(String) accepts the event's objectId or its appId and finds
 * active rows only.
 */
public abstract class MySnapEventDAO extends QMBaseDAO<QMMySnapEvent> {

    public MySnapEventDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    /**
     * True when the event with this app id is among the user's (active) events.
     */
    public abstract boolean isMySnapEvent(String appId);

    /**
     * Adds the event to the user's events (or refreshes and re-activates its row). False when it
     * could not be saved.
     */
    public abstract boolean saveToMySnapEvent(QMSnapEvent snapEvent);
}

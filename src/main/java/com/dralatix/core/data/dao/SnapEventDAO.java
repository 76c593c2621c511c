package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The events known to the container (found, scanned or listed by the server). init(String)
 * accepts the event's objectId or its appId.
 */
public abstract class SnapEventDAO extends QMBaseDAO<QMSnapEvent> {

    public SnapEventDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }
}

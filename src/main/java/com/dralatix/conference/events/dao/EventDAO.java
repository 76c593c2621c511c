package com.dralatix.conference.events.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Session (ConferenceDB.Events) data access.
 */
public abstract class EventDAO extends QMBaseDAO<QMEvent> implements QMObjectTypeNameProvider {

    public EventDAO(QMContext ctx, QMLocaleAccessor localeAccessor) {
        super(ctx, localeAccessor);
    }

    /**
     * Active sessions whose title contains the text, any case, in listing order.
     */
    public abstract Cursor getEventsByTitle(String text);

    @Override
    public String getObjectTypeName() {
        return "Event";
    }
}

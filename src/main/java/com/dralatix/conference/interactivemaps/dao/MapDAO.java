/*
 * Declares the DAO contract for interactive maps. The constructor passes the context and locale
 * accessor to the base DAO, and one abstract query is left for subclasses to supply the active
 * maps.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Interactive maps (ConferenceDB.Maps).
 */
public abstract class MapDAO extends QMBaseDAO<QMMap> {

    public MapDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    /**
     * Every active map, in display order.
     */
    public abstract Cursor getAllMaps();

}

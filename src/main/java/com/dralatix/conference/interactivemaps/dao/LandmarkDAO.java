package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Map landmarks (ConferenceDB.Landmarks) and the objects they show. landmarkMap, when not empty, limits a lookup to the map with that mapId.
 */
public abstract class LandmarkDAO extends QMBaseDAO<QMLandmark> {

    public LandmarkDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    public abstract boolean isLandmarkAssociatedWithObject(String componentName, String objectId, String landmarkMap);

    /**
     * The first active landmark showing the object, or null when there is none.
     */
    public abstract QMLandmark getFirstLandmarkForObject(String componentName, String objectId, String landmarkMap);

    /**
     * Active landmarks of one map, by title.
     */
    public abstract Cursor getLandmarksForMap(String mapId);

}

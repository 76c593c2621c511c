package com.dralatix.core.view.map;

/**
 * Plain copy of an interactive map's fields, kept by the map screens after the map row is
 * released. toString() is the map's name (the spinner label).
 */
public class QMapModel {

    private final long mId;
    private final String mMapId;
    private final String mName;
    private final String mUrl;
    private final String mLocalFilePath;
    private final String mType;

    public QMapModel(long id, String mapId, String name, String url, String localFilePath, String type) {
        mId = id;
        mMapId = mapId;
        mName = name;
        mUrl = url;
        mLocalFilePath = localFilePath;
        mType = type;
    }

    public long getId() {
        return mId;
    }

    public String getMapId() {
        return mMapId;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLocalFilePath() {
        return mLocalFilePath;
    }

    /**
     * Tag of the map image download (progress and completion events carry it).
     */
    public String getTagId() {
        return "InteractiveMap_" + mId + "_" + mMapId;
    }

    @Override
    public String toString() {
        return mName != null ? mName : "";
    }
}

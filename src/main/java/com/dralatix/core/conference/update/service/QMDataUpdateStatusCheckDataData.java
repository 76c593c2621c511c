package com.dralatix.core.conference.update.service;

/**
 * The "dataData" part of the status check: whether newer data exists, how to get it ("delta" or
 * "full"), its vintage (decimal long) and, for "full", the url of the gzipped database.
 */
public class QMDataUpdateStatusCheckDataData {

    public boolean updateStatus;

    public String updateType;

    public String lastModTime;

    public String fullDBUrl;
}

package com.dralatix.core.conference.update.service;

/**
 * The "packageData" part of the status check: whether a newer application.xml package exists,
 * where to download it (a gzip of application.xml), and its vintage (decimal long).
 */
public class QMDataUpdateStatusCheckPackageData {

    public boolean updateStatus;

    public String url;

    public String lastModTime;
}

package com.dralatix.core.conference.update.service;

/**
 * Result of the status check RPC: {"packageData":{...},"dataData":{...}}.
 */
public class QMDataUpdateStatusCheckResponse {

    public QMDataUpdateStatusCheckPackageData packageData;

    public QMDataUpdateStatusCheckDataData dataData;
}

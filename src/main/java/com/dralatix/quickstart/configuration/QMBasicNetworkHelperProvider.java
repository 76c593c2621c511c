/*
 * Adds the RPC log builder and the data update helper to the inherited file downloader.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;

/**
 * Supplies the event's basic network helpers.
 */
public interface QMBasicNetworkHelperProvider extends FileDownloaderProvider {

    QMRPCLogBuilder getRPCLogBuilder();

    DataUpdateNetworkHelper getDataUpdateNetworkHelper();
}

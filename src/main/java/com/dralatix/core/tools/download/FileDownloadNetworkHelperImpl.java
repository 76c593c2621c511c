package com.dralatix.core.tools.download;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Sends downloads through the injected network manager, in the name of the given event.
 * networkManager is field-injected (NetworkManagerModule) before the first download.
 */
public class FileDownloadNetworkHelperImpl implements FileDownloadNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    private final QMQuickEvent mQMQuickEvent;

    public FileDownloadNetworkHelperImpl(QMQuickEvent quickEvent) {
        mQMQuickEvent = quickEvent;
    }

    @Override
    public void downloadFileSynchronous(String url, String filePath, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        networkManager.downloadFileAtUrlSynchronous(url, filePath, getNetworkContext(), progressCallback);
    }

    @Override
    public void downloadFileSynchronousPOST(String url, String filePath, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        networkManager.downloadFileAtUrlSynchronousPOST(url, filePath, getNetworkContext(), progressCallback);
    }

    @Override
    public void downloadFile(String url, String filePath, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        networkManager.downloadFileAtUrl(url, filePath, getNetworkContext(), completionCallback, progressCallback);
    }

    private NetworkContext getNetworkContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        return networkContext;
    }
}

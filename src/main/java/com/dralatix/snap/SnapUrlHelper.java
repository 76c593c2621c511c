package com.dralatix.snap;

import android.text.TextUtils;

import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import java.net.URLEncoder;

/**
 * Builds snap event package urls from the container's RPC settings.
 */
public class SnapUrlHelper {

    /** RPC name, in the container's application.xml, of the snap event package download. */
    public static final String RPC_DOWNLOAD_SNAP_EVENT = "downloadSnapEvent";

    static final String PLATFORM = "android";

    private static SnapUrlHelper instance;

    private SnapUrlHelper() {
    }

    public static synchronized SnapUrlHelper getInstance() {
        if (instance == null) {
            instance = new SnapUrlHelper();
        }
        return instance;
    }

    /**
     * With parametersOnly, only the query parameters, each starting with '&' (e.g.
     * "&platform=android"), to append to a url that has its own query string, such as a scanned QR
     * url. Otherwise the container's download url for the event, always with a query string (the
     * downloader appends "&pwd=" to it), e.g. "http://host/download?appId=42&platform=android&locale=en_US".
     */
    public String getSnapEventDownloadUrl(QMSnapEvent snapEvent, boolean parametersOnly, String locale,
                                          QMMultiEventManager multiEventManager) {
        StringBuilder params = new StringBuilder();
        if (!parametersOnly && snapEvent != null && !TextUtils.isEmpty(snapEvent.getAppId())) {
            params.append("&appId=").append(encode(snapEvent.getAppId()));
        }
        params.append("&platform=").append(PLATFORM);
        if (!TextUtils.isEmpty(locale)) {
            params.append("&locale=").append(encode(locale));
        }

        if (parametersOnly) {
            return params.toString();
        }

        String baseUrl = "";
        QMContainerQuickEvent container = multiEventManager != null ? multiEventManager.getContainerQuickEvent() : null;
        if (container != null) {
            baseUrl = container.getRPCUrl(RPC_DOWNLOAD_SNAP_EVENT);
        }
        if (TextUtils.isEmpty(baseUrl)) {
            QL.with(this).w("No " + RPC_DOWNLOAD_SNAP_EVENT + " url in the container settings");
            baseUrl = "";
        }
        String query = params.substring(1);
        return baseUrl + (baseUrl.contains("?") ? "&" : "?") + query;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}

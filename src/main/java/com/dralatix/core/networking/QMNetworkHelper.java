/*
 * Builds two header values, computed fresh on each call. The first is a signed Authorization value
 * over the app id and the current epoch second. The second is a User-Agent from the package name,
 * its version name and the device's Android release, manufacturer and model.
 */
package com.dralatix.core.networking;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.dralatix.application.QMApplication;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the headers the backend expects on trusted hosts.
 * Authorization: "QM &lt;appId&gt;:&lt;epoch seconds&gt;:&lt;base64 HMAC-SHA256 of "appId:seconds" keyed by the client key&gt;".
 */
public class QMNetworkHelper {

    static final String AUTH_SCHEME = "QM";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public String getAuthenticationHeader(String appId, String clientKey) throws Exception {
        // Both values feed the payload and the key, so a missing one is refused before any
        // hashing.
        if (appId == null || clientKey == null) {
            throw new IllegalArgumentException("appId and clientKey are required");
        }
        // Milliseconds are truncated to whole seconds; for example, 12345678 ms gives 12345.
        long seconds = System.currentTimeMillis() / 1000;
        String payload = appId + ":" + seconds;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(clientKey.getBytes(UTF8), "HmacSHA256"));
        // NO_WRAP keeps the Base64 text on one line, because a line break would split the header
        // value.
        String signature = Base64.encodeToString(mac.doFinal(payload.getBytes(UTF8)), Base64.NO_WRAP);
        // The payload is sent in clear beside its signature. For example, appId "42" at second
        // 12345 gives "QM 42:12345:" followed by the signature.
        return AUTH_SCHEME + " " + payload + ":" + signature;
    }

    /**
     * For example "com.dralatix.saa.sfo15/1.0 (Android 15; Google Pixel)".
     */
    public String getUserAgent() {
        // These defaults are used when there is no application context.
        String app = "QMApp";
        String version = "1.0";
        Context context = QMApplication.context;
        if (context != null) {
            app = context.getPackageName();
            // If looking up the package version fails, the default "1.0" is kept.
            try {
                String name = context.getPackageManager().getPackageInfo(app, 0).versionName;
                if (name != null) {
                    version = name;
                }
            } catch (Exception e) {
                // keep the default version
            }
        }
        return String.format("%s/%s (Android %s; %s %s)", app, version, Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);
    }
}

package com.dralatix.snap;

import android.text.TextUtils;

/**
 * Reads a snap event's status and platform fields.
 */
public class SnapEventStatusUtil {

    /** Status of an event that needs a password to download. */
    public static final String STATUS_LOCKED = "locked";
    /** Platform name of this app in an event's platform list. */
    public static final String PLATFORM_ANDROID = "android";

    private static SnapEventStatusUtil instance;

    private SnapEventStatusUtil() {
    }

    public static synchronized SnapEventStatusUtil getInstance() {
        if (instance == null) {
            instance = new SnapEventStatusUtil();
        }
        return instance;
    }

    public boolean isLocked(String status) {
        return status != null && STATUS_LOCKED.equalsIgnoreCase(status.trim());
    }

    /**
     * An empty platform list means every platform. Otherwise the comma-separated list must name
     * android.
     */
    public boolean isEnabledOnThisPlatform(String platforms) {
        if (TextUtils.isEmpty(platforms)) {
            return true;
        }
        for (String platform : platforms.split("[,;|]")) {
            if (PLATFORM_ANDROID.equalsIgnoreCase(platform.trim())) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Resolves an icon name to a Drawable by trying, in turn, an app drawable resource, a file in the
 * event's artifacts folder, and a fallback resource id.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;

public class DrawableUtility {

    /**
     * The named icon: a drawable resource of that name, else a file of that name in the event's
     * artifacts folder, else the default resource.
     */
    public static Drawable getDrawable(Context context, String iconName, int defaultResourceId, QMQuickEvent quickEvent) {
        if (!TextUtility.isEmpty(iconName)) {
            // Resource names carry no extension, so "logo.png" is looked up as "logo"; only the
            // last dot counts, so "a.b.png" becomes "a.b". The file lookup keeps the full name.
            String resourceName = iconName.contains(".") ? iconName.substring(0, iconName.lastIndexOf('.')) : iconName;
            // getIdentifier returns 0 when no such resource exists.
            int id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            if (id != 0) {
                return ContextCompat.getDrawable(context, id);
            }
            if (quickEvent != null && quickEvent.getArtifactsFolder() != null) {
                File file = new File(quickEvent.getArtifactsFolder(), iconName);
                if (file.exists()) {
                    // createFromPath returns null when the file cannot be decoded.
                    return Drawable.createFromPath(file.getAbsolutePath());
                }
            }
        }
        // A default id of 0 means there is no fallback, and null is returned.
        return defaultResourceId == 0 ? null : ContextCompat.getDrawable(context, defaultResourceId);
    }
}

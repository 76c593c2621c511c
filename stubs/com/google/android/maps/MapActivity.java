/*
 * Plain stand-in for the Google Maps Android API v1 add-on's com.google.android.maps.MapActivity
 * (maps.jar of the Google APIs add-on), which is not on any Maven repository. It is an ordinary
 * Activity with the one abstract member the app overrides; it shows no map.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /**
     * Whether the map currently shows route information (asked by the maps service).
     */
    protected abstract boolean isRouteDisplayed();
}

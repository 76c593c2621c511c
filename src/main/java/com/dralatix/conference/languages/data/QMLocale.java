package com.dralatix.conference.languages.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * One locale an event offers: its code (e.g. "en_US") and display name. The server's locale list
 * gives each as {"locale": "fr_FR", "name": "Français"}.
 */
public class QMLocale {

    public static final String FIELD_LOCALE = "locale";
    public static final String FIELD_NAME = "name";

    private final String locale;
    private final String name;

    public QMLocale(String locale, String name) {
        this.locale = locale;
        this.name = name;
    }

    /**
     * Throws JSONException when the object has no locale code.
     */
    public QMLocale(JSONObject object) throws JSONException {
        this.locale = object.getString(FIELD_LOCALE);
        this.name = object.optString(FIELD_NAME, "");
    }

    /**
     * The device locale as "language_COUNTRY" (e.g. "en_US"), or the language alone when the device
     * names no country.
     */
    public static String getSystemLocale() {
        Locale systemLocale = Locale.getDefault();
        String language = systemLocale.getLanguage();
        String country = systemLocale.getCountry();
        return TextUtils.isEmpty(country) ? language : language + "_" + country;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * The display name, or the code when the server gave none.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? locale : name;
    }

    @Override
    public String toString() {
        return getName();
    }
}

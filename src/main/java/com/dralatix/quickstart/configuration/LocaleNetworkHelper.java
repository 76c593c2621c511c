package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;

import java.util.ArrayList;

/**
 * Fetches the locales the server offers for an event.
 */
public interface LocaleNetworkHelper {

    void getAvailableLocales(QMCallback<Boolean> callback);

    ArrayList<QMLocale> getLoadedLocales();
}

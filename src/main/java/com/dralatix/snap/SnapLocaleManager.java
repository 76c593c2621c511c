package com.dralatix.snap;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Picks a snap event's locale for the device locale.
 */
public class SnapLocaleManager {

    private static SnapLocaleManager instance;

    private SnapLocaleManager() {
    }

    public static synchronized SnapLocaleManager getInstance() {
        if (instance == null) {
            instance = new SnapLocaleManager();
        }
        return instance;
    }

    /**
     * The event locale equal to systemLocale (case and '-'/'_' ignored); failing that, when
     * matchLanguage is set, the first event locale with the same language (e.g. "fr" or "fr_CA"
     * for "fr_FR"). Null when none matches. eventLocales is a comma-separated list of codes.
     */
    public String getSnapEventAvailableLocale(boolean matchLanguage, String eventLocales, String systemLocale) {
        return getSnapEventAvailableLocale(matchLanguage, splitLocales(eventLocales), systemLocale);
    }

    private String getSnapEventAvailableLocale(boolean matchLanguage, Collection<String> eventLocales, String systemLocale) {
        if (eventLocales == null || eventLocales.isEmpty() || TextUtils.isEmpty(systemLocale)) {
            return null;
        }
        String system = normalize(systemLocale);
        for (String locale : eventLocales) {
            if (!TextUtils.isEmpty(locale) && normalize(locale).equals(system)) {
                return locale.trim();
            }
        }
        if (matchLanguage) {
            String language = languageOf(system);
            for (String locale : eventLocales) {
                if (!TextUtils.isEmpty(locale) && languageOf(normalize(locale)).equals(language)) {
                    return locale.trim();
                }
            }
        }
        return null;
    }

    public List<String> getLocaleList(String eventLocales) {
        return splitLocales(eventLocales);
    }

    /**
     * "en_US, fr_FR" gives [en_US, fr_FR]; null or empty gives an empty list.
     */
    public static List<String> splitLocales(String eventLocales) {
        List<String> locales = new ArrayList<String>();
        if (!TextUtils.isEmpty(eventLocales)) {
            // A JSON array stored as text ("[\"en_US\",\"fr_FR\"]") reads the same way.
            for (String locale : eventLocales.replaceAll("[\\[\\]\"]", "").split("[,;|]")) {
                if (!TextUtils.isEmpty(locale.trim())) {
                    locales.add(locale.trim());
                }
            }
        }
        return locales;
    }

    private static String normalize(String locale) {
        return locale.trim().replace('-', '_').toLowerCase();
    }

    private static String languageOf(String normalizedLocale) {
        int index = normalizedLocale.indexOf('_');
        return index < 0 ? normalizedLocale : normalizedLocale.substring(0, index);
    }
}

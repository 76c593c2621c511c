package com.dralatix.quickstart.configuration;

/**
 * Read-only access to an event's locale.
 */
public interface QMLocaleAccessor {

    String getSelectedLocale();

    String getLocaleName(String locale);
}

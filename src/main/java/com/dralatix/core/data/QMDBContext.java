/*
 * Pairs an event's app id with a locale as a value. Two contexts are equal when both parts match,
 * nulls included, and equal contexts hash alike, so the pair works as a hash key.
 */
package com.dralatix.core.data;

import com.dralatix.core.QMContext;

/**
 * An event plus a language: the pair that picks a database.
 */
public class QMDBContext extends QMContext {

    private String locale;

    public QMDBContext(String appId, String locale) {
        super(appId);
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        // locale takes part in equals and hashCode, so change it only before the context is used
        // as a hash key.
        this.locale = locale;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QMDBContext)) {
            return false;
        }
        QMDBContext other = (QMDBContext) o;
        return same(getAppId(), other.getAppId()) && same(locale, other.locale);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // This agrees with equals because a null part counts as 0: appId "a" with a null locale
        // hashes to "a".hashCode() * 31.
        return (getAppId() == null ? 0 : getAppId().hashCode()) * 31 + (locale == null ? 0 : locale.hashCode());
    }

    @Override
    public String toString() {
        // appId "a1" with locale "en" gives "a1_en"; a null part prints as "null".
        return getAppId() + "_" + locale;
    }
}

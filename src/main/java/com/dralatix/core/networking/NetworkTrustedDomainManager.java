/*
 * The constructor copies the domain list, and getTrustedDomains also returns a copy, so callers
 * cannot change which hosts are trusted. A URL is reduced to its host, and the host is compared
 * with each domain, ignoring case.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The hosts that get the app's Authorization header. A host is trusted when it is one of the
 * domains or a subdomain of one ("api.example.com" for "example.com").
 */
public class NetworkTrustedDomainManager {

    private final List<String> trustedDomains;

    public NetworkTrustedDomainManager(List<String> trustedDomains) {
        // A null list gives an empty list, so no host is trusted.
        this.trustedDomains = trustedDomains != null ? new ArrayList<String>(trustedDomains) : new ArrayList<String>();
    }

    public List<String> getTrustedDomains() {
        return new ArrayList<String>(trustedDomains);
    }

    public boolean isTrustedDomainWithHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Locale.US keeps the lower-casing free of locale-specific letter rules.
        String lowerHost = host.toLowerCase(Locale.US);
        for (String domain : trustedDomains) {
            // Empty entries are skipped; otherwise any host ending in a dot would match.
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String lowerDomain = domain.toLowerCase(Locale.US);
            // The leading dot stops "badexample.com" from matching "example.com", while
            // "api.example.com" still does.
            if (lowerHost.equals(lowerDomain) || lowerHost.endsWith("." + lowerDomain)) {
                return true;
            }
        }
        return false;
    }

    public boolean isTrustedDomainWithURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return isTrustedDomainWithHost(new URL(url).getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }
}

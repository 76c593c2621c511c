package com.dralatix.core.dagger.modules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own trusted domains: the hosts that get the Authorization header. It adds no binding;
 * the root graph hands getTrustedDomains() to a TrustedDomainBaseModule instance.
 */
@dagger.Module(
        includes = {
                TrustedDomainBaseModule.class
        },
        complete = false,
        library = true
)
public class TrustedDomainModule {

    /**
     * The event backend runs on the loopback host (see the RPC URLs in assets/application.xml).
     */
    static final String[] TRUSTED_DOMAINS = {"127.0.0.1", "localhost"};

    public static List<String> getTrustedDomains() {
        return new ArrayList<String>(Arrays.asList(TRUSTED_DOMAINS));
    }
}

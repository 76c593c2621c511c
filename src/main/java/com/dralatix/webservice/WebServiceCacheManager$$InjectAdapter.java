/*
 * Dagger binding that builds WebServiceCacheManager through its constructor. attach must run
 * before get, because it resolves the NetworkTrustedDomainManager binding that get reads.
 * getDependencies reports that same binding as a get-time dependency.
 */
package com.dralatix.webservice;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.dralatix.webservice.WebServiceCacheManager}'s
 * constructor for use with Dagger.
 */
public final class WebServiceCacheManager$$InjectAdapter
    extends Binding<WebServiceCacheManager>
    implements Provider<WebServiceCacheManager> {
  private Binding<NetworkTrustedDomainManager> trustedDomainManager;

  public WebServiceCacheManager$$InjectAdapter() {
    // The false argument marks the binding as not a singleton. get also always calls the
    // constructor, so every request yields a new manager.
    super("com.dralatix.webservice.WebServiceCacheManager",
          "members/com.dralatix.webservice.WebServiceCacheManager",
          false,
          WebServiceCacheManager.class);
  }
  
  @Override
  public void attach(Linker linker) {
    trustedDomainManager = (Binding<NetworkTrustedDomainManager>)
        linker.requestBinding("com.dralatix.core.networking.NetworkTrustedDomainManager",
                              WebServiceCacheManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    getBindings.add(trustedDomainManager);
  }

  @Override
  public WebServiceCacheManager get() {
    // Throws a NullPointerException if attach has not yet set trustedDomainManager.
    WebServiceCacheManager result = new WebServiceCacheManager(
        trustedDomainManager.get());
    return result;
  }
}

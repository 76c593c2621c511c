/*
 * Supplies a singleton WebserviceCacheManagerInterface binding built by the module's
 * provideCacheManager from the NetworkTrustedDomainManager binding, which the included
 * TrustedDomainBaseModule provides. The adapter also declares CacheWorker as a members-injection
 * entry point and marks the module complete, so every key it needs must resolve within it and its
 * includes. As with the other adapters, attach has to run before get, and getDependencies hands
 * the trusted-domain binding to the graph so it is linked first.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of {@link Binding}s for the {@link WebserviceCacheManagerBaseDaggerModule} module.
 */
public final class WebserviceCacheManagerBaseDaggerModule$$ModuleAdapter extends ModuleAdapter<WebserviceCacheManagerBaseDaggerModule> {
  /**
   * The members/ prefix makes this key stand for member injection of CacheWorker rather than a
   * provided value.
   */
  private static final String[] INJECTS = {"members/com.dralatix.webservice.CacheWorker"};
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {
      TrustedDomainBaseModule.class,
  };

  public WebserviceCacheManagerBaseDaggerModule$$ModuleAdapter() {
    // The true in sixth position is the complete flag, matching the module annotation; library
    // stays true.
    super(WebserviceCacheManagerBaseDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public WebserviceCacheManagerBaseDaggerModule newModule() {
    return new WebserviceCacheManagerBaseDaggerModule();
  }

  @Override public void getBindings(Map<String, Binding<?>> map, WebserviceCacheManagerBaseDaggerModule module) {
    map.put("com.dralatix.webservice.WebserviceCacheManagerInterface", new ProvideCacheManagerProvidesAdapter(module));
  }

  /**
   * A {@link Binding} implementation which resolves bindings in the
   * creation of the module's {@code com.dralatix.webservice.WebserviceCacheManagerInterface} binding.
   */
  public static final class ProvideCacheManagerProvidesAdapter extends Binding<WebserviceCacheManagerInterface> implements Provider<WebserviceCacheManagerInterface> {
    private final WebserviceCacheManagerBaseDaggerModule module;
    private Binding<NetworkTrustedDomainManager> trustedDomainManager;

    public ProvideCacheManagerProvidesAdapter(WebserviceCacheManagerBaseDaggerModule module) {
      // Singleton flag true, so one WebServiceCacheManager is reused by every requester of this
      // key.
      super("com.dralatix.webservice.WebserviceCacheManagerInterface", null, true, "com.dralatix.core.dagger.modules.WebserviceCacheManagerBaseDaggerModule.provideCacheManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      trustedDomainManager = (Binding<NetworkTrustedDomainManager>) linker.requestBinding("com.dralatix.core.networking.NetworkTrustedDomainManager", WebserviceCacheManagerBaseDaggerModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(trustedDomainManager);
    }

    @Override public WebserviceCacheManagerInterface get() {
      return module.provideCacheManager(trustedDomainManager.get());
    }
  }
}

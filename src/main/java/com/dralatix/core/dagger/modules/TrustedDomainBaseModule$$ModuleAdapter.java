/*
 * Supplies the injection graph with a NetworkTrustedDomainManager binding that calls the module's
 * no-argument provider method. The module includes nothing and injects no types, and the binding
 * needs no linking because it depends on no other key. Unlike the other adapters here, it defines
 * no newModule, so this class does not build the module instance.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

/**
 * A manager of {@link Binding}s for the {@link TrustedDomainBaseModule} module.
 */
public final class TrustedDomainBaseModule$$ModuleAdapter extends ModuleAdapter<TrustedDomainBaseModule> {
  private static final String[] INJECTS = {};
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {
  };

  public TrustedDomainBaseModule$$ModuleAdapter() {
    super(TrustedDomainBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map, TrustedDomainBaseModule module) {
    map.put("com.dralatix.core.networking.NetworkTrustedDomainManager", new ProvideNetworkTrustedDomainManagerProvidesAdapter(module));
  }

  /**
   * A {@link Binding} implementation which resolves bindings in the
   * creation of the module's {@code com.dralatix.core.networking.NetworkTrustedDomainManager} binding.
   */
  public static final class ProvideNetworkTrustedDomainManagerProvidesAdapter extends Binding<NetworkTrustedDomainManager> implements Provider<NetworkTrustedDomainManager> {
    private final TrustedDomainBaseModule module;

    public ProvideNetworkTrustedDomainManagerProvidesAdapter(TrustedDomainBaseModule module) {
      // The third argument true marks the binding as a singleton, so the graph keeps the first
      // value returned by get and reuses it.
      super("com.dralatix.core.networking.NetworkTrustedDomainManager", null, true, "com.dralatix.core.dagger.modules.TrustedDomainBaseModule.provideNetworkTrustedDomainManager()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The provider takes no arguments, which is why there is no attach or getDependencies
     * override.
     */
    @Override public NetworkTrustedDomainManager get() {
      return module.provideNetworkTrustedDomainManager();
    }
  }
}

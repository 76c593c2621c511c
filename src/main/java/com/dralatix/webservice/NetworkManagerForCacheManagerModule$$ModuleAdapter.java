/*
 * Registers the three providers of NetworkManagerForCacheManagerModule with a Dagger 1 object
 * graph, each under its bound type's name. getBindings puts one adapter per type into the graph's
 * map, and each adapter's get calls the matching module method. Only the network manager adapter
 * has a dependency. The linker gives it the NetworkManagerRetrofit binding in attach,
 * getDependencies reports that binding, and get hands its instance to the module, so linking must
 * finish before get is called.
 */
package com.dralatix.webservice;

import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.networking.NetworkManagerRetrofit;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import retrofit.client.Client;

/**
 * A manager of {@link Binding}s for the {@link NetworkManagerForCacheManagerModule} module.
 */
public final class NetworkManagerForCacheManagerModule$$ModuleAdapter extends ModuleAdapter<NetworkManagerForCacheManagerModule> {
  private static final String[] INJECTS = { "members/com.dralatix.quickstart.configuration.CacheNetworkHelperImpl", };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public NetworkManagerForCacheManagerModule$$ModuleAdapter() {
    // No overrides, incomplete (Context and NetworkTrustedDomainManager come from sibling
    // modules), library.
    super(NetworkManagerForCacheManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public NetworkManagerForCacheManagerModule newModule() {
    return new NetworkManagerForCacheManagerModule();
  }

  /**
   * Keys are the fully qualified names of the provided types, the same strings other bindings pass
   * to requestBinding when they need one of them.
   */
  @Override public void getBindings(Map<String, Binding<?>> map, NetworkManagerForCacheManagerModule module) {
    map.put("retrofit.client.Client", new ProvideClientInterfaceProvidesAdapter(module));
    map.put("com.dralatix.core.networking.NetworkManagerInterface", new ProvideNetworkManagerProvidesAdapter(module));
    map.put("com.dralatix.core.networking.NetworkManagerLogLevel", new ProvideLogLevelProvidesAdapter(module));
  }

  public static final class ProvideClientInterfaceProvidesAdapter extends Binding<Client> implements Provider<Client> {
    private final NetworkManagerForCacheManagerModule module;

    public ProvideClientInterfaceProvidesAdapter(NetworkManagerForCacheManagerModule module) {
      // Singleton: one client for the graph.
      super("retrofit.client.Client", null, true, "com.dralatix.webservice.NetworkManagerForCacheManagerModule.provideClientInterface()");
      this.module = module;
      // As a library binding it is not reported as unused when nothing in the graph requests it.
      setLibrary(true);
    }

    @Override public Client get() {
      return module.provideClientInterface();
    }
  }

  public static final class ProvideNetworkManagerProvidesAdapter extends Binding<NetworkManagerInterface> implements Provider<NetworkManagerInterface> {
    private final NetworkManagerForCacheManagerModule module;
    /**
     * Null until attach runs, so calling get on an unlinked adapter throws a NullPointerException.
     */
    private Binding<NetworkManagerRetrofit> networkManager;

    public ProvideNetworkManagerProvidesAdapter(NetworkManagerForCacheManagerModule module) {
      // The third argument marks this binding singleton, so the graph returns one network manager
      // rather than calling provideNetworkManager on every request.
      super("com.dralatix.core.networking.NetworkManagerInterface", null, true, "com.dralatix.webservice.NetworkManagerForCacheManagerModule.provideNetworkManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // NetworkManagerRetrofit has an @Inject constructor and no adapter, so it is built by
      // reflection from Client, NetworkTrustedDomainManager and NetworkManagerLogLevel.
      networkManager = (Binding<NetworkManagerRetrofit>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerRetrofit", NetworkManagerForCacheManagerModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the dependency lets the graph check and link NetworkManagerRetrofit together
      // with this binding.
      getBindings.add(networkManager);
    }

    @Override public NetworkManagerInterface get() {
      return module.provideNetworkManager(networkManager.get());
    }
  }

  public static final class ProvideLogLevelProvidesAdapter extends Binding<NetworkManagerLogLevel> implements Provider<NetworkManagerLogLevel> {
    private final NetworkManagerForCacheManagerModule module;

    public ProvideLogLevelProvidesAdapter(NetworkManagerForCacheManagerModule module) {
      // Not singleton (false), so each request calls provideLogLevel and gets a new
      // NetworkManagerLogLevel set to HEADERS.
      super("com.dralatix.core.networking.NetworkManagerLogLevel", null, false, "com.dralatix.webservice.NetworkManagerForCacheManagerModule.provideLogLevel()");
      this.module = module;
      setLibrary(true);
    }

    @Override public NetworkManagerLogLevel get() {
      return module.provideLogLevel();
    }
  }
}

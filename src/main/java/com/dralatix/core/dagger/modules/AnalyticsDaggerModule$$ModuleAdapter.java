/*
 * Tells the Dagger object graph what AnalyticsDaggerModule injects and includes, creates the
 * module, and registers one binding for CacheNetworkHelper. That binding asks the linker for the
 * WebServiceCacheManager binding in attach and reports it as a dependency. On each get it passes
 * that manager to the module's provideCacheNetworkHelper. attach must run before get, because the
 * dependency field stays null until then.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.webservice.WebServiceCacheManager;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class AnalyticsDaggerModule$$ModuleAdapter extends ModuleAdapter<AnalyticsDaggerModule> {
  private static final String[] INJECTS = { "members/com.dralatix.conference.analytics.QMAnalyticsHelperImpl", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      WebserviceCacheManagerBaseDaggerModule.class,
  };

  public AnalyticsDaggerModule$$ModuleAdapter() {
    // Passes no overrides and sets complete to true, so every dependency must resolve within this
    // module and its includes; library is false.
    super(AnalyticsDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public AnalyticsDaggerModule newModule() {
    return new AnalyticsDaggerModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map, AnalyticsDaggerModule module) {
    // The key is the bare type name with no qualifier, so any unqualified CacheNetworkHelper
    // request resolves here.
    map.put("com.dralatix.quickstart.configuration.CacheNetworkHelper", new ProvideCacheNetworkHelperProvidesAdapter(module));
  }

  public static final class ProvideCacheNetworkHelperProvidesAdapter extends Binding<CacheNetworkHelper> implements Provider<CacheNetworkHelper> {
    private final AnalyticsDaggerModule module;

    private Binding<WebServiceCacheManager> webServiceCacheManager;

    public ProvideCacheNetworkHelperProvidesAdapter(AnalyticsDaggerModule module) {
      // The third argument is false, so the binding is not a singleton and each get calls the
      // provider method again; the last argument names that method in error messages.
      super("com.dralatix.quickstart.configuration.CacheNetworkHelper", null, false, "com.dralatix.core.dagger.modules.AnalyticsDaggerModule.provideCacheNetworkHelper()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Failures to resolve are reported against AnalyticsDaggerModule; the included
      // WebserviceCacheManagerBaseDaggerModule is where the graph can look for this binding.
      webServiceCacheManager = (Binding<WebServiceCacheManager>) linker.requestBinding("com.dralatix.webservice.WebServiceCacheManager", AnalyticsDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declaring the dependency lets the graph link and validate it before get is called.
      getBindings.add(webServiceCacheManager);
    }

    @Override
    public CacheNetworkHelper get() {
      return module.provideCacheNetworkHelper(webServiceCacheManager.get());
    }
  }
}

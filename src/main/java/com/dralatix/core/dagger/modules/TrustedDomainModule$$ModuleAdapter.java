package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

/**
 * A manager of {@link dagger.internal.Binding}s for the {@link TrustedDomainModule} module.
 */
public final class TrustedDomainModule$$ModuleAdapter extends ModuleAdapter<TrustedDomainModule> {
  private static final String[] INJECTS = {};
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {
      TrustedDomainBaseModule.class,
  };

  /**
   * No overrides, incomplete, library. It contributes no bindings, so getBindings is not
   * overridden; the included TrustedDomainBaseModule must be passed in as an instance.
   */
  public TrustedDomainModule$$ModuleAdapter() {
    super(TrustedDomainModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public TrustedDomainModule newModule() {
    return new TrustedDomainModule();
  }
}

package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and loader of objects managed by dagger.
 *
 * This is a dagger-generated class that extends ModuleAdapter in order
 * to implement the actual module, {@link QMDaggerModule}.
 * Never edit this directly, as it is auto-generated code created from the
 * annotations in {@code QMDaggerModule}.
 */
public final class QMDaggerModule$$ModuleAdapter extends ModuleAdapter<QMDaggerModule> {
  /**
   * No entry points here. Injectable classes come from the included modules, such as
   * NetworkManagerModule.
   */
  private static final String[] INJECTS = {

  };
  private static final Class<?>[] STATIC_INJECTIONS = {

  };
  /**
   * Order copies the annotation's includes list.
   */
  private static final Class<?>[] INCLUDES = {
      BasicContextManagerModule.class,
      ConferenceComponentFactoryModule.class,
      QMDatabaseManagerBaseModule.class,
      NetworkManagerModule.class,
      DatabaseManagerAndSwapIndicatorModule.class,
      ConferenceComponentFactoryModule.class,
      AnalyticsDaggerModule.class,
      TrustedDomainModule.class,
  };

  /**
   * Contributes no bindings of its own, so getBindings is not overridden. The graph comes entirely
   * from INCLUDES and is checked as complete.
   */
  public QMDaggerModule$$ModuleAdapter() {
    super(QMDaggerModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES,
        true /*complete*/,
        false /*library*/
    );
  }

  @Override
  public QMDaggerModule newModule() {
    return new QMDaggerModule();
  }
}

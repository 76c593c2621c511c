package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

/**
 * A manager of {@link dagger.internal.Binding}s for the {@link QMApplicationDaggerModule} module.
 * Keep the strings in step with the module annotation.
 */
public final class QMApplicationDaggerModule$$ModuleAdapter extends ModuleAdapter<QMApplicationDaggerModule> {
  private static final String[] INJECTS = {
      "members/com.dralatix.core.conference.update.QMDataUpdateManagerImpl",
      "members/com.dralatix.core.conference.update.QMDeltaDBUpdaterImpl",
      "members/com.dralatix.core.conference.update.QMProjectUpdaterImpl",
      "members/com.dralatix.push.GCMIntentService",
  };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {
      ContainerComponentFactoryModule.class,
      QMFileManagerBaseModule.class,
      NotifierBaseModule.class,
  };

  /**
   * No overrides, incomplete, library. Contributes no bindings of its own.
   */
  public QMApplicationDaggerModule$$ModuleAdapter() {
    super(QMApplicationDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public QMApplicationDaggerModule newModule() {
    return new QMApplicationDaggerModule();
  }
}

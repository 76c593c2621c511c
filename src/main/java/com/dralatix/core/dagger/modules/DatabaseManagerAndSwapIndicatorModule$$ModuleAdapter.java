/*
 * Describes DatabaseManagerAndSwapIndicatorModule, which has no bindings of its own and only
 * groups three included modules. It lists QMFullDBUpdater and MySnapEventsRemovalUtil for members
 * injection and creates the module through its no-argument constructor.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

public final class DatabaseManagerAndSwapIndicatorModule$$ModuleAdapter extends ModuleAdapter<DatabaseManagerAndSwapIndicatorModule> {
  private static final String[] INJECTS = { "members/com.dralatix.core.conference.update.QMFullDBUpdater", "members/com.dralatix.snap.MySnapEventsRemovalUtil", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      DatabaseSwapIndicatorBaseModule.class,
      QMDatabaseManagerBaseModule.class,
      DatabaseEncryptionDaggerModule.class,
  };

  public DatabaseManagerAndSwapIndicatorModule$$ModuleAdapter() {
    // complete is true, so everything those two classes need must come from the three includes
    // combined.
    super(DatabaseManagerAndSwapIndicatorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public DatabaseManagerAndSwapIndicatorModule newModule() {
    return new DatabaseManagerAndSwapIndicatorModule();
  }
}

/*
 * Describes DatabaseOnlyDaggerModule, which has no bindings of its own. It includes
 * QMDatabaseManagerBaseModule and lists the two language screens and the database-swap update
 * listener for members injection.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

public final class DatabaseOnlyDaggerModule$$ModuleAdapter extends ModuleAdapter<DatabaseOnlyDaggerModule> {
  private static final String[] INJECTS = { "members/com.dralatix.conference.languages.AvailableLanguagesFragmentActivity", "members/com.dralatix.conference.languages.AvailableLanguagesListFragment", "members/com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      QMDatabaseManagerBaseModule.class,
  };

  public DatabaseOnlyDaggerModule$$ModuleAdapter() {
    // complete is true, so those three classes must be fully satisfiable from
    // QMDatabaseManagerBaseModule alone.
    super(DatabaseOnlyDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public DatabaseOnlyDaggerModule newModule() {
    return new DatabaseOnlyDaggerModule();
  }
}

/*
 * Publishes DatabaseEncryptionDaggerModule's injects and includes lists and binds
 * QMDatabaseEncryptionHelper to provideEncryptionHelper. The binding has no dependencies, so it
 * needs no attach or getDependencies step and can be used as soon as it is registered.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

public final class DatabaseEncryptionDaggerModule$$ModuleAdapter extends ModuleAdapter<DatabaseEncryptionDaggerModule> {
  /**
   * Mirrors the module's injects attribute entry for entry and in the same order; each is a
   * members-injection key.
   */
  private static final String[] INJECTS = { "members/com.dralatix.core.database.QMDatabase", "members/com.dralatix.developer.DeveloperExportSnapContentsAsynTask", "members/com.dralatix.snap.MySnapEventsRemovalUtil", "members/com.dralatix.core.database.QMDatabaseFileManager", "members/com.dralatix.core.database.QMDatabaseManagerImpl", "members/com.dralatix.core.database.QMDatabaseFileManager", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      MultiEventManagerModule.class,
  };

  public DatabaseEncryptionDaggerModule$$ModuleAdapter() {
    // complete and library are both false, matching the module's complete = false, so missing
    // dependencies are tolerated and unused bindings are reported.
    super(DatabaseEncryptionDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public DatabaseEncryptionDaggerModule newModule() {
    return new DatabaseEncryptionDaggerModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map, DatabaseEncryptionDaggerModule module) {
    map.put("com.dralatix.core.database.QMDatabaseEncryptionHelper", new ProvideEncryptionHelperProvidesAdapter(module));
  }

  public static final class ProvideEncryptionHelperProvidesAdapter extends Binding<QMDatabaseEncryptionHelper> implements Provider<QMDatabaseEncryptionHelper> {
    private final DatabaseEncryptionDaggerModule module;

    public ProvideEncryptionHelperProvidesAdapter(DatabaseEncryptionDaggerModule module) {
      // Not marked singleton here, so each get calls the provider; whether callers share one
      // helper depends on what QMDatabaseEncryptionHelper.getInstance() returns.
      super("com.dralatix.core.database.QMDatabaseEncryptionHelper", null, false, "com.dralatix.core.dagger.modules.DatabaseEncryptionDaggerModule.provideEncryptionHelper()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public QMDatabaseEncryptionHelper get() {
      return module.provideEncryptionHelper();
    }
  }
}

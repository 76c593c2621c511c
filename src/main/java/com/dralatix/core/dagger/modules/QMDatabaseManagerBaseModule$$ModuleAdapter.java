/*
 * Supplies the injection graph with one binding, keyed by the QMDatabaseManager class name, whose
 * value comes from the module's provider method fed with an Android Context drawn from the graph.
 * The adapter injects no types itself and includes BasicContextManagerModule. The nested binding
 * has to be attached to a linker before get is called, because get reads the Context binding that
 * attach stores.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of {@link Binding}s for the {@link QMDatabaseManagerBaseModule} module.
 */
public final class QMDatabaseManagerBaseModule$$ModuleAdapter extends ModuleAdapter<QMDatabaseManagerBaseModule> {
  private static final String[] INJECTS = {};
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {
      BasicContextManagerModule.class,
  };

  public QMDatabaseManagerBaseModule$$ModuleAdapter() {
    // Passes, in order, the module class, injects, static injections, overrides false, includes,
    // complete false so keys like Context may be left for other modules to bind, and library true.
    super(QMDatabaseManagerBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public QMDatabaseManagerBaseModule newModule() {
    return new QMDatabaseManagerBaseModule();
  }

  @Override public void getBindings(Map<String, Binding<?>> map, QMDatabaseManagerBaseModule module) {
    map.put("com.dralatix.core.database.QMDatabaseManager", new ProvideQPDatabaseManagerProvidesAdapter(module));
  }

  /**
   * A {@link Binding} implementation which resolves bindings in the
   * creation of the module's {@code com.dralatix.core.database.QMDatabaseManager} binding.
   */
  public static final class ProvideQPDatabaseManagerProvidesAdapter extends Binding<QMDatabaseManager> implements Provider<QMDatabaseManager> {
    private final QMDatabaseManagerBaseModule module;
    private Binding<Context> context;

    public ProvideQPDatabaseManagerProvidesAdapter(QMDatabaseManagerBaseModule module) {
      // The false third argument leaves the binding unscoped, so every get call runs the provider
      // method again; the last argument records which provider method owns this key.
      super("com.dralatix.core.database.QMDatabaseManager", null, false, "com.dralatix.core.dagger.modules.QMDatabaseManagerBaseModule.provideQPDatabaseManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", QMDatabaseManagerBaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public QMDatabaseManager get() {
      return module.provideQPDatabaseManager(context.get());
    }
  }
}

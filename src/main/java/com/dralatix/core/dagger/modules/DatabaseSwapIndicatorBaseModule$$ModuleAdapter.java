/*
 * Registers the single binding of DatabaseSwapIndicatorBaseModule with Dagger's object graph.
 * getBindings maps the QMSwapDatabaseIndicator key to a provides adapter. During linking, attach
 * on that adapter resolves its QMSwapDatabaseIndicatorCore dependency, and get then passes that
 * dependency's instance into the module's provider method. The module declares no injection
 * targets and includes BasicContextManagerModule. It is marked incomplete and a library, so it may
 * rely on bindings supplied elsewhere, and its binding may go unused without a validation error.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and loader of objects managed by dagger.
 *
 * This is a dagger-generated class that extends ModuleAdapter in order
 * to implement the actual module, {@link DatabaseSwapIndicatorBaseModule}.
 * Never edit this directly, as it is auto-generated code created from the
 * annotations in {@code DatabaseSwapIndicatorBaseModule}.
 */
public final class DatabaseSwapIndicatorBaseModule$$ModuleAdapter extends ModuleAdapter<DatabaseSwapIndicatorBaseModule> {
  private static final String[] INJECTS = {

  };
  private static final Class<?>[] STATIC_INJECTIONS = {

  };
  private static final Class<?>[] INCLUDES = {
      BasicContextManagerModule.class,
  };

  public DatabaseSwapIndicatorBaseModule$$ModuleAdapter() {
    // Positional flags: this module does not override other bindings, is not complete on its own,
    // and is a library.
    super(DatabaseSwapIndicatorBaseModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES,
        false /*complete*/,
        true /*library*/
    );
  }

  @Override
  public DatabaseSwapIndicatorBaseModule newModule() {
    return new DatabaseSwapIndicatorBaseModule();
  }

  @Override
  public void getBindings(Map<String, dagger.internal.Binding<?>> map, DatabaseSwapIndicatorBaseModule module) {
    map.put(
        "com.dralatix.core.database.QMSwapDatabaseIndicator",
        new ProvideQPSwapDatabaseIndicatorProvidesAdapter(module));
  }

  public static final class ProvideQPSwapDatabaseIndicatorProvidesAdapter
      extends Binding<QMSwapDatabaseIndicator>
      implements Provider<QMSwapDatabaseIndicator> {
    private final DatabaseSwapIndicatorBaseModule module;

    private Binding<QMSwapDatabaseIndicatorCore> qpSwapDatabaseIndicator;

    public ProvideQPSwapDatabaseIndicatorProvidesAdapter(DatabaseSwapIndicatorBaseModule module) {
      // The key is the fully qualified interface name. Null means there is no members-injection
      // key, false means the result is not cached as a singleton, and the last string names the
      // provider method for error messages.
      super("com.dralatix.core.database.QMSwapDatabaseIndicator", null, false, "com.dralatix.core.dagger.modules.DatabaseSwapIndicatorBaseModule.provideQPSwapDatabaseIndicator()");
      this.module = module;
      setLibrary(true);
    }

    @Override 
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The dependency is looked up by the concrete class's name, with this module as the
      // requester. Until this runs the field is null, so get works only after the linker has
      // attached this binding.
      qpSwapDatabaseIndicator = (Binding<QMSwapDatabaseIndicatorCore>) linker.requestBinding("com.dralatix.core.database.QMSwapDatabaseIndicatorCore", DatabaseSwapIndicatorBaseModule.class, getClass().getClassLoader());
    }

    @Override 
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(qpSwapDatabaseIndicator);
    }

    @Override 
    public QMSwapDatabaseIndicator get() {
      return module.provideQPSwapDatabaseIndicator(qpSwapDatabaseIndicator.get());
    }
  }
}

/*
 * Supplies the injection graph with one binding, keyed by the QMFileManager class name, that
 * builds its value by passing a QMFileManagerCore taken from the graph to the module's
 * provideQPFileManager. The adapter injects no types and includes BasicContextManagerModule.
 * attach must run before get, since get reads the core binding that attach stores, and
 * getDependencies reports that same binding so the graph links it first.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of {@link Binding}s for the {@link QMFileManagerBaseModule} module.
 */
public final class QMFileManagerBaseModule$$ModuleAdapter extends ModuleAdapter<QMFileManagerBaseModule> {
  private static final String[] INJECTS = {};
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {
      BasicContextManagerModule.class,
  };

  public QMFileManagerBaseModule$$ModuleAdapter() {
    // Overrides false, complete false so QMFileManagerCore may be bound by another module, and
    // library true.
    super(QMFileManagerBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public QMFileManagerBaseModule newModule() {
    return new QMFileManagerBaseModule();
  }

  @Override public void getBindings(Map<String, Binding<?>> map, QMFileManagerBaseModule module) {
    map.put("com.dralatix.core.tools.file.QMFileManager", new ProvideQPFileManagerProvidesAdapter(module));
  }

  /**
   * A {@link Binding} implementation which resolves bindings in the
   * creation of the module's {@code com.dralatix.core.tools.file.QMFileManager} binding.
   */
  public static final class ProvideQPFileManagerProvidesAdapter extends Binding<QMFileManager> implements Provider<QMFileManager> {
    private final QMFileManagerBaseModule module;
    private Binding<QMFileManagerCore> qpFileManager;

    public ProvideQPFileManagerProvidesAdapter(QMFileManagerBaseModule module) {
      // Unscoped (third argument false): each get call invokes the provider method afresh with the
      // current core instance.
      super("com.dralatix.core.tools.file.QMFileManager", null, false, "com.dralatix.core.dagger.modules.QMFileManagerBaseModule.provideQPFileManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Requests the core binding by its fully qualified class name, naming this module as the
      // requester; the cast to the typed binding is unchecked.
      qpFileManager = (Binding<QMFileManagerCore>) linker.requestBinding("com.dralatix.core.tools.file.QMFileManagerCore", QMFileManagerBaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(qpFileManager);
    }

    @Override public QMFileManager get() {
      return module.provideQPFileManager(qpFileManager.get());
    }
  }
}

/*
 * Binds QMComponentFactory under the @ForQuickEvent qualifier to the result of the module's
 * provideComponentFactory, which receives the QMComponentRegistryFactory binding's value.
 * QMQuickEventCoreImpl and QMComponentsXMLParser are listed for members injection. The provider
 * links its dependency in attach and leaves reuse of its result to the graph through the singleton
 * flag.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.QMComponentRegistryFactory;
import com.dralatix.core.configuration.QMComponentFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class ConferenceComponentFactoryModule$$ModuleAdapter extends ModuleAdapter<ConferenceComponentFactoryModule> {
  private static final String[] INJECTS = { "members/com.dralatix.quickstart.configuration.QMQuickEventCoreImpl", "members/com.dralatix.quickstart.configuration.QMComponentsXMLParser", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ConferenceComponentFactoryModule$$ModuleAdapter() {
    super(ConferenceComponentFactoryModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public ConferenceComponentFactoryModule newModule() {
    return new ConferenceComponentFactoryModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map, ConferenceComponentFactoryModule module) {
    // The "@...ForQuickEvent()/" prefix makes this a qualified key that only @ForQuickEvent
    // requests match, which keeps it apart from the @ForContainer factory bound by
    // ContainerComponentFactoryModule.
    map.put("@com.dralatix.core.dagger.qualifiers.ForQuickEvent()/com.dralatix.core.configuration.QMComponentFactory", new ProvideComponentFactoryProvidesAdapter(module));
  }

  public static final class ProvideComponentFactoryProvidesAdapter extends Binding<QMComponentFactory> implements Provider<QMComponentFactory> {
    private final ConferenceComponentFactoryModule module;

    private Binding<QMComponentRegistryFactory> qmComponentFactory;

    public ProvideComponentFactoryProvidesAdapter(ConferenceComponentFactoryModule module) {
      // The third argument true marks the binding as a singleton, so the graph creates one factory
      // and reuses it.
      super("@com.dralatix.core.dagger.qualifiers.ForQuickEvent()/com.dralatix.core.configuration.QMComponentFactory", null, true, "com.dralatix.core.dagger.modules.ConferenceComponentFactoryModule.provideComponentFactory()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Requested by the concrete class name with no qualifier, so QMComponentRegistryFactory must
      // be injectable or provided somewhere in the graph.
      qmComponentFactory = (Binding<QMComponentRegistryFactory>) linker.requestBinding("com.dralatix.conference.QMComponentRegistryFactory", ConferenceComponentFactoryModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(qmComponentFactory);
    }

    @Override
    public QMComponentFactory get() {
      // Pulls the registry factory only when this binding produces a value; with the singleton
      // flag that happens once per graph.
      return module.provideComponentFactory(qmComponentFactory.get());
    }
  }
}

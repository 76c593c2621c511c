/*
 * Binds QMComponentFactory under the @ForContainer qualifier to whatever the module's
 * provideComponentFactory returns when given the QMContainerComponentRegistryFactory binding's
 * value. Four classes are listed for members injection. The adapter matches the @ForQuickEvent one
 * except for the qualifier, the concrete factory and the injects list, so both factories can live
 * in one graph.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.QMContainerComponentRegistryFactory;
import com.dralatix.core.configuration.QMComponentFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class ContainerComponentFactoryModule$$ModuleAdapter extends ModuleAdapter<ContainerComponentFactoryModule> {
  /**
   * Covers the container quick event, both container component initializers and the container XML
   * parser.
   */
  private static final String[] INJECTS = { "members/com.dralatix.quickstart.configuration.QMContainerQuickEventImpl", "members/com.dralatix.core.configuration.QMContainerComponentInitializerCore", "members/com.dralatix.conference.QMContainerConferenceComponentInitializer", "members/com.dralatix.quickstart.configuration.QMComponentsContainerXMLParser", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ContainerComponentFactoryModule$$ModuleAdapter() {
    // complete is true, so the concrete factory and everything it needs must be resolvable from
    // this graph.
    super(ContainerComponentFactoryModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public ContainerComponentFactoryModule newModule() {
    return new ContainerComponentFactoryModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map, ContainerComponentFactoryModule module) {
    // Only injection points qualified with @ForContainer receive this factory; an unqualified
    // QMComponentFactory request does not match this key.
    map.put("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", new ProvideComponentFactoryProvidesAdapter(module));
  }

  public static final class ProvideComponentFactoryProvidesAdapter extends Binding<QMComponentFactory> implements Provider<QMComponentFactory> {
    private final ContainerComponentFactoryModule module;

    private Binding<QMContainerComponentRegistryFactory> qmComponentFactory;

    public ProvideComponentFactoryProvidesAdapter(ContainerComponentFactoryModule module) {
      // A singleton binding: after the first get, the graph hands out the same factory.
      super("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", null, true, "com.dralatix.core.dagger.modules.ContainerComponentFactoryModule.provideComponentFactory()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Looked up unqualified by the concrete class name; a resolution failure is reported against
      // ContainerComponentFactoryModule.
      qmComponentFactory = (Binding<QMContainerComponentRegistryFactory>) linker.requestBinding("com.dralatix.conference.QMContainerComponentRegistryFactory", ContainerComponentFactoryModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Registering the dependency lets the linker attach and check it before this binding is
      // used.
      getBindings.add(qmComponentFactory);
    }

    @Override
    public QMComponentFactory get() {
      // Unwraps the concrete factory and lets the module return it as the QMComponentFactory
      // interface.
      return module.provideComponentFactory(qmComponentFactory.get());
    }
  }
}

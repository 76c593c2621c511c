package com.dralatix.core.dagger.modules;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;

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
 * to implement the actual module, {@link NotifierBaseModule}.
 * Never edit this directly, as it is auto-generated code created from the
 * annotations in {@code NotifierBaseModule}.
 */
public final class NotifierBaseModule$$ModuleAdapter extends ModuleAdapter<NotifierBaseModule> {
  /**
   * Library module with no injects. It only contributes the Notifier binding.
   */
  private static final String[] INJECTS = {

  };
  private static final Class<?>[] STATIC_INJECTIONS = {

  };
  private static final Class<?>[] INCLUDES = {
      BasicContextManagerModule.class,
  };

  /**
   * Incomplete, so NotifierImpl may be unbound in this module. Library, so an unused Notifier
   * binding is not an error.
   */
  public NotifierBaseModule$$ModuleAdapter() {
    super(NotifierBaseModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES,
        false /*complete*/,
        true /*library*/
    );
  }

  @Override
  public NotifierBaseModule newModule() {
    return new NotifierBaseModule();
  }

  @Override
  public void getBindings(Map<String, dagger.internal.Binding<?>> map, NotifierBaseModule module) {
    map.put(
        "com.dralatix.core.tools.notification.Notifier",
        new ProvideNotifierProvidesAdapter(module));
  }

  public static final class ProvideNotifierProvidesAdapter
      extends Binding<Notifier>
      implements Provider<Notifier> {
    private final NotifierBaseModule module;

    private Binding<NotifierImpl> notifier;

    public ProvideNotifierProvidesAdapter(NotifierBaseModule module) {
      super("com.dralatix.core.tools.notification.Notifier", null, false, "com.dralatix.core.dagger.modules.NotifierBaseModule.provideNotifier()");
      this.module = module;
      setLibrary(true);
    }

    @Override 
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Resolved at link time from the graph this module is plugged into. The field stays null
      // until then.
      notifier = (Binding<NotifierImpl>) linker.requestBinding("com.dralatix.core.tools.notification.NotifierImpl", NotifierBaseModule.class, getClass().getClassLoader());
    }

    @Override 
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(notifier);
    }

    @Override 
    public Notifier get() {
      // Not a singleton binding. Every get calls the provider method with whatever the
      // NotifierImpl binding supplies.
      return module.provideNotifier(notifier.get());
    }
  }
}

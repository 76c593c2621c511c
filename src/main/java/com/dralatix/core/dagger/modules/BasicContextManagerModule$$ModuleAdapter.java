/*
 * Binds android.content.Context to BasicContextManagerModule's getApplicationContext and lists
 * QMApplication for members injection.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

public final class BasicContextManagerModule$$ModuleAdapter extends ModuleAdapter<BasicContextManagerModule> {
  private static final String[] INJECTS = { "members/com.dralatix.application.QMApplication", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BasicContextManagerModule$$ModuleAdapter() {
    // complete is false, so the graph tolerates dependencies this module cannot satisfy alone.
    // library is true, so bindings that nothing uses are not reported.
    super(BasicContextManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Nothing here overrides newModule, so this adapter never creates a BasicContextManagerModule
   * itself; the instance passed in must be supplied when the graph is built.
   */
  @Override
  public void getBindings(Map<String, Binding<?>> map, BasicContextManagerModule module) {
    map.put("android.content.Context", new GetApplicationContextProvidesAdapter(module));
  }

  public static final class GetApplicationContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final BasicContextManagerModule module;

    public GetApplicationContextProvidesAdapter(BasicContextManagerModule module) {
      super("android.content.Context", null, false, "com.dralatix.core.dagger.modules.BasicContextManagerModule.getApplicationContext()");
      this.module = module;
      // Marked as a library binding, so it is not flagged when nothing injects Context.
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.getApplicationContext();
    }
  }
}

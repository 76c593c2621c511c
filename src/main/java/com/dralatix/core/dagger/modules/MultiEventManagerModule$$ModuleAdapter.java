/*
 * Supplies Dagger with MultiEventManagerModule's configuration and its one binding. The
 * constructor passes the injection targets and flags to ModuleAdapter, newModule creates the
 * module instance, and getBindings registers an adapter whose get delegates straight to
 * provideMultiEventManager. That binding has no dependencies, so it needs no attach or
 * getDependencies step. The module is complete and not a library, so the graph expects the listed
 * targets' dependencies to be satisfiable, and its bindings get no library exemption from Dagger's
 * checks.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

/**
 * A manager of modules and loader of objects managed by dagger.
 *
 * This is a dagger-generated class that extends ModuleAdapter in order
 * to implement the actual module, {@link MultiEventManagerModule}.
 * Never edit this directly, as it is auto-generated code created from the
 * annotations in {@code MultiEventManagerModule}.
 */
public final class MultiEventManagerModule$$ModuleAdapter extends ModuleAdapter<MultiEventManagerModule> {
  /**
   * Each entry is a members-injection key, "members/" followed by a class name, one per class in
   * the module's injects list and in the same order. These are the types whose injected fields a
   * graph built with this module may fill.
   */
  private static final String[] INJECTS = {
      "members/com.dralatix.conference.ApplicationInitialLoadActivity",
      "members/com.dralatix.conference.start.AppStartupFlowActivity",
      "members/com.dralatix.conference.logon.view.LoginActivity",
      "members/com.dralatix.conference.start.MainDrawerActivity",
      "members/com.dralatix.conference.start.MainEventActivity",
      "members/com.dralatix.snap.MySnapEventPushUtil",
      "members/com.dralatix.qmactivity.MultiEventManagerAccessor",
      "members/com.dralatix.conference.quickmeetings.view.details.NewQuickMeetingActivity",
      "members/com.dralatix.core.conference.container.QMContainerComponent",
      "members/com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent",
      "members/com.dralatix.conference.pushmessaging.QMPushMessagingComponent",
      "members/com.dralatix.conference.core.user.QMUserManagerCore",
      "members/com.dralatix.receiver.ScreenReceiver",
      "members/com.dralatix.snap.SingleEventFragmentActivity",
      "members/com.dralatix.quickstart.service.SnapEventDownloadService",
      "members/com.dralatix.snap.SnapMainFragmentActivity",
      "members/com.dralatix.conference.SplashSnapEventLoadingActivity",
      "members/com.dralatix.conference.surveys.service.SurveyCallbackReceiver",
  };
  private static final Class<?>[] STATIC_INJECTIONS = {

  };
  private static final Class<?>[] INCLUDES = {

  };

  public MultiEventManagerModule$$ModuleAdapter() {
    super(MultiEventManagerModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES,
        true /*complete*/,
        false /*library*/
    );
  }

  @Override
  public MultiEventManagerModule newModule() {
    return new MultiEventManagerModule();
  }

  @Override
  public void getBindings(Map<String, dagger.internal.Binding<?>> map, MultiEventManagerModule module) {
    map.put(
        "com.dralatix.quickstart.configuration.QMMultiEventManager",
        new ProvideMultiEventManagerProvidesAdapter(module));
  }

  /**
   * Adapts the no-argument provider method to both Dagger's Binding and the javax.inject Provider
   * interface.
   */
  public static final class ProvideMultiEventManagerProvidesAdapter
      extends Binding<QMMultiEventManager>
      implements Provider<QMMultiEventManager> {
    private final MultiEventManagerModule module;

    public ProvideMultiEventManagerProvidesAdapter(MultiEventManagerModule module) {
      // False for singleton means the graph does not cache the returned manager, so each get calls
      // the provider method again.
      super("com.dralatix.quickstart.configuration.QMMultiEventManager", null, false, "com.dralatix.core.dagger.modules.MultiEventManagerModule.provideMultiEventManager()");
      this.module = module;
      setLibrary(false);
    }

    @Override 
    public QMMultiEventManager get() {
      return module.provideMultiEventManager();
    }
  }
}

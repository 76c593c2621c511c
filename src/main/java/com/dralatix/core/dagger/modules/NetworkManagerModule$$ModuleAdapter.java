/*
 * Wires NetworkManagerModule into Dagger's runtime graph. The constructor hands ModuleAdapter the
 * network helpers' members-injection keys, the two included modules and the complete, non-library
 * flags. getBindings registers three provides adapters keyed by Client, NetworkManagerInterface
 * and NetworkManagerLogLevel. During linking, attach on the two adapters with parameters looks up
 * their dependency bindings, and getDependencies reports them for graph validation. Each get then
 * fetches the dependency instance and passes it to the matching module method, while the log-level
 * adapter calls its method directly.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import retrofit.client.Client;

/**
 * A manager of modules and loader of objects managed by dagger.
 *
 * This is a dagger-generated class that extends ModuleAdapter in order
 * to implement the actual module, {@link NetworkManagerModule}.
 * Never edit this directly, as it is auto-generated code created from the
 * annotations in {@code NetworkManagerModule}.
 */
public final class NetworkManagerModule$$ModuleAdapter extends ModuleAdapter<NetworkManagerModule> {
  /**
   * Members-injection keys, one per helper class in the module's injects list and in the same
   * order. The graph may fill injected fields of these types.
   */
  private static final String[] INJECTS = {
      "members/com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl",
      "members/com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl",
      "members/com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl",
      "members/com.dralatix.core.tools.download.FileDownloadNetworkHelperImpl",
      "members/com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl",
      "members/com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl",
      "members/com.dralatix.quickstart.configuration.LocaleNetworkHelperImpl",
      "members/com.dralatix.conference.logon.service.LogonNetworkHelperImpl",
      "members/com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl",
      "members/com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl",
      "members/com.dralatix.conference.polls.service.PollsNetworkHelperImpl",
      "members/com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl",
      "members/com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl",
      "members/com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl",
      "members/com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl",
      "members/com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl",
      "members/com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl",
      "members/com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl",
      "members/com.dralatix.conference.settings.service.SettingsNetworkHelperImpl",
      "members/com.dralatix.conference.webview.service.WebNetworkHelperImpl",
  };
  private static final Class<?>[] STATIC_INJECTIONS = {

  };
  /**
   * Included modules contribute their bindings to any graph built from this module. These mirror
   * the annotation's includes, while the addsTo module does not appear here.
   */
  private static final Class<?>[] INCLUDES = {
      TrustedDomainBaseModule.class,
      WebserviceCacheManagerBaseDaggerModule.class,
  };

  public NetworkManagerModule$$ModuleAdapter() {
    super(NetworkManagerModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES,
        true /*complete*/,
        false /*library*/
    );
  }

  @Override
  public NetworkManagerModule newModule() {
    return new NetworkManagerModule();
  }

  /**
   * Each key is the fully qualified name of the provided type, so a request for that type resolves
   * to the adapter put here. A second put under the same key would replace the earlier adapter in
   * the map.
   */
  @Override
  public void getBindings(Map<String, dagger.internal.Binding<?>> map, NetworkManagerModule module) {
    map.put(
        "retrofit.client.Client",
        new ProvideClientInterfaceProvidesAdapter(module));
    map.put(
        "com.dralatix.core.networking.NetworkManagerInterface",
        new ProvideNetworkManagerCachingRetrofitProvidesAdapter(module));
    map.put(
        "com.dralatix.core.networking.NetworkManagerLogLevel",
        new ProvideLogLevelProvidesAdapter(module));
  }

  public static final class ProvideClientInterfaceProvidesAdapter
      extends Binding<Client>
      implements Provider<Client> {
    private final NetworkManagerModule module;

    /**
     * Null until attach runs, so get relies on the linker having attached this binding first.
     */
    private Binding<Context> context;

    public ProvideClientInterfaceProvidesAdapter(NetworkManagerModule module) {
      super("retrofit.client.Client", null, false, "com.dralatix.core.dagger.modules.NetworkManagerModule.provideClientInterface()");
      this.module = module;
      setLibrary(false);
    }

    @Override 
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Context is not provided by this module, so the request must be resolved from the rest of
      // the graph. This class's loader is passed for loading that binding.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", NetworkManagerModule.class, getClass().getClassLoader());
    }

    @Override 
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override 
    public Client get() {
      // Because this binding is not a singleton, a new Client is built on each call.
      return module.provideClientInterface(context.get());
    }
  }

  public static final class ProvideNetworkManagerCachingRetrofitProvidesAdapter
      extends Binding<NetworkManagerInterface>
      implements Provider<NetworkManagerInterface> {
    private final NetworkManagerModule module;

    private Binding<NetworkManagerCachingRetrofit> networkManagerCachingRetrofit;

    public ProvideNetworkManagerCachingRetrofitProvidesAdapter(NetworkManagerModule module) {
      // True here, unlike the other two adapters, matching @Singleton on the provider method: the
      // graph keeps the first NetworkManagerInterface returned and reuses it.
      super("com.dralatix.core.networking.NetworkManagerInterface", null, true, "com.dralatix.core.dagger.modules.NetworkManagerModule.provideNetworkManagerCachingRetrofit()");
      this.module = module;
      setLibrary(false);
    }

    @Override 
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      networkManagerCachingRetrofit = (Binding<NetworkManagerCachingRetrofit>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerCachingRetrofit", NetworkManagerModule.class, getClass().getClassLoader());
    }

    @Override 
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(networkManagerCachingRetrofit);
    }

    @Override 
    public NetworkManagerInterface get() {
      // The concrete NetworkManagerCachingRetrofit comes from its own binding and is returned
      // unchanged as the interface. Because this binding is cached, later requests get the same
      // object.
      return module.provideNetworkManagerCachingRetrofit(networkManagerCachingRetrofit.get());
    }
  }

  public static final class ProvideLogLevelProvidesAdapter
      extends Binding<NetworkManagerLogLevel>
      implements Provider<NetworkManagerLogLevel> {
    private final NetworkManagerModule module;

    public ProvideLogLevelProvidesAdapter(NetworkManagerModule module) {
      super("com.dralatix.core.networking.NetworkManagerLogLevel", null, false, "com.dralatix.core.dagger.modules.NetworkManagerModule.provideLogLevel()");
      this.module = module;
      setLibrary(false);
    }

    @Override 
    public NetworkManagerLogLevel get() {
      // There are no dependencies, so no attach step is needed, and each call builds a fresh
      // log-level holder.
      return module.provideLogLevel();
    }
  }
}

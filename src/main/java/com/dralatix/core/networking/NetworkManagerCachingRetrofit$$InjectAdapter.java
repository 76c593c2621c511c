/*
 * Dagger binding that builds NetworkManagerCachingRetrofit through its constructor. attach() must
 * run first: it resolves the Context, NetworkManagerRetrofit and WebServiceCacheManager bindings
 * from the Linker. getDependencies() reports those same three so the graph can check them, and
 * get() asks each for a value and passes them to the constructor.
 */
package com.dralatix.core.networking;

import android.content.Context;

import com.dralatix.webservice.WebServiceCacheManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing the com.dralatix.core.networking.NetworkManagerCachingRetrofit class.
 */
public final class NetworkManagerCachingRetrofit$$InjectAdapter extends Binding<NetworkManagerCachingRetrofit>
		implements Provider<NetworkManagerCachingRetrofit> {
	private Binding<Context> applicationContext;
	private Binding<NetworkManagerRetrofit> networkManagerRetrofit;
	private Binding<WebServiceCacheManager> cacheManager;

	public NetworkManagerCachingRetrofit$$InjectAdapter() {
		// The false flag marks the binding as not singleton, so each get() builds a new instance;
		// a members key is registered even though no member bindings are reported.
		super("com.dralatix.core.networking.NetworkManagerCachingRetrofit", "members/com.dralatix.core.networking.NetworkManagerCachingRetrofit", false, NetworkManagerCachingRetrofit.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	@Override public void attach(Linker linker) {
		applicationContext = (Binding<Context>) linker.requestBinding("android.content.Context", NetworkManagerCachingRetrofit.class, getClass().getClassLoader());
		networkManagerRetrofit = (Binding<NetworkManagerRetrofit>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerRetrofit", NetworkManagerCachingRetrofit.class, getClass().getClassLoader());
		cacheManager = (Binding<WebServiceCacheManager>) linker.requestBinding("com.dralatix.webservice.WebServiceCacheManager", NetworkManagerCachingRetrofit.class, getClass().getClassLoader());
	}

	/**
	 * Used internally to get dependencies at run time
	 * according to their dependency graph.
	 */
	@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Nothing goes into injectMembersBindings because the class receives all its dependencies
		// through the constructor.
		getBindings.add(applicationContext);
		getBindings.add(networkManagerRetrofit);
		getBindings.add(cacheManager);
	}

	@Override public NetworkManagerCachingRetrofit get() {
		// Arguments follow the constructor's parameter order; calling this before attach() fails
		// because the binding fields are still null.
		NetworkManagerCachingRetrofit result = new NetworkManagerCachingRetrofit(applicationContext.get(), networkManagerRetrofit.get(), cacheManager.get());
		return result;
	}
}

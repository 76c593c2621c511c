/*
 * Dagger binding that builds a SnapMainFragmentActivity and fills its injected members. attach
 * must run first: it resolves the QMMultiEventManager binding and the superclass members binding.
 * getDependencies reports both as members-injection dependencies, and injectMembers uses them to
 * set the field and then run the superclass injection.
 */
package com.dralatix.snap;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects the local fields needed by the SnapMainFragmentActivity
 */
public final class SnapMainFragmentActivity$$InjectAdapter extends Binding<SnapMainFragmentActivity> implements Provider<SnapMainFragmentActivity>, MembersInjector<SnapMainFragmentActivity> {
  private Binding<QMMultiEventManager> multiEventManager;
  private Binding<QMActionBarFragmentActivity> supertype;

  public SnapMainFragmentActivity$$InjectAdapter() {
    // Arguments are the provide key, the members key, a non-singleton flag and the class that
    // requires the binding.
    super("com.dralatix.snap.SnapMainFragmentActivity", "members/com.dralatix.snap.SnapMainFragmentActivity", false, SnapMainFragmentActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", SnapMainFragmentActivity.class, getClass().getClassLoader());
    // The superclass is requested as a members binding with the two extra flags, so that
    // QMActionBarFragmentActivity's own injected fields are filled through this adapter.
    supertype = (Binding<QMActionBarFragmentActivity>) linker.requestBinding("members/com.dralatix.qmactivity.QMActionBarFragmentActivity", SnapMainFragmentActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(multiEventManager);
    injectMembersBindings.add(supertype);
  }

  @Override public SnapMainFragmentActivity get() {
    SnapMainFragmentActivity result = new SnapMainFragmentActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SnapMainFragmentActivity object) {
    // Both bindings come from attach, so calling this before linking fails on a null binding.
    object.multiEventManager = multiEventManager.get();
    supertype.injectMembers(object);
  }
}

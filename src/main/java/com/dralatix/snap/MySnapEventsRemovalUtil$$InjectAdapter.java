/*
 * Dagger members-injection adapter for MySnapEventsRemovalUtil. attach looks up the bindings for
 * its three injected fields, and getDependencies reports them as members-injection dependencies.
 * injectMembers copies each binding's value into the target's package-visible fields of the same
 * names. attach must run before injectMembers, because the binding fields stay null until it does.
 */
package com.dralatix.snap;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A direct invocation implementation that injects a member's direct and
 * module-provided dependencies.
 */
public final class MySnapEventsRemovalUtil$$InjectAdapter extends Binding<MySnapEventsRemovalUtil> implements MembersInjector<MySnapEventsRemovalUtil> {
  private Binding<QMDatabaseEncryptionHelper> encryptionHelper;
  private Binding<QMMultiEventManager> multiEventManager;
  private Binding<QMDatabaseManager> qmDatabaseManager;

  /**
   * Creates a binding to a direct implementation.
   */
  public MySnapEventsRemovalUtil$$InjectAdapter() {
    // The provide key is null and only a members key is given, so this binding serves field
    // injection of an instance that already exists; false marks it as not a singleton.
    super(null, "members/com.dralatix.snap.MySnapEventsRemovalUtil", false, MySnapEventsRemovalUtil.class);
  }

  @Override public void attach(Linker linker) {
    encryptionHelper = (Binding<QMDatabaseEncryptionHelper>) linker.requestBinding("com.dralatix.core.database.QMDatabaseEncryptionHelper", MySnapEventsRemovalUtil.class, getClass().getClassLoader());
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", MySnapEventsRemovalUtil.class, getClass().getClassLoader());
    qmDatabaseManager = (Binding<QMDatabaseManager>) linker.requestBinding("com.dralatix.core.database.QMDatabaseManager", MySnapEventsRemovalUtil.class, getClass().getClassLoader());
  }

  /**
   * All three bindings go into injectMembersBindings and none into getBindings, since this binding
   * only fills fields and never constructs the target.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(encryptionHelper);
    injectMembersBindings.add(multiEventManager);
    injectMembersBindings.add(qmDatabaseManager);
  }

  @Override public void injectMembers(MySnapEventsRemovalUtil object) {
    object.encryptionHelper = encryptionHelper.get();
    object.multiEventManager = multiEventManager.get();
    object.qmDatabaseManager = qmDatabaseManager.get();
  }
}

package com.dralatix.conference;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that can inject {@link ApplicationInitialLoadActivity}'s fields. This binding also can inject into an instance
 * directly using {@link #injectMembers}. This can be convenient when an instance is constructed
 * by the Android framework, such as activities.
 */
public final class ApplicationInitialLoadActivity$$InjectAdapter extends
        Binding<ApplicationInitialLoadActivity> implements Provider<ApplicationInitialLoadActivity>,
        MembersInjector<ApplicationInitialLoadActivity> {
    /**
     * Null until attach has resolved it.
     */
    private Binding<QMMultiEventManager> multiEventManager;

    public ApplicationInitialLoadActivity$$InjectAdapter() {
        // The keys are built from the activity's fully qualified name. Moving or renaming the
        // class requires updating these strings.
        super("com.dralatix.conference.ApplicationInitialLoadActivity",
                "members/com.dralatix.conference.ApplicationInitialLoadActivity", false,
                ApplicationInitialLoadActivity.class);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Looked up by the manager's fully qualified name. This string must follow any rename of
        // QMMultiEventManager.
        multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding(
                "com.dralatix.quickstart.configuration.QMMultiEventManager", ApplicationInitialLoadActivity.class,
                getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The only dependency is the field injection. There are no constructor dependencies.
        injectMembersBindings.add(multiEventManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApplicationInitialLoadActivity get() {
        // Builds through the no-arg constructor. Activities created by Android instead go through
        // injectMembers.
        ApplicationInitialLoadActivity result = new ApplicationInitialLoadActivity();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(ApplicationInitialLoadActivity object) {
        // Requires attach to have run first.
        object.multiEventManager = multiEventManager.get();
    }
}

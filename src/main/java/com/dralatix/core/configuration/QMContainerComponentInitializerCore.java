package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.qualifiers.ForContainer;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Makes the components every container needs and that its application.xml did not list (at least
 * the container component, which the startup flow looks up by name).
 */
public class QMContainerComponentInitializerCore {

    @Inject
    @ForContainer
    QMComponentFactory componentFactory;

    /**
     * Names of the components a container must have. Subclasses add theirs to the super set.
     */
    protected Set<String> getRequiredComponentNames() {
        Set<String> names = new LinkedHashSet<String>();
        names.add(QMContainerComponent.getComponentName());
        return names;
    }

    /**
     * The required components not in presentNames, made by the container factory; their id is
     * their name.
     */
    public ArrayList<QMComponent> initializeMissingComponents(Context context, QMQuickEvent containerEvent,
                                                               Injector injector, Collection<String> presentNames) {
        ArrayList<QMComponent> created = new ArrayList<QMComponent>();
        if (componentFactory == null) {
            QL.with(this).key(QL.LOG_KEY.XML).e("No container component factory injected");
            return created;
        }
        for (String name : getRequiredComponentNames()) {
            if (presentNames.contains(name)) {
                continue;
            }
            QMComponent component = componentFactory.createQMComponent(context, containerEvent, injector, name);
            if (component instanceof QMComponentBase) {
                ((QMComponentBase) component).setComponentId(name);
            }
            if (component != null) {
                QL.with(this).key(QL.LOG_KEY.XML).i("Added required container component " + name);
                created.add(component);
            }
        }
        return created;
    }
}

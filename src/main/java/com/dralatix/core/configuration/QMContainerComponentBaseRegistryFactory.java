/*
 * Builds QMComponent instances for container screens from a component name, using an override map
 * first and then a class under com.dralatix.conference derived from the name and loaded
 * reflectively. The constructor always maps the container component's own name to
 * QMContainerComponent, then lets subclasses add entries through registerCustomComponents.
 * createQMComponent asks getComponentClass for the class, invokes its (Context, QMQuickEvent,
 * Injector) constructor and sets the requested name. A failed lookup or construction is logged and
 * gives null.
 */
package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class QMContainerComponentBaseRegistryFactory implements QMComponentFactory {

    private Map<String, Class> overrideRegistry = new HashMap<>();

    public QMContainerComponentBaseRegistryFactory() {
        // This runs before the hook, so a subclass can replace the container mapping by putting
        // the same key again, since a HashMap keeps the last value put.
        overrideRegistry.put(QMContainerComponent.getComponentName(), QMContainerComponent.class);
        registerCustomComponents(overrideRegistry);
    }

    /**
     * Empty by default, so every name except the container's goes through the naming convention.
     * It runs during construction, before subclass fields are set.
     */
    protected void registerCustomComponents(Map<String, Class> registry) {

    }

    @Override
    public QMComponent createQMComponent(
            Context context,
            QMQuickEvent qmQuickEvent,
            Injector injector,
            String componentName) {
        QMComponentBase qmComponent = null;

        // getComponentClass is protected, so a subclass override changes which class is built
        // here.
        Class<QMComponent> componentClass = this.getComponentClass(componentName);
        if (componentClass == null) {
            QL.with(this).key(QL.LOG_KEY.XML).w("Couldn't find QMComponent mapping for name - " + componentName);
        } else {
            try {
                Constructor constructor = componentClass.getConstructor(
                        new Class[]{Context.class, QMQuickEvent.class, Injector.class});
                // The cast is needed for setName; a QMComponent that is not a QMComponentBase
                // fails here and lands in the catch.
                qmComponent = (QMComponentBase) constructor.newInstance(
                        new Object[]{context, qmQuickEvent, injector});
                qmComponent.setName(componentName);
            } catch (Exception e) {
                QL.with(this).key(QL.LOG_KEY.XML).e("Couldn't find newInstance() method for component " + componentName, e);
            }
        }
        return qmComponent;
    }

    /**
     * A subclass may replace the whole lookup, but the override map stays private to this class.
     */
    protected Class<QMComponent> getComponentClass(String componentName) {
        Class classToReturn = overrideRegistry.get(componentName);

        if (classToReturn == null) {
            String normalizedComponentName = componentName.toLowerCase(Locale.ROOT).startsWith("weblink")?
                    QMWebViewComponent.getComponentName() :
                    componentName;
            // Unlike the non-container factory, only spaces are removed here; hyphens stay in the
            // name.
            normalizedComponentName = normalizedComponentName.replace(" ", "");

            String packageName = "com.dralatix.conference." + normalizedComponentName.toLowerCase(Locale.ROOT);
            // For example, "Event List" gives
            // com.dralatix.conference.eventlist.QMEventListComponent.
            String className = packageName + ".QM" + normalizedComponentName + "Component";
            try {
                classToReturn = Class.forName(className);
            } catch (Exception e) {
                QL.with(this).key("Parsing").w("Could not find " + className);
            }
        }
        return classToReturn;
    }

}

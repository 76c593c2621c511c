/*
 * Turns a component name into a QMComponent instance. An override map filled at construction is
 * checked first. Otherwise the name is normalized into a class under com.dralatix.conference and
 * loaded by reflection. createQMComponent gets the class from getComponentClass, calls its
 * (Context, QMQuickEvent, Injector) constructor and stamps the requested name on the result. A
 * failed lookup or construction is logged and returns null, but a null name throws
 * NullPointerException from getComponentClass.
 */
package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.category.QMCategorizedAttendeesComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class QMComponentBaseRegistryFactory implements QMComponentFactory {

    /**
     * Maps an exact component name to a class; an entry here wins over the naming convention in
     * getComponentClass. It is filled once, from the constructor.
     */
    private Map<String, Class> overrideRegistry = new HashMap<>();

    public QMComponentBaseRegistryFactory() {
        // A subclass override of registerCustomComponents runs here, before the subclass's own
        // field initializers and constructor body, so it must not rely on them.
        registerCustomComponents(overrideRegistry);
    }

    /**
     * The defaults send the attendee and exhibitor names to their categorized variants; an
     * override that does not call super drops both entries.
     */
    protected void registerCustomComponents(Map<String, Class> registry) {
        registry.put(QMAttendeesComponent.getComponentName(), QMCategorizedAttendeesComponent.class);
        registry.put(QMExhibitorsComponent.getComponentName(), QMCategorizedExhibitorsComponent.class);
    }

    @Override
    public QMComponent createQMComponent(
            Context context,
            QMQuickEvent qmQuickEvent,
            Injector injector,
            String componentName) {
        QMComponentBase qmComponent = null;

        Class<QMComponentBase> componentClass = this.getComponentClass(componentName);
        if (componentClass == null) {
            QL.with(this).key(QL.LOG_KEY.XML).w("Couldn't find QMComponent mapping for name - " + componentName);
        } else {
            try {
                // The class must declare a public constructor taking exactly (Context,
                // QMQuickEvent, Injector), because getConstructor finds only public ones; if none
                // exists, the catch below handles it.
                Constructor constructor = componentClass.getConstructor(
                        new Class[]{Context.class, QMQuickEvent.class, Injector.class});
                qmComponent = (QMComponentBase) constructor.newInstance(
                        new Object[]{context, qmQuickEvent, injector});
                // Stores the caller's original string, not the normalized form used to find the
                // class.
                qmComponent.setName(componentName);
            } catch (Exception e) {
                QL.with(this).key(QL.LOG_KEY.XML).e("Couldn't find newInstance() method for component " + componentName, e);
            }
        }
        return qmComponent;
    }

    private Class<QMComponentBase> getComponentClass(String componentName) {
        Class classToReturn = overrideRegistry.get(componentName);

        if (classToReturn == null) {
            // Any name starting with "weblink" in any case, such as "WebLink Agenda", is replaced
            // by the web view component's name; Locale.ROOT keeps this test the same whatever the
            // device language.
            String normalizedComponentName = componentName.toLowerCase(Locale.ROOT).startsWith("weblink")?
                    QMWebViewComponent.getComponentName() :
                    componentName;
            // Both spaces and hyphens are removed; the letters keep their case in the class name
            // but are lowercased for the package.
            normalizedComponentName = normalizedComponentName.replace(" ", "");
            normalizedComponentName = normalizedComponentName.replace("-", "");

            // For example, "Speaker-Notes List" becomes "SpeakerNotesList", which gives
            // com.dralatix.conference.speakernoteslist.QMSpeakerNotesListComponent.
            String packageName = "com.dralatix.conference." + normalizedComponentName.toLowerCase(Locale.ROOT);
            String className = packageName + ".QM" + normalizedComponentName + "Component";
            try {
                // A class absent at runtime only logs a warning and leaves classToReturn null,
                // which createQMComponent then reports.
                classToReturn = Class.forName(className);
            } catch (Exception e) {
                QL.with(this).key("Parsing").w("Could not find " + className);
            }
        }
        return classToReturn;
    }

}

/*
 * Turns the component elements of an event's XML into component objects for that event. parse
 * walks the node list in order and asks the injected factory for an object by each element's name
 * attribute. It passes objects that extend QMComponentBase to applyAttributes, which copies the
 * element's attributes and field children onto them. The factory must be injected before parse
 * runs. emptyToNull and parseBoolean are static helpers that QMGlobalsXMLParser also uses for its
 * own attributes.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.qualifiers.ForQuickEvent;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;

import javax.inject.Inject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds an event's components from its component elements:
 * <pre>
 * &lt;component name="Documents" id="documents" title="Documents" icon="ic_documents"
 *            url="" visible="true" login="false" analytics="Documents"&gt;
 *     &lt;field key="placeholder" value="bg_documents"/&gt;
 *     &lt;event key="details:primary" name="Document details"/&gt;
 * &lt;/component&gt;
 * </pre>
 * The name picks the class (through the component factory); components whose class is not found
 * are skipped. Event children are read by QMAnalyticsXMLParser.
 */
public class QMComponentsXMLParser {

    static final String ATTR_NAME = "name";
    static final String ATTR_ID = "id";
    static final String ATTR_TITLE = "title";
    static final String ATTR_ICON = "icon";
    static final String ATTR_URL = "url";
    static final String ATTR_VISIBLE = "visible";
    static final String ATTR_LOGIN = "login";
    static final String ATTR_ANALYTICS = "analytics";
    static final String ELEMENT_FIELD = "field";
    static final String ATTR_KEY = "key";
    static final String ATTR_VALUE = "value";

    /**
     * Set by objectGraph.inject on this parser and null otherwise, in which case parse returns no
     * components.
     */
    @Inject
    @ForQuickEvent
    QMComponentFactory componentFactory;

    /**
     * parse reads the factory through this method rather than the field, so a subclass override
     * decides which factory builds the components.
     */
    protected QMComponentFactory getComponentFactory() {
        return componentFactory;
    }

    /**
     * One component per element that the factory can make, in document order.
     */
    public ArrayList<QMComponent> parse(Context context, QMQuickEvent qmQuickEvent, Injector injector, NodeList componentNodes) {
        ArrayList<QMComponent> components = new ArrayList<QMComponent>();
        QMComponentFactory factory = getComponentFactory();
        // A missing factory or a null list gives an empty, non-null list, so callers can always
        // iterate the result.
        if (factory == null || componentNodes == null) {
            QL.with(this).key(QL.LOG_KEY.XML).e("No component factory or no component elements for " + qmQuickEvent.getAppId());
            return components;
        }
        for (int i = 0; i < componentNodes.getLength(); i++) {
            Node node = componentNodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element element = (Element) node;
            String name = element.getAttribute(ATTR_NAME);
            // getAttribute returns an empty string for a missing attribute, so this check catches
            // both absent and blank names.
            if (TextUtils.isEmpty(name)) {
                QL.with(this).key(QL.LOG_KEY.XML).w("Component element without a name skipped");
                continue;
            }
            QMComponent component = factory.createQMComponent(context, qmQuickEvent, injector, name);
            // A name the factory has no class for gives null, and the element is dropped without a
            // log entry.
            if (component == null) {
                continue;
            }
            // Components that do not extend QMComponentBase are still added, but without any id,
            // title, visibility or fields from the XML.
            if (component instanceof QMComponentBase) {
                applyAttributes((QMComponentBase) component, element);
            }
            components.add(component);
        }
        return components;
    }

    /**
     * Copies the element's attributes and field children onto the component. A missing id takes
     * the name; visible defaults to true and login to false.
     */
    protected void applyAttributes(QMComponentBase component, Element element) {
        String id = element.getAttribute(ATTR_ID);
        // Example: name="Documents" with no id gives the component id "Documents".
        component.setComponentId(TextUtils.isEmpty(id) ? element.getAttribute(ATTR_NAME) : id);
        component.setTitle(emptyToNull(element.getAttribute(ATTR_TITLE)));
        component.setIcon(emptyToNull(element.getAttribute(ATTR_ICON)));
        component.setUrl(emptyToNull(element.getAttribute(ATTR_URL)));
        component.setAnalyticsName(emptyToNull(element.getAttribute(ATTR_ANALYTICS)));
        component.setVisible(parseBoolean(element.getAttribute(ATTR_VISIBLE), true));
        component.setLoginRequired(parseBoolean(element.getAttribute(ATTR_LOGIN), false));

        // getElementsByTagName matches field elements at any depth below this component, not only
        // its direct children.
        NodeList fieldNodes = element.getElementsByTagName(ELEMENT_FIELD);
        for (int i = 0; i < fieldNodes.getLength(); i++) {
            Element field = (Element) fieldNodes.item(i);
            String key = field.getAttribute(ATTR_KEY);
            // Fields with an empty key are skipped. A repeated key reaches setField again, and an
            // empty value is passed as an empty string, not null.
            if (!TextUtils.isEmpty(key)) {
                component.setField(key, field.getAttribute(ATTR_VALUE));
            }
        }
    }

    /**
     * Maps a missing or blank attribute to null, because getAttribute returns an empty string
     * rather than null for a missing one.
     */
    static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    static boolean parseBoolean(String value, boolean defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // True only for "true" or "yes" in any case, or exactly "1". Example: "TRUE" gives true,
        // while "0" or "on" give false.
        return "true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value);
    }
}

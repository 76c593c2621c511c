/*
 * Turns layout DOM nodes into a table of home screen containers keyed by their position. parse
 * looks for the first given node that carries a platform attribute, gathers every "container"
 * element nested under it, and hands them to parseForPhone. parseForPhone builds one container per
 * element through createPhoneContainer, which reads the element's attributes and passes its first
 * "configs" element to createConfigs, where each "config" becomes a map of its attributes.
 * Failures are logged and then passed to ActivityUtility.killAppInDebug. parse returns a non-null
 * table even when nothing was parsed.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_TYPE;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * QMHomeScreenContainerParser Class for parsing the container tags found in the layouts
 * 
 * Layout Container
 *  <container platform="phone">
 *       <containers>
 *           <container key="A" type="QPReviewMessageList" name="A" ref="review">
 *               <configs>
 *                   <config key="value" value="default"/>
 *                   <config key="value1" value="review1"/>
 *               </configs>
 *           </container>
 *           <container key="B" type="QPReviewFeedback" name="B" ref="review2">
 *               <configs>
 *                   <config key="value3" value="default3"/>
 *                   <config key="value4" value="default4"/>
 *               </configs>
 *           </container>
 *       </containers>
 *  </container>
 */
public class QMHomeScreenContainerParser {

    /**
     * The class name serves as the log tag and is also quoted in the error messages.
     */
    private static final String TAG = QMHomeScreenContainerParser.class.getName();

    public QMHomeScreenContainerParser () {

    }

    /**
     * Every attribute name becomes a key with the attribute's text as its value. For example,
     * <config key="value" value="default"/> gives {key=value, value=default}, not {value=default}.
     */
    private Map<String, String> createChildConfig(NamedNodeMap attributes) {
        Map<String, String> configAttributes = new HashMap<String, String>();
        for (int x = 0; x < attributes.getLength(); x++) {
            Node node = attributes.item(x);
            QL.with(TAG).key(QL.LOG_KEY.XML).i(" ------- Mapping Key :" + node.getNodeName() + " -> Value :" + node.getNodeValue());
            configAttributes.put(node.getNodeName(), node.getNodeValue());
        }
        return configAttributes;
    }

    /**
     * Builds one map per config element, in document order. The cast holds because
     * getElementsByTagName only returns elements.
     */
    private ArrayList<Map<String, String>> createListOfConfigs(NodeList childConfigs) {
        ArrayList<Map<String, String>> listOfConfigs = new ArrayList<Map<String, String>>();
        for (int i = 0; i < childConfigs.getLength(); i++) {
            Element config = (Element) childConfigs.item(i);
            NamedNodeMap attributes = config.getAttributes();
            listOfConfigs.add(createChildConfig(attributes));
        }
        return listOfConfigs;
    }

    /**
     * Only the first "configs" element is read, and getElementsByTagName collects every "config"
     * nested anywhere below it. The result is null when there is no "configs" element or when
     * parsing throws, so setConfigs can receive null.
     */
    private ArrayList<Map<String, String>> createConfigs(NodeList configs) {
        ArrayList<Map<String, String>> listOfConfigs = null;
        try {
            QL.with(TAG).key(QL.LOG_KEY.XML).i(" - Configs Count: " + configs.getLength());
            if (configs.getLength() > 0) {
                Element childConfig = (Element) configs.item(0);
                NodeList childConfigs = childConfig.getElementsByTagName("config");
                QL.with(TAG).key(QL.LOG_KEY.XML).i(" - Config Count: " + childConfigs.getLength());
                listOfConfigs = createListOfConfigs(childConfigs);
            }
        } catch (Exception e) {
            QL.with(TAG).key(QL.LOG_KEY.XML).e("Failed Parsing '" + TAG + "' in the method 'parseConfigs'", e);
            ActivityUtility.killAppInDebug();
        }
        return listOfConfigs;
    }

    /**
     * Only the key, type, ref and name attributes are used, and any other attribute is logged and
     * ignored.
     */
    private QMHomeScreenContainer createPhoneContainer(NamedNodeMap attributes, NodeList configsNodeList) {
        QMHomeScreenContainer phoneContainer = new QMHomeScreenContainer();
        for (int j = 0; j < attributes.getLength(); j++) {
            Node attribute = attributes.item(j);
            QL.with(TAG).key(QL.LOG_KEY.XML).i(" ------- Mapping Key :" + attribute.getNodeName() + " -> Value :" + attribute.getNodeValue());
            if (attribute.getNodeName().equals("key")) {
                try {
                    // valueOf only accepts an exact constant name, so "a" does not match A. Any
                    // text that is not a constant name falls back to invalid.
                    phoneContainer.containerPosition = HOME_SCREEN_CONTAINER_POSITION_TYPE.valueOf(attribute.getNodeValue());
                } catch (Exception e) {
                    phoneContainer.containerPosition = HOME_SCREEN_CONTAINER_POSITION_TYPE.invalid;
                }
            } else if (attribute.getNodeName().equals("type")) {
                try {
                    // A type that is not a constant name becomes none.
                    phoneContainer.containerType = HOME_SCREEN_CONTAINER_TYPE.valueOf(attribute.getNodeValue());
                } catch (Exception e) {
                    phoneContainer.containerType = HOME_SCREEN_CONTAINER_TYPE.none;
                }
            } else if (attribute.getNodeName().equals("ref")) {
                phoneContainer.qpComponentId = attribute.getNodeValue();
            } else if (attribute.getNodeName().equals("name")) {
                phoneContainer.qpComponentName = attribute.getNodeValue();
            }
        }
        phoneContainer.setConfigs(createConfigs(configsNodeList));
        return phoneContainer;
    }

    private Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> parseForPhone(NodeList nodeList) {
        Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> mapOfHomeScreenContainers = new Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                QL.with(TAG).key(QL.LOG_KEY.XML).i(" - Container #: " + i);
                Element container = (Element) nodeList.item(i);
                // This searches every descendant of the container, but createConfigs only reads
                // the first match.
                NodeList configsNodeList = container.getElementsByTagName("configs");
                NamedNodeMap attributes = container.getAttributes();
                QMHomeScreenContainer phoneContainer = createPhoneContainer(attributes, configsNodeList);
                // Containers that share a position overwrite each other, so the last one wins. For
                // example, two containers with key="A" keep only the second, and all unparsable
                // keys share the single invalid entry. Hashtable rejects a null key, so a null
                // position throws here and the catch ends the loop, keeping the entries added so
                // far.
                mapOfHomeScreenContainers.put(phoneContainer.containerPosition, phoneContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QL.with(TAG).key(QL.LOG_KEY.XML).e("Failed Parsing '" + TAG + "' in the method 'parseForPhone'", e);
            ActivityUtility.killAppInDebug();
        }
        return mapOfHomeScreenContainers;
    }

    /**
     * Only the presence of a platform attribute is checked. The first node that has one is parsed
     * and the rest of the list is skipped.
     */
    public Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> parse(NodeList nodeList) {
        Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> mapOfHomeScreenContainers = null;
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                QL.with(TAG).key(QL.LOG_KEY.XML).i(" - Containers number : " + i);
                Element containersParentNode = (Element) nodeList.item(i);
                NodeList containersChildNodes = containersParentNode.getElementsByTagName("container");
                QL.with(TAG).key(QL.LOG_KEY.XML).i(" - Container count: " + containersChildNodes.getLength());

                NamedNodeMap containersAttributes = containersParentNode.getAttributes();
                Node platform = containersAttributes.getNamedItem("platform");

                if (platform != null) {
                    platform.getNodeValue();
                    ActivityUtility.isDeviceTablet();
                    QL.with(TAG).key(QL.LOG_KEY.XML).i(" - Container type: " + HOME_SCREEN_TYPE.mobile.name());
                    mapOfHomeScreenContainers = parseForPhone(containersChildNodes);
                    break;
                }
            }
        } catch (Exception e) {
            QL.tag(TAG).e("Failed Parsing '" + TAG + "' in the method 'parse'", e);
            ActivityUtility.killAppInDebug();
        }
        // The table is still null when no node has a platform attribute or when an exception came
        // first. Replacing it with an empty table spares callers a null check.
        if (mapOfHomeScreenContainers == null) {
            mapOfHomeScreenContainers = new Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();
        }
        return mapOfHomeScreenContainers;
    }
}

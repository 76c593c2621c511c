/*
 * Fills a QMLayout from three node lists. Icon elements become QMIcon objects stored by id in the
 * layout's component icon map. Splash elements set the portrait and landscape splash values, and
 * background elements set the background from their portrait attribute. All three loops share one
 * try, so the first exception stops the remaining parsing, and the partly filled layout is
 * returned after logging and killAppInDebug.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses the layout icon, splash and background nodes
 */
public class QMLayoutXMLParser {

    private final static String ICON = "icon";
    private final static String ID = "id";
    private final static String ORDER = "order";
    private final static String PORTRAIT = "portrait";
    private final static String LANDSCAPE = "landscape";
    private final static String BACKGROUND = "background";
    private final static String SPLASH = "splash";

    public QMLayout parse(NodeList nodeList, NodeList splashNodeList, NodeList backgroundNodeList) {
        QMLayout qmLayout = new QMLayout();

        QL.with(this).i("Parsing layouts for app ");
        try {

            for (int i = 0; i < nodeList.getLength(); i++) {

                Element component = (Element) nodeList.item(i);
                NamedNodeMap attributes = component.getAttributes();
                QMIcon qmIcon = new QMIcon();

                for (int x = 0; x < attributes.getLength(); x++) {
                    Node node = attributes.item(x);
                    if (node.getNodeName().equals(ICON)) {
                        qmIcon.setIcon(node.getNodeValue());
                    } else if (node.getNodeName().equals(ORDER)) {
                        String val = node.getNodeValue();
                        // parseInt throws for text such as "1.5" or "". The catch below then
                        // abandons the remaining icons and the splash and background lists.
                        qmIcon.setOrder(Integer.parseInt(val));
                    } else if (node.getNodeName().equals(ID)) {
                        qmIcon.setId(node.getNodeValue());
                    }
                }
                // Icons with the same id replace each other, so the last one in the list is kept.
                qmLayout.getComponentIcons().put(qmIcon.getId(), qmIcon);
            }

            // When there are several splash elements, later ones overwrite the values set by
            // earlier ones.
            for (int i = 0; i < splashNodeList.getLength(); i++) {

                Element component = (Element) splashNodeList.item(i);
                NamedNodeMap attributes = component.getAttributes();

                for (int x = 0; x < attributes.getLength(); x++) {
                    Node node = attributes.item(x);
                    if (node.getNodeName().equals(PORTRAIT)) {
                        qmLayout.setSplashPortrait(node.getNodeValue());
                    } else if (node.getNodeName().equals(LANDSCAPE)) {
                        qmLayout.setSplashLandscape(node.getNodeValue());
                    }
                }
            }

            for (int i = 0; i < backgroundNodeList.getLength(); i++) {
                Element component = (Element) backgroundNodeList.item(i);
                NamedNodeMap attributes = component.getAttributes();

                for (int x = 0; x < attributes.getLength(); x++) {
                    Node node = attributes.item(x);
                    // Only the portrait attribute sets the background, and any other attribute is
                    // ignored.
                    if (node.getNodeName().equals(PORTRAIT)) {
                        qmLayout.setBackground(node.getNodeValue());
                    }
                }
            }

        } catch (Exception e) {
            QL.with(this).e("Failed Parsing 'Layouts' in the method 'parse'", e);
            ActivityUtility.killAppInDebug();
        }

        return qmLayout;
    }

}

/*
 * Reads an application.xml document into an event object and its components. Both public parse
 * methods follow the same order. They load the DOM, create and inject the event, fill its settings
 * with readApplication, and fix its app id and artifacts folder. Then they build components with
 * an injected components parser, add them, and call setupComponents last, so every component is
 * registered before setup runs. The container path prefers a verified downloaded copy and adds the
 * required components its XML lacks. The event path reads only the downloaded file and throws when
 * it is absent.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.conference.QMContainerConferenceComponentInitializer;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;

import dagger.ObjectGraph;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses an application.xml into an event: the container's (an updated copy in the container's
 * AppRoot, else the one in assets) or a downloaded event's (its AppRoot). The format:
 * <pre>
 * &lt;application appId="…" appShortName="…" version="1.0" appType="container|event"
 *              containerEnabled="true" singleEventAppId="" baseUrl="…" localeEnabled="true"
 *              globalLogin="false" settingsEnabled="true" messagingAvailable="false"
 *              bannerAdEnabled="false" databaseUpdateThreshold="ms" databasePollInterval="ms"
 *              eventLocation="" eventDate="" timezone="" analyticsURLFull=""&gt;
 *   &lt;rpcs url="default RPC url"&gt;&lt;rpc name="getStatus" url="…"/&gt;…&lt;/rpcs&gt;
 *   &lt;locales&gt;&lt;locale code="en_US" default="true"/&gt;…&lt;/locales&gt;
 *   &lt;style primaryRGBColor="#RRGGBB" … (QMStyleSheet.STYLE_* names)/&gt;
 *   &lt;layout&gt;
 *     &lt;icon id="componentId" icon="name" order="1"/&gt;…
 *     &lt;splash portrait="name" landscape="name"/&gt;
 *     &lt;background portrait="name"/&gt;
 *     &lt;container platform="phone"&gt;&lt;containers&gt;&lt;container key="A" …/&gt;&lt;/containers&gt;&lt;/container&gt;
 *   &lt;/layout&gt;
 *   &lt;components&gt;&lt;component name="…" id="…"&gt;…&lt;/component&gt;…&lt;/components&gt;
 * &lt;/application&gt;
 * </pre>
 */
public class QMGlobalsXMLParser {

    /**
     * This name is looked up both in an event's AppRoot folder and in the app's assets.
     */
    public static final String APPLICATION_XML = "application.xml";

    /** Used when the container's XML names no app id. */
    public static final String DEFAULT_CONTAINER_APP_ID = "container";

    /**
     * Tag names are matched anywhere in the document. For example, both the layout's container
     * element and those nested under containers reach the home-screen parser.
     */
    static final String ELEMENT_APPLICATION = "application";
    static final String ELEMENT_RPC = "rpc";
    static final String ELEMENT_RPCS = "rpcs";
    static final String ELEMENT_LOCALE = "locale";
    static final String ELEMENT_STYLE = "style";
    static final String ELEMENT_ICON = "icon";
    static final String ELEMENT_SPLASH = "splash";
    static final String ELEMENT_BACKGROUND = "background";
    static final String ELEMENT_CONTAINER = "container";
    static final String ELEMENT_COMPONENT = "component";

    /**
     * Only its app id is read, as the fallback when the application element names none. It may be
     * null.
     */
    private final QMContext qmContext;

    /**
     * The context the event is loaded for gives the app id when the XML names none. Context and
     * injector come again with each parse call (with the application's graph), so they are not
     * kept here.
     */
    public QMGlobalsXMLParser(Context context, QMContext qmContext, Injector injector) {
        this.qmContext = qmContext;
    }

    /**
     * The container event, registered with the manager under its app id as well.
     */
    public QMContainerQuickEvent parseContainerQuickEvent(Context context, ObjectGraph objectGraph,
                                                         QMMultiEventManager multiEventManager) throws Exception {
        // When the manager gives an empty container id, loading skips the downloaded copy and
        // reads the assets directly.
        Document doc = loadContainerDocument(context, multiEventManager.getContainerAppId());
        Element application = getApplicationElement(doc);

        QMContainerQuickEventImpl container = new QMContainerQuickEventImpl(context, objectGraph);
        // Injected before readApplication and the components, so the event's injected fields are
        // in place before anything reads them.
        objectGraph.inject(container);
        readApplication(doc, application, container);
        // readApplication leaves the id null when neither the XML nor the constructor's QMContext
        // gives one, and the container then takes DEFAULT_CONTAINER_APP_ID.
        if (TextUtils.isEmpty(container.getAppId())) {
            container.setAppId(DEFAULT_CONTAINER_APP_ID);
        }
        container.setContainerEnabled(QMComponentsXMLParser.parseBoolean(application.getAttribute("containerEnabled"), true));
        // Set only after the id is final, because the folder path is derived from it.
        container.setArtifactsFolder(QMQuickEventCoreImpl.getFolderPath(context, container.getAppId(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts));

        QMComponentsContainerXMLParser componentsParser = new QMComponentsContainerXMLParser();
        // Injected before parse so the graph fills its fields, such as the factory that parse
        // reads.
        objectGraph.inject(componentsParser);
        // The container is passed both as the event and as the injector that the factory receives.
        ArrayList<QMComponent> components = componentsParser.parse(context, container, container, doc.getElementsByTagName(ELEMENT_COMPONENT));

        // Components every container needs but the XML left out.
        QMContainerConferenceComponentInitializer initializer = new QMContainerConferenceComponentInitializer();
        objectGraph.inject(initializer);
        // Names of the parsed components, which let the initializer tell which required ones are
        // absent.
        Set<String> names = new HashSet<String>();
        for (QMComponent component : components) {
            names.add(component.getName());
        }
        // Added after the parsed ones, so they come last in the component list and in the
        // insertion-ordered maps.
        components.addAll(initializer.initializeMissingComponents(context, container, container, names));

        for (QMComponent component : components) {
            container.addComponent(component);
        }
        // Called only once every component, parsed or added, is registered, so one component's
        // onPostSetup can find the others.
        container.setupComponents(context);

        // Registered in the map too, so lookups by the container's id find it.
        multiEventManager.setQuickEvent(container);
        QL.with(this).key(QL.LOG_KEY.XML).i("Parsed container " + container.getAppId() + " with " + components.size() + " components");
        return container;
    }

    /**
     * The event appId, from its downloaded application.xml. The app id is the folder's, whatever
     * the XML says.
     */
    public QMQuickEvent parseConferenceQuickEvent(Context context, ObjectGraph objectGraph,
                                                 QMMultiEventManager multiEventManager, String appId) throws Exception {
        QMFileManager fileManager = new QMFileManagerCore(context);
        // The path comes from the folder's app id, never from anything in the XML.
        File xmlFile = fileManager.getFile(new QMContext(appId), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);
        if (!xmlFile.exists()) {
            throw new FileNotFoundException("No application.xml for event " + appId + " at " + xmlFile.getAbsolutePath());
        }
        // parseDocument closes this stream whether or not parsing succeeds.
        Document doc = parseDocument(new FileInputStream(xmlFile));
        Element application = getApplicationElement(doc);

        QMQuickEventCoreImpl event = new QMQuickEventCoreImpl(context, objectGraph);
        objectGraph.inject(event);
        readApplication(doc, application, event);
        // Example: for folder id "abc", an XML naming "xyz" is logged and reset to "abc". When the
        // XML names no id, an id taken from the constructor's context, or a null id, is
        // overwritten the same way.
        if (!appId.equals(event.getAppId())) {
            QL.with(this).key(QL.LOG_KEY.XML).w("application.xml of " + appId + " names app id " + event.getAppId());
            event.setAppId(appId);
        }
        // Only downloaded events record the file's modification time. The container leaves it at
        // 0.
        event.setAppXmlModTime(xmlFile.lastModified());
        event.setArtifactsFolder(QMQuickEventCoreImpl.getFolderPath(context, appId, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts));

        QMComponentsXMLParser componentsParser = new QMComponentsXMLParser();
        objectGraph.inject(componentsParser);
        // This path uses the plain components parser and, unlike the container path, adds no
        // missing components.
        ArrayList<QMComponent> components = componentsParser.parse(context, event, event, doc.getElementsByTagName(ELEMENT_COMPONENT));
        for (QMComponent component : components) {
            event.addComponent(component);
        }
        event.setupComponents(context);
        QL.with(this).key(QL.LOG_KEY.XML).i("Parsed event " + appId + " with " + components.size() + " components");
        return event;
    }

    /**
     * The container's updated application.xml when one was downloaded and is valid, else the one
     * shipped in assets.
     */
    Document loadContainerDocument(Context context, String containerAppId) throws Exception {
        if (!TextUtils.isEmpty(containerAppId)) {
            File updated = new QMFileManagerCore(context).getFile(new QMContext(containerAppId),
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);
            // A downloaded copy is used only if it exists and QMApplicationXMLVerifier accepts it.
            // Otherwise the shipped asset is parsed, so a rejected download never replaces it.
            if (updated.exists() && new QMApplicationXMLVerifier().parseVerification(updated.getAbsolutePath())) {
                return parseDocument(new FileInputStream(updated));
            }
        }
        // Throws if the asset cannot be opened, and the parse methods pass the exception on.
        return parseDocument(context.getAssets().open(APPLICATION_XML));
    }

    /**
     * Parses and closes the stream, with external entities off.
     */
    static Document parseDocument(InputStream inputStream) throws Exception {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // With external entities off, the XML cannot pull in outside files. A parser that
                // rejects these features is still used, with only the remaining setting applied.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // parser does not support these features
            }
            // Entity references stay as nodes instead of being replaced by their text.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(inputStream);
            // Merges adjacent text nodes and drops empty ones under the root element.
            doc.getDocumentElement().normalize();
            return doc;
        } finally {
            // Closes the stream both on success and on any exception.
            inputStream.close();
        }
    }

    static Element getApplicationElement(Document doc) throws Exception {
        // Searches the whole document, so the application element need not be the root. Only the
        // first match is used.
        NodeList applications = doc.getElementsByTagName(ELEMENT_APPLICATION);
        if (applications.getLength() == 0) {
            throw new IllegalArgumentException("application.xml has no application element");
        }
        return (Element) applications.item(0);
    }

    /**
     * Settings, RPC URLs, locales, style, layout, home-screen containers and analytics names.
     */
    void readApplication(Document doc, Element application, QMQuickEventCoreImpl event) {
        String appId = application.getAttribute("appId");
        // The id is taken from the XML's appId first, then from the constructor's QMContext, and
        // is null otherwise.
        if (TextUtils.isEmpty(appId) && qmContext != null) {
            appId = qmContext.getAppId();
        }
        event.setAppId(TextUtils.isEmpty(appId) ? null : appId);
        // Unlike singleEventAppId and baseUrl, plain string settings such as this keep an empty
        // string for a missing attribute.
        event.setAppShortName(application.getAttribute("appShortName"));
        // Example: version="2.5" gives 2.5, while a missing or non-numeric version gives 0.
        event.setVersion(parseFloat(application.getAttribute("version")));
        event.setAppType(application.getAttribute("appType"));
        event.setSingleEventAppId(QMComponentsXMLParser.emptyToNull(application.getAttribute("singleEventAppId")));
        event.setBaseUrl(QMComponentsXMLParser.emptyToNull(application.getAttribute("baseUrl")));
        event.setEventLocation(application.getAttribute("eventLocation"));
        event.setEventDate(application.getAttribute("eventDate"));
        event.setTimezone(application.getAttribute("timezone"));
        // These defaults match the event's field defaults: locale and settings are on, while
        // banner ads, global login and messaging are off.
        event.setLocaleEnabled(QMComponentsXMLParser.parseBoolean(application.getAttribute("localeEnabled"), true));
        event.setBannerAdEnabled(QMComponentsXMLParser.parseBoolean(application.getAttribute("bannerAdEnabled"), false));
        event.setGlobalLogin(QMComponentsXMLParser.parseBoolean(application.getAttribute("globalLogin"), false));
        event.setSettingsEnabled(QMComponentsXMLParser.parseBoolean(application.getAttribute("settingsEnabled"), true));
        event.setMessagingAvailable(QMComponentsXMLParser.parseBoolean(application.getAttribute("messagingAvailable"), false));
        // Only whole numbers are kept. "1800000" stays as is, while "30.5" or a missing value
        // become 0.
        event.setDatabaseUpdateThreshold(parseLong(application.getAttribute("databaseUpdateThreshold")));
        event.setDatabasePollInterval(parseLong(application.getAttribute("databasePollInterval")));
        event.setAnalyticsUrlFull(QMComponentsXMLParser.emptyToNull(application.getAttribute("analyticsURLFull")));

        readRPCs(doc, event);
        readLocales(doc, event);
        // The style sheet must already exist on the event, and the event's constructor creates it.
        readStyle(doc, event.getStyleSheet());

        // The layout reads every icon, splash and background element in the document.
        event.setLayout(new QMLayoutXMLParser().parse(doc.getElementsByTagName(ELEMENT_ICON),
                doc.getElementsByTagName(ELEMENT_SPLASH), doc.getElementsByTagName(ELEMENT_BACKGROUND)));
        event.setHomeScreenContainers(new QMHomeScreenContainerParser().parse(doc.getElementsByTagName(ELEMENT_CONTAINER)));
        // Analytics names come from the same component elements that the components parser reads.
        event.setAnalytics(new QMAnalyticsXMLParser().parse(doc.getElementsByTagName(ELEMENT_COMPONENT)));
    }

    private void readRPCs(Document doc, QMQuickEventCoreImpl event) {
        NodeList rpcsNodes = doc.getElementsByTagName(ELEMENT_RPCS);
        // Only the first rpcs element supplies the default URL, and a blank url attribute leaves
        // it null.
        if (rpcsNodes.getLength() > 0) {
            event.setDefaultRpcUrl(QMComponentsXMLParser.emptyToNull(((Element) rpcsNodes.item(0)).getAttribute("url")));
        }
        NodeList rpcNodes = doc.getElementsByTagName(ELEMENT_RPC);
        for (int i = 0; i < rpcNodes.getLength(); i++) {
            Element rpc = (Element) rpcNodes.item(i);
            String name = rpc.getAttribute("name");
            String url = rpc.getAttribute("url");
            // An rpc needs both a name and a url. A repeated name keeps the later url.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                event.putRPCUrl(name, url);
            }
        }
    }

    private void readLocales(Document doc, QMQuickEventCoreImpl event) {
        NodeList localeNodes = doc.getElementsByTagName(ELEMENT_LOCALE);
        for (int i = 0; i < localeNodes.getLength(); i++) {
            Element locale = (Element) localeNodes.item(i);
            String code = locale.getAttribute("code");
            if (!TextUtils.isEmpty(code)) {
                // A default of "true", "1" or "yes" marks the locale as a default. Without it, the
                // code still joins the locale list.
                event.putLocale(code, QMComponentsXMLParser.parseBoolean(locale.getAttribute("default"), false));
            }
        }
    }

    /**
     * The style element's colour attributes, named by the QMStyleSheet.STYLE_* keys. A colour
     * that does not parse keeps the default and is logged.
     */
    void readStyle(Document doc, QMStyleSheet styleSheet) {
        NodeList styleNodes = doc.getElementsByTagName(ELEMENT_STYLE);
        // Every style element is read, so a later one overwrites colours an earlier one set.
        for (int i = 0; i < styleNodes.getLength(); i++) {
            NamedNodeMap attributes = styleNodes.item(i).getAttributes();
            for (int x = 0; x < attributes.getLength(); x++) {
                Node attribute = attributes.item(x);
                // Each attribute is applied on its own, so one bad colour is logged and the rest
                // still apply.
                try {
                    applyStyle(styleSheet, attribute.getNodeName(), attribute.getNodeValue());
                } catch (Exception e) {
                    QL.with(this).key(QL.LOG_KEY.XML).w("Bad style value " + attribute.getNodeName() + "=" + attribute.getNodeValue());
                }
            }
        }
    }

    /**
     * Maps a style attribute name to its setter. Names outside the STYLE_* keys are ignored.
     */
    static void applyStyle(QMStyleSheet styleSheet, String key, String value) {
        if (QMStyleSheet.STYLE_PRIMARY_RGB_COLOR.equals(key)) {
            styleSheet.setPrimaryColor(value);
        } else if (QMStyleSheet.STYLE_SECONDARY_RGB_COLOR.equals(key)) {
            styleSheet.setSecondaryColor(value);
        } else if (QMStyleSheet.STYLE_TERTIARY_RGB_COLOR.equals(key)) {
            styleSheet.setTertiaryColor(value);
        } else if (QMStyleSheet.STYLE_QUATERNARY_RGB_COLOR.equals(key)) {
            styleSheet.setQuaternaryColor(value);
        } else if (QMStyleSheet.STYLE_QUINARY_RGB_COLOR.equals(key)) {
            styleSheet.setQuinaryColor(value);
        } else if (QMStyleSheet.STYLE_NAVIGATION_BACKGROUND_RGB_COLOR.equals(key)) {
            styleSheet.setNavigationBackgroundColor(value);
        } else if (QMStyleSheet.STYLE_NAVIGATION_TEXT_RGB_COLOR.equals(key)) {
            styleSheet.setNavigationTextColor(value);
        } else if (QMStyleSheet.STYLE_BAR_TINT_RGB_COLOR.equals(key)) {
            styleSheet.setBarTintColor(value);
        } else if (QMStyleSheet.STYLE_BACKGROUND_DEFAULT_RGB_COLOR.equals(key)) {
            styleSheet.setBackgroundColor(value);
        }
    }

    static float parseFloat(String value) {
        try {
            // Empty input skips parsing, and unparsable input falls back to 0 the same way.
            return TextUtils.isEmpty(value) ? 0f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

/*
 * Holds one event's parsed configuration and the objects built from it. QMGlobalsXMLParser fills
 * it through the package-private setters, registers components with addComponent, and then calls
 * setupComponents. That runs each component's setup, then each onPostSetup, and starts the data
 * update scheduler once. addComponent keeps one list and two maps in step, and clearParsedXML
 * empties them together. Helpers, DAOs and managers are made on first call in synchronized
 * getters, mostly from getQMContext and the locale manager. reset discards the user manager,
 * localer and DAOs so they are rebuilt, and tearDown stops the scheduler and tears the components
 * down.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.analytics.QMAnalyticsHelperImpl;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.dao.AnalyticsDAOImpl;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.DataUpdateScheduler;
import com.dralatix.core.conference.update.DataUpdateSchedulerImpl;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.qualifiers.ForQuickEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE;
import com.dralatix.quickstart.configuration.event.OnQuickEventExitAndClearedEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import dagger.ObjectGraph;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * An event parsed from its application.xml (QMGlobalsXMLParser): settings, RPC URLs, locales,
 * style, layout, analytics names and components. It injects through the application's graph, and
 * makes its DAOs, helpers and managers on first use.
 */
public class QMQuickEventCoreImpl implements QMQuickEvent {

    /**
     * Set by objectGraph.inject(event) during parsing. getQMComponentFactory returns it, while the
     * container subclass returns its own factory instead.
     */
    @Inject
    @ForQuickEvent
    QMComponentFactory componentFactory;

    protected final Context context;
    /**
     * Used by inject and returned by getObjectGraph, so helpers made on first use get their fields
     * from the same graph.
     */
    private final ObjectGraph objectGraph;

    /**
     * Replaced whenever setAppId runs, and made on the first getQMContext call if setAppId never
     * ran.
     */
    private QMContext qmContext;
    private String appId;
    private String appShortName;
    private float version;
    private String appType;
    private String singleEventAppId;
    private String baseUrl;
    private String eventLocation;
    private String eventDate;
    private String timezone;
    /**
     * These defaults equal the parser's defaults for missing localeEnabled and settingsEnabled
     * attributes.
     */
    private boolean localeEnabled = true;
    private boolean bannerAdEnabled;
    private boolean globalLogin;
    private boolean settingsEnabled = true;
    private boolean messagingAvailable;
    /**
     * Millisecond values from the XML, 0 when absent or not a whole number.
     */
    private long databaseUpdateThreshold;
    private long databasePollInterval;
    /**
     * Last-modified time of a downloaded event's application.xml. It stays 0 for the container,
     * which never sets it.
     */
    private long appXmlModTime;
    private String artifactsFolder;

    private String defaultRpcUrl;
    private String analyticsUrlFull;
    /**
     * Maps an RPC name to its URL. Names missing here resolve to defaultRpcUrl in getRPCUrl.
     */
    private final Map<String, String> rpcUrls = new HashMap<String, String>();
    /**
     * Insertion-ordered so locale codes keep document order. defaultLocales holds the subset
     * marked as default.
     */
    private final Map<String, String> locales = new LinkedHashMap<String, String>();
    private final Map<String, String> defaultLocales = new LinkedHashMap<String, String>();
    private Map<String, HashMap<String, String>> analytics = new HashMap<String, HashMap<String, String>>();
    /**
     * This is a Hashtable, so a null position key would throw, which is why
     * getHomeScreenContainerByPosition checks for null first.
     */
    private Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> homeScreenContainers =
            new Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();
    private QMLayout layout = new QMLayout();
    private QMStyleSheet styleSheet;

    /**
     * The list keeps document order for iteration, and the two maps below index the same
     * components by name and by id.
     */
    private final ArrayList<QMComponent> components = new ArrayList<QMComponent>();
    private final Map<String, QMComponent> componentsByName = new LinkedHashMap<String, QMComponent>();
    private final Map<String, QMComponent> componentsById = new LinkedHashMap<String, QMComponent>();

    private Localer localer;
    private QMUserManager userManager;
    private QMLocaleManager localeManager;
    private QPicQMContext qPicContext;
    private QMAnalyticsHelper analyticsHelper;
    private AnalyticsDAO analyticsDAO;
    private LastServerUpdateDAO lastServerUpdateDAO;
    private QMDataUpdateManager dataUpdateManager;
    private DataUpdateScheduler dataUpdateScheduler;
    private DataUpdateNetworkHelper dataUpdateNetworkHelper;
    private FileDownloader fileDownloader;
    private QMRPCLogBuilder rpcLogBuilder;

    public QMQuickEventCoreImpl(Context context, ObjectGraph objectGraph) {
        // Stores the application context, so the event does not keep an Activity alive. A null
        // context stays null, and the drawable getters then return null.
        this.context = context == null ? null : context.getApplicationContext();
        this.objectGraph = objectGraph;
        // Made before any parsing, because readStyle writes colours onto this sheet. Colours the
        // XML omits keep whatever init set.
        this.styleSheet = new QMStyleSheet();
        this.styleSheet.init();
    }

    // <editor-fold desc="Injector">
    @Override
    public void inject(Object object) {
        objectGraph.inject(object);
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }
    // </editor-fold>

    // <editor-fold desc="Values set by the parser">
    void setAppId(String appId) {
        this.appId = appId;
        // The context is rebuilt with the new id, but objects already made from the old context,
        // such as the locale manager or DAOs, are kept.
        this.qmContext = new QMContext(appId);
    }

    void setAppShortName(String appShortName) {
        this.appShortName = appShortName;
    }

    void setVersion(float version) {
        this.version = version;
    }

    void setAppType(String appType) {
        this.appType = appType;
    }

    void setSingleEventAppId(String singleEventAppId) {
        this.singleEventAppId = singleEventAppId;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    void setLocaleEnabled(boolean localeEnabled) {
        this.localeEnabled = localeEnabled;
    }

    void setBannerAdEnabled(boolean bannerAdEnabled) {
        this.bannerAdEnabled = bannerAdEnabled;
    }

    void setGlobalLogin(boolean globalLogin) {
        this.globalLogin = globalLogin;
    }

    void setSettingsEnabled(boolean settingsEnabled) {
        this.settingsEnabled = settingsEnabled;
    }

    void setMessagingAvailable(boolean messagingAvailable) {
        this.messagingAvailable = messagingAvailable;
    }

    void setDatabaseUpdateThreshold(long databaseUpdateThreshold) {
        this.databaseUpdateThreshold = databaseUpdateThreshold;
    }

    void setDatabasePollInterval(long databasePollInterval) {
        this.databasePollInterval = databasePollInterval;
    }

    void setAppXmlModTime(long appXmlModTime) {
        this.appXmlModTime = appXmlModTime;
    }

    void setArtifactsFolder(String artifactsFolder) {
        this.artifactsFolder = artifactsFolder;
    }

    void setDefaultRpcUrl(String defaultRpcUrl) {
        this.defaultRpcUrl = defaultRpcUrl;
    }

    void setAnalyticsUrlFull(String analyticsUrlFull) {
        this.analyticsUrlFull = analyticsUrlFull;
    }

    void putRPCUrl(String rpcName, String url) {
        rpcUrls.put(rpcName, url);
    }

    void putLocale(String code, boolean isDefault) {
        // Each code maps to itself, so a repeated code collapses to one entry. A later non-default
        // entry does not remove an earlier default mark.
        locales.put(code, code);
        if (isDefault) {
            defaultLocales.put(code, code);
        }
    }

    void setAnalytics(Map<String, HashMap<String, String>> analytics) {
        this.analytics = analytics;
    }

    void setHomeScreenContainers(Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> homeScreenContainers) {
        this.homeScreenContainers = homeScreenContainers;
    }

    void setLayout(QMLayout layout) {
        this.layout = layout;
    }

    /**
     * Registers a component by name and id, in document order. A repeated name or id keeps the
     * later component in that map.
     */
    void addComponent(QMComponent component) {
        // Components with no name or id stay in the list but cannot be found through that map.
        components.add(component);
        if (component.getName() != null) {
            componentsByName.put(component.getName(), component);
        }
        if (component.getComponentId() != null) {
            componentsById.put(component.getComponentId(), component);
        }
    }
    // </editor-fold>

    // <editor-fold desc="Lifecycle">
    /**
     * Runs setup on every component, then onPostSetup on every component, so a component may read
     * another one's setup in onPostSetup.
     */
    void setupComponents(Context ctx) {
        // Loops over a copy, so a change to the list during setup cannot break the loop.
        for (QMComponent component : new ArrayList<QMComponent>(components)) {
            // A failing component is logged and skipped. The others are still set up, and
            // onPostSetup still runs.
            try {
                component.setup(ctx);
            } catch (Exception e) {
                QL.with(this).key(QL.LOG_KEY.XML).e("Setup failed for component " + component.getName(), e);
            }
        }
        onPostSetup();
    }

    @Override
    public void onPostSetup() {
        for (QMComponent component : new ArrayList<QMComponent>(components)) {
            try {
                // Receives the stored application context, whereas setup receives the context the
                // parser passed in.
                component.onPostSetup(context);
            } catch (Exception e) {
                QL.with(this).key(QL.LOG_KEY.XML).e("Post setup failed for component " + component.getName(), e);
            }
        }
        // periodic data updates while the event is loaded; the first tick comes one period (30 min) on
        if (dataUpdateScheduler == null) {
            // Made only when none exists, so a repeated onPostSetup does not start a second
            // scheduler. tearDown nulls the field so a later call can start a new one. The
            // scheduler drives the data update manager, which is made on first use.
            dataUpdateScheduler = new DataUpdateSchedulerImpl(getDataUpdateManager(), this);
            dataUpdateScheduler.startSchedulerWithDelay(30);
        }
    }

    @Override
    public void clearParsedXML() {
        // Empties the parsed collections but keeps the scalar settings, the default RPC URL, the
        // style sheet and every helper already made.
        components.clear();
        componentsByName.clear();
        componentsById.clear();
        rpcUrls.clear();
        locales.clear();
        defaultLocales.clear();
        // Replaced rather than cleared, because these are the objects the parsers handed in
        // through the setters.
        analytics = new HashMap<String, HashMap<String, String>>();
        homeScreenContainers = new Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();
        layout = new QMLayout();
    }

    /**
     * Drops what was made from the event's data (user, localer, DAOs), so it is made again from the
     * current locale and databases on next use, and tells that the event was left (its id is
     * cleared, so the startup flow restarts from the container).
     */
    @Override
    public void reset() {
        QMEventBus.getInstance().post(new OnQuickEventExitAndClearedEvent());
        // Only these four fields are dropped. The locale manager, data update manager, scheduler
        // and other helpers are kept.
        userManager = null;
        localer = null;
        analyticsDAO = null;
        lastServerUpdateDAO = null;
        for (QMComponent component : new ArrayList<QMComponent>(components)) {
            try {
                // Each component refreshes in turn, and one failure is logged without stopping the
                // rest.
                component.refresh();
            } catch (Exception e) {
                QL.with(this).e("Refresh failed for component " + component.getName(), e);
            }
        }
    }

    @Override
    public void tearDown() {
        // Stopped and cleared first, so onPostSetup can start a new scheduler if the event is set
        // up again.
        if (dataUpdateScheduler != null) {
            dataUpdateScheduler.stopScheduler();
            dataUpdateScheduler = null;
        }
        for (QMComponent component : new ArrayList<QMComponent>(components)) {
            try {
                component.tearDown();
            } catch (Exception e) {
                QL.with(this).e("Tear down failed for component " + component.getName(), e);
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Components">
    @Override
    public Map<String, QMComponent> getQMComponentsByName() {
        // Returns the live map, not a copy, so changes made by callers change the event's own
        // index. The id map and the component list below behave the same way.
        return componentsByName;
    }

    @Override
    public Map<String, QMComponent> getQMComponentsById() {
        return componentsById;
    }

    @Override
    public ArrayList<QMComponent> getQMComponents() {
        return components;
    }

    @Override
    public int getVisibleComponentSize() {
        // Example: three components, one of which reports not visible, give 2.
        int count = 0;
        for (QMComponent component : components) {
            if (component.isVisible()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public QMComponent getComponentFirstVisible() {
        // Returns the first visible component in document order, and null when none is visible or
        // the list is empty.
        for (QMComponent component : components) {
            if (component.isVisible()) {
                return component;
            }
        }
        return null;
    }

    @Override
    public QMStartComponent getQPStartComponent() {
        // Returns the first QMStartComponent in document order, or null.
        for (QMComponent component : components) {
            if (component instanceof QMStartComponent) {
                return (QMStartComponent) component;
            }
        }
        return null;
    }

    @Override
    public QMComponentFactory getQMComponentFactory() {
        return componentFactory;
    }

    @Override
    public QMHomeScreenContainer getHomeScreenContainerByPosition(HOME_SCREEN_CONTAINER_POSITION_TYPE position) {
        // A null position returns null here, since Hashtable.get rejects a null key.
        return position == null ? null : homeScreenContainers.get(position);
    }
    // </editor-fold>

    // <editor-fold desc="Settings">
    @Override
    public long getDatabaseUpdateThreshold() {
        return databaseUpdateThreshold;
    }

    @Override
    public long getDatabasePollInterval() {
        return databasePollInterval;
    }

    @Override
    public long getAppXmlModTime() {
        return appXmlModTime;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppShortName() {
        return appShortName;
    }

    @Override
    public float getVersion() {
        return version;
    }

    /**
     * The event locale that matches the device locale (full code first, then language), or null.
     */
    @Override
    public String getSnapAppAvailableLocale() {
        Locale device = Locale.getDefault();
        String full = device.toString();
        // Locale.toString gives the language_COUNTRY form, such as en_US, which is compared as is.
        if (locales.containsKey(full)) {
            return full;
        }
        // Example: on device locale fr_CA with event locales en_US and fr_FR, there is no exact
        // match, and language fr then matches fr_FR through the fr_ prefix. When several codes
        // share the language, document order decides.
        for (String code : locales.keySet()) {
            if (code.equals(device.getLanguage()) || code.startsWith(device.getLanguage() + "_")) {
                return code;
            }
        }
        return null;
    }

    @Override
    public String getAppType() {
        return appType;
    }

    @Override
    public Drawable getSplash() {
        // Only the portrait splash name is used. A null layout, an empty name or a missing context
        // give null.
        String splash = layout == null ? null : layout.getSplashPortrait();
        if (TextUtils.isEmpty(splash) || context == null) {
            return null;
        }
        return DrawableUtility.getDrawable(context, splash, 0, this);
    }

    @Override
    public Drawable getDefaultBackground() {
        String background = layout == null ? null : layout.getBackground();
        if (TextUtils.isEmpty(background) || context == null) {
            return null;
        }
        return DrawableUtility.getDrawable(context, background, 0, this);
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public Map<String, HashMap<String, String>> getAnalytics() {
        return analytics;
    }

    /**
     * Locale codes of the event (code to code), in document order.
     */
    @Override
    public Map<String, String> getLocales() {
        return locales;
    }

    @Override
    public Map<String, String> getDefaultLocales() {
        return defaultLocales;
    }

    @Override
    public String getEventLocation() {
        return eventLocation;
    }

    @Override
    public String getEventDate() {
        return eventDate;
    }

    @Override
    public String getTimezone() {
        return timezone;
    }

    @Override
    public boolean isLocaleEnabled() {
        return localeEnabled;
    }

    @Override
    public QMLayout getLayout() {
        return layout;
    }

    @Override
    public boolean isBannerAdEnabled() {
        return bannerAdEnabled;
    }

    @Override
    public String getSingleEventAppId() {
        return singleEventAppId;
    }

    @Override
    public String getArtifactsFolder() {
        return artifactsFolder;
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        return styleSheet;
    }

    @Override
    public boolean isMessagingAvailable() {
        return messagingAvailable;
    }

    @Override
    public boolean isGlobalLogin() {
        return globalLogin;
    }

    @Override
    public boolean isSettingsEnabled() {
        return settingsEnabled;
    }
    // </editor-fold>

    // <editor-fold desc="RPC URLs">
    /**
     * The URL the XML gives this RPC name, else the event's default RPC URL (JSON-RPC carries the
     * method in the body, so one endpoint serves every method).
     */
    @Override
    public String getRPCUrl(String rpcName) {
        // Null or unknown names, and names mapped to an empty URL, fall back to defaultRpcUrl,
        // which is itself null when the XML gives none.
        String url = rpcName == null ? null : rpcUrls.get(rpcName);
        return TextUtils.isEmpty(url) ? defaultRpcUrl : url;
    }

    /**
     * "scheme://host[:port]/" of the RPC's URL, or null.
     */
    @Override
    public String getRPCUrlBase(String rpcName) {
        String url = getRPCUrl(rpcName);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URL parsed = new URL(url);
            // getPort is -1 when the URL names no port, leaving only scheme, host and a slash.
            // Example: a URL on port 8443 with some path keeps ":8443", and the path is dropped.
            String port = parsed.getPort() == -1 ? "" : ":" + parsed.getPort();
            return parsed.getProtocol() + "://" + parsed.getHost() + port + "/";
        } catch (Exception e) {
            QL.with(this).w("Malformed RPC url " + url + " for " + rpcName);
            return null;
        }
    }

    @Override
    public String getAnalyticsUrl() {
        // Uses the same fallback as any RPC, so it returns the default URL when the XML has no
        // analytics rpc.
        return getRPCUrl(RPC_URL_ANALYTICS);
    }

    @Override
    public String getAnalyticsUrlFull() {
        return analyticsUrlFull;
    }

    @Override
    public String getQSAnalyticsUrlBase() {
        return getRPCUrlBase(RPC_URL_ANALYTICS);
    }
    // </editor-fold>

    // <editor-fold desc="Made on first use">
    @Override
    public QMContext getQMContext() {
        // Covers an event whose setAppId never ran. The context then holds whatever appId is,
        // possibly null.
        if (qmContext == null) {
            qmContext = new QMContext(appId);
        }
        return qmContext;
    }

    @Override
    public QMLocaleAccessor getQMLocaleAccessor() {
        // The locale manager doubles as the accessor, so both calls share one instance.
        return getQMEventLocaleManager();
    }

    @Override
    public synchronized QMLocaleManager getQMEventLocaleManager() {
        if (localeManager == null) {
            localeManager = new QMLocaleManagerCore(getQMContext());
        }
        return localeManager;
    }

    @Override
    public void setLocaler(Localer localer) {
        this.localer = localer;
    }

    @Override
    public synchronized Localer getLocaler() {
        if (localer == null) {
            localer = new Localer(getQMContext(), getQMEventLocaleManager());
        }
        return localer;
    }

    @Override
    public void setQMUserManager(QMUserManager qmUserManager) {
        this.userManager = qmUserManager;
    }

    /**
     * The user of the event's UserInfoDB for the selected locale.
     */
    @Override
    public synchronized QMUserManager getQMUserManager() {
        if (userManager == null) {
            // Built for the locale selected at first use. A later locale change takes effect only
            // after reset clears this field.
            QMDBContext dbContext = new QMDBContext(appId, getQMEventLocaleManager().getSelectedLocale());
            userManager = new QMUserManagerCore(dbContext, this);
        }
        return userManager;
    }

    @Override
    public synchronized QPicQMContext getQPicContext() {
        if (qPicContext == null) {
            qPicContext = new QPicQMContext();
        }
        return qPicContext;
    }

    @Override
    public synchronized QMAnalyticsHelper getQPAnalyticsHelper() {
        if (analyticsHelper == null) {
            QMAnalyticsHelperImpl helper = new QMAnalyticsHelperImpl(this);
            // Injected before it is stored, so the field never holds an uninjected helper. If
            // inject throws, the field stays null and the next call tries again.
            inject(helper);
            analyticsHelper = helper;
        }
        return analyticsHelper;
    }

    @Override
    public synchronized AnalyticsDAO getAnalyticsDAO() {
        if (analyticsDAO == null) {
            analyticsDAO = new AnalyticsDAOImpl(getQMContext(), getQMEventLocaleManager());
        }
        return analyticsDAO;
    }

    @Override
    public synchronized LastServerUpdateDAO getLastServerUpdateDAO() {
        if (lastServerUpdateDAO == null) {
            lastServerUpdateDAO = new LastServerUpdateDAOImpl(getQMContext(), getQMEventLocaleManager());
        }
        return lastServerUpdateDAO;
    }

    @Override
    public synchronized QMDataUpdateManager getDataUpdateManager() {
        if (dataUpdateManager == null) {
            // The event fills all five constructor arguments itself, in each role the constructor
            // asks for.
            dataUpdateManager = new QMDataUpdateManagerImpl(this, this, this, this, this);
        }
        return dataUpdateManager;
    }

    @Override
    public synchronized DataUpdateNetworkHelper getDataUpdateNetworkHelper() {
        if (dataUpdateNetworkHelper == null) {
            DataUpdateNetworkHelperImpl helper = new DataUpdateNetworkHelperImpl(this);
            inject(helper);
            dataUpdateNetworkHelper = helper;
        }
        return dataUpdateNetworkHelper;
    }

    @Override
    public synchronized FileDownloader getFileDownloader() {
        if (fileDownloader == null) {
            fileDownloader = new FileDownloader(this);
        }
        return fileDownloader;
    }

    @Override
    public synchronized QMRPCLogBuilder getRPCLogBuilder() {
        if (rpcLogBuilder == null) {
            rpcLogBuilder = new QMRPCLogBuilder(this);
        }
        return rpcLogBuilder;
    }
    // </editor-fold>

    /**
     * The event's folder of the given type, e.g. its artifacts.
     */
    static String getFolderPath(Context context, String appId, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE folderType) {
        // Static, so the parser can compute the path from a final app id before it stores the path
        // on the event.
        QMFileManager fileManager = new QMFileManagerCore(context);
        return fileManager.getFile(new QMContext(appId), folderType, null).getAbsolutePath();
    }

    @Override
    public String toString() {
        // Example: an event with id abc prints as QMQuickEventCoreImpl[abc], and a subclass prints
        // its own simple name.
        return getClass().getSimpleName() + "[" + appId + "]";
    }
}

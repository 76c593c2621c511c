/*
 * Declares the read access to a parsed event's configuration: its components, app id and names,
 * URLs, locales, layout, style sheet, analytics settings and home screen containers. It also has
 * lifecycle calls such as reset, tearDown and onPostSetup. The interface extends several provider
 * interfaces and Injector, so one event object also acts as the source for those helpers.
 * QMMultiEventManagerImpl stores events by getAppId and asks them for their locale manager.
 */
package com.dralatix.quickstart.configuration;

import android.graphics.drawable.Drawable;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE;
import com.dralatix.quickstart.configuration.event.QMAnalyticsHelperProvider;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The accessor for a parsed event's configuration data points
 */
public interface QMQuickEvent extends QMContextProvider, BasicDAOProvider, QMBasicNetworkHelperProvider, QMDataUpdateHelperProvider, QMAnalyticsHelperProvider, Injector {
    /**
     * RPC name of the analytics endpoint.
     */
    public static final String RPC_URL_ANALYTICS = "analyticsURL";

    public void clearParsedXML();

    public abstract void setLocaler(Localer localer);

    public void reset();

    public void tearDown();

    public void onPostSetup();

    public Map<String, QMComponent> getQMComponentsByName();

    public Map<String, QMComponent> getQMComponentsById();

    public ArrayList<QMComponent> getQMComponents();

    public int getVisibleComponentSize();

    public long getDatabaseUpdateThreshold();

    public long getDatabasePollInterval();

    public long getAppXmlModTime();

    /**
     * QMMultiEventManagerImpl uses this value as the key of its event map, and an empty value
     * makes setQuickEvent reject the event.
     */
    public String getAppId();

    public String getAppShortName();

    public float getVersion();

    public String getSnapAppAvailableLocale();

    public String getAppType();

    public Drawable getSplash();

    public String getBaseUrl();

    public Map<String, HashMap<String, String>> getAnalytics();

    public Map<String, String> getLocales();

    public Map<String, String> getDefaultLocales();

    public String getEventLocation();

    public String getEventDate();

    public String getTimezone();

    public boolean isLocaleEnabled();

    public QMLayout getLayout();

    public Drawable getDefaultBackground();

    public boolean isBannerAdEnabled();

    public Localer getLocaler();

    public void setQMUserManager(QMUserManager qmUserManager);

    public QMUserManager getQMUserManager();

    public String getRPCUrl(String rpcName);

    public String getSingleEventAppId();

    public QPicQMContext getQPicContext();

    public String getArtifactsFolder();

    public QMStartComponent getQPStartComponent();

    public String getRPCUrlBase(String rpcName);

    public QMStyleSheet getStyleSheet();

    public QMComponent getComponentFirstVisible();

    public String getAnalyticsUrl();

    public boolean isMessagingAvailable();

    public String getAnalyticsUrlFull();

    public String getQSAnalyticsUrlBase();

    public boolean isGlobalLogin();

    public boolean isSettingsEnabled();

    /**
     * Takes the same position enum that QMHomeScreenContainerParser uses as the keys of its table.
     */
    public QMHomeScreenContainer getHomeScreenContainerByPosition(HOME_SCREEN_CONTAINER_POSITION_TYPE qpHomeScreenContainerPositionType);
    
    /**
     * A null result makes QMMultiEventManagerImpl.getQMLocaleManager fall back to a new
     * QMLocaleManagerCore for the app id.
     */
    public QMLocaleManager getQMEventLocaleManager();

	QMComponentFactory getQMComponentFactory();
    
}

package com.dralatix.utility;

import com.dralatix.core.QMContext;

import java.util.Set;

/**
 * Manager class for the QM shared preferences.
 */
public interface QMSharedPreferenceManager {

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public void putStringSharedPreferences(QMContext qmContext, String key,
                                           String value);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public void putStringSetSharedPreferences(QMContext qmContext, String key,
                                              Set<String> values);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public void putIntSharedPreferences(QMContext qmContext, String key,
                                        int value);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public void putLongSharedPreferences(QMContext qmContext, String key,
                                         long value);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public void putFloatSharedPreferences(QMContext qmContext, String key,
                                          float value);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public void putBooleanSharedPreferences(QMContext qmContext, String key,
                                            boolean value);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public String getStringSharedPreferences(QMContext qmContext, String key,
                                             String defaultValue);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public Set<String> getStringSetSharedPreferences(QMContext qmContext,
                                                     String key);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public int getIntSharedPreferences(QMContext qmContext, String key,
                                       int defaultValue);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public long getLongSharedPreferences(QMContext qmContext, String key,
                                         long defaultValue);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public float getFloatSharedPreferences(QMContext qmContext, String key,
                                           float defaultValue);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public boolean getBooleanSharedPreferences(QMContext qmContext,
                                               String key, boolean defaultValue);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public boolean containsKey(QMContext qmContext, String key);

    /**
     * {@link com.dralatix.core.QMContext} harness.
     *
     * @param qmContext
     *                  The {@code QMContext} under which to harness the operation.
     */
    public void removeKey(QMContext qmContext, String key);

    /**
     * The constants below are key names, not values. Stored keys come from these exact strings,
     * encrypted first when enableEncryption is on. Editing any string, even a misspelling, makes
     * an existing install lose the value saved under the old key.
     */
    public static final String CONTAINER_APP_ID = "containerAppId";

    public static final String SHARED_PREFERENCE_IS_FIRST_TIME_ON_ACTIVITY_RESULT = "firstOnActivityResult";

    /**
     * These three time-zone keys are stored and read independently. Writing one leaves the others
     * as they were.
     */
    public static final String SP_TIMEZONE = "globalTimeZone";
    public static final String SP_TIME_ZONE_FROM_QUICKSTART = "timeZoneFromQuickstartCMS";
    public static final String SP_TIME_ZONE_CANDIDATE = "globalTimeZoneCandidate";

    public static final String SP_NESTED_APP_LOGGED_INEVENT = "nestedAppLoggedIntoAnotherEvent";

    public static final String SP_LAST_MEETING_UPDATES_TIME_STAMP = "LastMeetingUpdateTimeStamp";
    /**
     * "Lastp" is part of the stored key and must stay as spelled.
     */
    public static final String SP_SPEAKOUT_LAST_UPDATE_TIMESTAMP = "speakoutLastpUpdateTimeStamp";

    public static final String SP_ISTABLET = "deviceIsTablet";

    public static final String SP_SETTING_DEV_SHOW_DRAWER_MAIN_EVENTS = "settingDev_showDrawerMainEvent";
    public static final String SP_SETTING_DEV_SHOW_LOCALE_KEY = "settingDev_showLocaleKey";

    /**
     * "Avaialble" is part of the stored key and must stay as spelled.
     */
    public static final String SP_PIXELS_AVAILABLE_FOR_MAIN_ICONS = "pixelsAvaialble";
    public static final String SP_APPLICATION_XML_MOST_RECENT_VERSION_NUMBER = "applicationXMLMostRecentVersion";

    public static final String SP_APPLICATION_HAS_ENCRYPTED_DB = "applicationHasDoneInitialDBEncryption";

    /**
     * This value ends in "_", unlike the plain keys around it.
     */
    public static final String SP_DATABASE_ENCRYPTED_PREFIX = "dbEncrypted_";
    /**
     * "Vintag" is part of the stored key and must stay as spelled.
     */
    public static final String SP_DATABASE_SWAP_NEW_VINTAGE_TIME_PREFIX = "dbSwapNewVintagTime_";

    public static final String SP_SHOULD_SHOW_SNAP_SPLASH = "shouldShowSnapSplash";

    public static final String SP_APPLICATION_FIRST_LAUNCH = "applicationFirstLaunch";

    /**
     * Candidate and selected locale live under separate keys. Writing a candidate does not change
     * CURRENT_SELECTED_LOCALE.
     */
    public static final String CANDIDATE_LOCALE = "candidateLocale";
    public static final String CURRENT_SELECTED_LOCALE = "selectedLocale";
    public static final String SP_APPLICATION_HAS_CHANGED_LOCALE = "applicationHasChangedLocale";

    public static final String CURRENT_SNAP_EVENT_APP_ID = "snapEventAppId";

    public static final String SP_APPLICATION_HAS_SHOWN_ENTERPRISE_LOCALE = "applicationHasShownEnterpriseLocale";

    public static final String SP_HAS_VIEWED_INTRO_VIDEO = "hasViewedIntroVideo";

}

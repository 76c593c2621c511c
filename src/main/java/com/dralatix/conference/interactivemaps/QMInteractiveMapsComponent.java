/*
 * Runs the interactive maps feature. setup injects the multi-event manager and creates the map and
 * landmark DAOs. Every intent and fragment the component hands out carries a bundle with the
 * component id and the app id. Callers can open all maps, one map through "map_record_ID", or a
 * map with a landmark selected, and search opens the landmark search screen.
 */
package com.dralatix.conference.interactivemaps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAOImpl;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAOImpl;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsBaseFragment;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsFragment;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsSingleFragment;
import com.dralatix.conference.interactivemaps.view.search.LandmarkSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Interactive maps: downloaded map images with their landmarks. The main screen lists every map;
 * with a "map_record_ID" extra one map is shown on its own.
 */
public class QMInteractiveMapsComponent extends QMComponentBase {

    /** Component field naming the mapId that landmark lookups are limited to (empty: all maps). */
    public static final String FIELD_LANDMARK_MAP = "landmarkMap";

    /**
     * Filled by getInjector().inject in setup. It stays null if injection fails.
     */
    @Inject QMMultiEventManager mMultiEventManager;

    private MapDAO mMapDAO;
    private LandmarkDAO mLandmarkDAO;

    public QMInteractiveMapsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Interactive Maps";
    }

    @Override
    public void setup(Context context) {
        // A failed injection is only logged, so setup still creates both DAOs.
        try {
            getInjector().inject(this);
        } catch (Exception e) {
            QL.with(this).w("Interactive maps were not injected: " + e.getMessage());
        }
        mMapDAO = new MapDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
        mLandmarkDAO = new LandmarkDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    public MapDAO getMapDAO() {
        return mMapDAO;
    }

    public LandmarkDAO getLandmarkDAO() {
        return mLandmarkDAO;
    }

    /**
     * The mapId landmark lookups are limited to, or null for every map.
     */
    public String getLandmarkMap() {
        // Reads the component's configured landmarkMap field.
        return getField(FIELD_LANDMARK_MAP);
    }

    protected Bundle getComponentBundle() {
        // The component id and app id go into every intent and fragment this component creates.
        Bundle bundle = new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return bundle;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, InteractiveMapDetailsFragmentActivity.class);
        intent.putExtras(getComponentBundle());
        return intent;
    }

    /**
     * The map screen showing the landmark's map with the landmark selected; without a landmark,
     * the main map screen.
     */
    public Intent launchMapWithLandmark(Context context, QMLandmark landmark) {
        // The landmark's mapId is looked up as a map. The map's row id is added only when that map
        // exists, while the landmark's row id is added whenever a landmark is given.
        Intent intent = getMainViewIntent(context);
        if (landmark != null) {
            QMMap map = mMapDAO.init(landmark.getMapId());
            if (map.exists()) {
                intent.putExtra(InteractiveMapDetailsBaseFragment.MAP_RECORD_ID, map.getId());
            }
            map.invalidate();
            intent.putExtra(InteractiveMapDetailsBaseFragment.LANDMARK_RECORD_ID, landmark.getId());
        }
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // args are merged after the component bundle, so a key present in both takes the value
        // from args.
        Bundle bundle = getComponentBundle();
        if (args != null) {
            bundle.putAll(args);
        }
        return InteractiveMapDetailsFragment.newInstance(bundle);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // A landmark opens its own map with the landmark selected. A map adds only its own row id,
        // and any other object opens the plain main map screen.
        if (object instanceof QMLandmark) {
            return launchMapWithLandmark(context, (QMLandmark) object);
        }
        Intent intent = getMainViewIntent(context);
        if (object instanceof QMMap) {
            intent.putExtra(InteractiveMapDetailsBaseFragment.MAP_RECORD_ID, object.getId());
        }
        return intent;
    }

    /**
     * The fragment listing every map.
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        // The object is ignored, and the fragment for all maps is returned.
        return InteractiveMapDetailsFragment.newInstance(getComponentBundle());
    }

    /**
     * The fragment of the one map named by "map_record_ID" in args.
     */
    public QMFragment getDetailFragment(Context context, QMObject object, Bundle args) {
        // As in getMainFragment, args override the component bundle, and here the fragment for a
        // single map is built.
        Bundle bundle = getComponentBundle();
        if (args != null) {
            bundle.putAll(args);
        }
        return InteractiveMapDetailsSingleFragment.newInstance(bundle);
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // The search screen gets the same component bundle as the map screens.
        Intent intent = new Intent(context, LandmarkSearchActivity.class);
        intent.putExtras(getComponentBundle());
        return intent;
    }
}

/*
 * Drives the map detail screen shared by its subclasses. initData resolves the maps component,
 * preferring the one registered by name in the activity's event, and takes its map and landmark
 * DAOs plus any preselected landmark id from the arguments. For a chosen map, loadMapImage either
 * decodes the stored file or starts a download keyed by the map's tag, and both paths call
 * loadMapRegions. loadRegions refills mLandmarks, the list the adapter wraps in place.
 * mSelectedLandmarkId ties that list, the checked row and the title label together, and
 * onActivityResult updates it after a landmark search, rebinding when the map changes.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.map.QMapModel;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Base of the map screens: a map picker (spinner), the map image (downloaded once into the app's
 * files, with a progress bar while it loads) and the list of the map's landmarks. Subclasses
 * decide which maps are offered (bindContents) and handle the download events, which this class
 * receives on the event bus while the fragment is started.
 */
public abstract class InteractiveMapDetailsBaseFragment extends QMFragment {

    /**
     * These keys serve both as arguments and as result extras. MAP_RECORD_ID carries a Maps row
     * _id and LANDMARK_RECORD_ID a landmark row id, and both are read with -1 meaning none.
     * REQUEST_LANDMARK_SEARCH is the only request code onActivityResult accepts.
     */
    public static final String MAP_RECORD_ID = "map_record_ID";
    public static final String LANDMARK_RECORD_ID = "landmark_record_ID";
    public static final int REQUEST_LANDMARK_SEARCH = 66;

    protected Spinner mMapSpinner;
    protected MapDAO mapDAO;
    protected LandmarkDAO landmarkDAO;
    protected QMInteractiveMapsComponent mMapsComponent;
    protected View mLoadingProgressLayout;
    protected ProgressBar mLoadingProgressBarDeterminate;
    protected ImageView mMapImageView;
    protected TextView mEmptyTextView;
    protected TextView mSelectedLandmarkTextView;
    protected ListView mLandmarkListView;
    protected View mMapContentLayout;

    protected final ArrayList<QMLandmark> mLandmarks = new ArrayList<QMLandmark>();
    protected ArrayAdapter<QMLandmark> mLandmarkAdapter;
    /**
     * -1 means nothing is selected, so showSelectedLandmark hides the title label.
     */
    protected long mSelectedLandmarkId = -1;
    /**
     * Guards register and unregister so the fragment joins the bus at most once per start and
     * leaves it only if it had joined.
     */
    private boolean mRegisteredOnBus;
    /** The map whose download this showing started, so the reload after it ends does not start it again. */
    private String mTriedMapTag;

    @Override
    protected abstract void bindContents();

    /**
     * Called by loadMapImage on both the stored-image path and the download path, after the image
     * view has been set or cleared.
     */
    protected abstract void loadMapRegions();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.interactive_map_details;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mRegisteredOnBus) {
            QMEventBus.getInstance().register(this);
            mRegisteredOnBus = true;
        }
    }

    @Override
    public void onStop() {
        if (mRegisteredOnBus) {
            QMEventBus.getInstance().unregister(this);
            mRegisteredOnBus = false;
        }
        super.onStop();
    }

    /**
     * Finds the maps component of the event and its DAOs.
     */
    @Override
    protected void initData() {
        super.initData();
        Activity activity = getActivity();
        // If mContext is still null here, the activity fills it, because setupDetailSectionList
        // builds its adapter from mContext.
        if (mContext == null) {
            mContext = activity;
        }
        if (qmQuickEvent == null && activity instanceof QMActionBarFragmentActivity) {
            qmQuickEvent = ((QMActionBarFragmentActivity) activity).getQMQuickEvent();
        }
        if (qmQuickEvent != null) {
            // The component found by name in the event wins. The fragment's own qmComponent is
            // used only when that lookup gives nothing and qmComponent is itself a maps component.
            mMapsComponent = (QMInteractiveMapsComponent) qmQuickEvent.getQMComponentsByName().get(QMInteractiveMapsComponent.getComponentName());
        }
        if (mMapsComponent == null && qmComponent instanceof QMInteractiveMapsComponent) {
            mMapsComponent = (QMInteractiveMapsComponent) qmComponent;
        }
        // Without a component both DAOs stay unset; loadMapImage then returns at once and
        // loadRegions leaves the landmark list empty.
        if (mMapsComponent != null) {
            mapDAO = mMapsComponent.getMapDAO();
            landmarkDAO = mMapsComponent.getLandmarkDAO();
        }
        Bundle args = getArguments();
        if (args != null) {
            // onActivityResult reruns this after writing the new landmark id into the arguments,
            // so the selection survives the rebind.
            mSelectedLandmarkId = args.getLong(LANDMARK_RECORD_ID, -1);
        }
    }

    @Override
    protected void setupFragment(View view) {
        mMapSpinner = (Spinner) view.findViewById(R.id.mapSpinner);
        mLoadingProgressLayout = view.findViewById(R.id.mapLoadingProgressLayout);
        mLoadingProgressBarDeterminate = (ProgressBar) view.findViewById(R.id.mapLoadingProgressBar);
        mMapImageView = (ImageView) view.findViewById(R.id.mapImage);
        mEmptyTextView = (TextView) view.findViewById(R.id.mapEmptyText);
        mSelectedLandmarkTextView = (TextView) view.findViewById(R.id.mapSelectedLandmark);
        mLandmarkListView = (ListView) view.findViewById(R.id.mapLandmarkList);
        mMapContentLayout = view.findViewById(R.id.mapContentLayout);
        mLoadingProgressBarDeterminate.setMax(100);
    }

    /**
     * No map to show: only the empty message is visible.
     */
    protected void bindEmptyDetailView() {
        TextUtility.setViewVisibility(mMapContentLayout, View.GONE);
        TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
        String title = mMapsComponent != null ? mMapsComponent.getTitle() : "";
        // The component title fills the localized pattern's placeholder, and it is empty when no
        // component was found.
        String message = MessageFormat.format(getString(R.string.Component_emptyMessage), title);
        mEmptyTextView.setText(message);
        TextUtility.setViewVisibility(mEmptyTextView, View.VISIBLE);
    }

    protected void setupMapView() {
        TextUtility.setViewVisibility(mEmptyTextView, View.GONE);
        TextUtility.setViewVisibility(mMapContentLayout, View.VISIBLE);
        TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
    }

    /**
     * The landmark list under the map; tapping a landmark selects it.
     */
    protected void setupDetailSectionList() {
        // The adapter is built once and wraps mLandmarks itself, so loadRegions only has to change
        // that list and notify. Calling this method again just reattaches the same adapter.
        if (mLandmarkAdapter == null) {
            mLandmarkAdapter = new ArrayAdapter<QMLandmark>(mContext, android.R.layout.simple_list_item_1, mLandmarks) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row = (TextView) super.getView(position, convertView, parent);
                    row.setText(getItem(position).getTitle());
                    return row;
                }
            };
        }
        mLandmarkListView.setAdapter(mLandmarkAdapter);
        mLandmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored by row id rather than position, so it still resolves
                // after loadRegions refills the list.
                selectLandmark(mLandmarks.get(position).getId());
            }
        });
    }

    /**
     * The requested map row _id from the arguments, or -1 when none was given.
     */
    protected long configureBundle() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(MAP_RECORD_ID)) {
            return args.getLong(MAP_RECORD_ID, -1);
        }
        return -1;
    }

    /**
     * Local file name of a map image; the event's app id keeps maps of different events apart.
     */
    protected String getFileName(String mapName) {
        String appId = qmQuickEvent != null ? qmQuickEvent.getAppId() : "";
        String name = mapName == null ? "" : mapName;
        // Each character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore. For example, app id ab1 and map name Hall A/B give map_ab1_Hall_A_B.img.
        return ("map_" + appId + "_" + name).replaceAll("[^A-Za-z0-9._-]", "_") + ".img";
    }

    protected File getMapFile(QMapModel mapModel) {
        return new File(mapModel.getLocalFilePath());
    }

    /**
     * Shows the map image if it was downloaded before; otherwise starts its download (unless one
     * is running, or this showing tried it already) and shows the progress bar. The subclass
     * reloads the image when the download completes.
     */
    protected void loadMapImage(final QMapModel mapModel) {
        // A missing map DAO means no component was found, so nothing is loaded and the views keep
        // their current state.
        if (mapModel == null || mapDAO == null) {
            return;
        }
        final File mapFile = getMapFile(mapModel);
        // A zero-length file counts as not downloaded, so an empty file leads to a download
        // attempt instead of a blank decode.
        if (mapFile.exists() && mapFile.length() > 0) {
            mTriedMapTag = null;
            TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
            Bitmap bitmap = decodeMapImage(mapFile);
            if (bitmap != null) {
                mMapImageView.setImageBitmap(bitmap);
            } else {
                mMapImageView.setImageDrawable(null);
                QL.with(this).key("InteractiveMap").w("Could not decode map image " + mapFile);
            }
            loadMapRegions();
            return;
        }
        // The previous map's picture is cleared and this map's regions are loaded before any
        // download, so an old image is not left under the new landmarks.
        mMapImageView.setImageDrawable(null);
        loadMapRegions();
        final FileDownloader fileDownloader = qmQuickEvent.getFileDownloader();
        // A progress of 0 or more is read as a download already running for this tag. A missing
        // downloader, or a tag already tried in this showing, also stops here, leaving the
        // progress layout as it was.
        if (fileDownloader == null || fileDownloader.getDownloadFileProgress(mapModel.getTagId()) >= 0
                || mapModel.getTagId().equals(mTriedMapTag)) {
            return;
        }
        mTriedMapTag = mapModel.getTagId();
        TextUtility.setViewVisibility(mLoadingProgressLayout, View.VISIBLE);
        mLoadingProgressBarDeterminate.setProgress(0);
        // The outcome arrives on the bus as QMOnFileDownloadCompleteEvent with the map's tag.
        fileDownloader.downloadFile(mapModel.getUrl(), mapFile.getAbsolutePath(), mapModel.getTagId());
    }

    protected Bitmap decodeMapImage(File file) {
        // The decode runs in two passes. The first reads only the size, and the second decodes
        // with the smallest power-of-two sample size that brings both sides to at most 2048
        // pixels. For example, 5000 by 3000 moves from 1 to 2 (2500 is still too wide) and then to
        // 4, so it decodes at about 1250 by 750. An unreadable file leaves the size negative, so
        // the sample size stays 1 and the second decode returns null, which loadMapImage handles.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sampleSize = 1;
        while (bounds.outWidth / sampleSize > 2048 || bounds.outHeight / sampleSize > 2048) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Fills the landmark list with the landmarks of the map and shows the selected one.
     */
    protected void loadRegions(QMapModel mapModel) {
        // The old landmark objects are invalidated before the list is cleared, so each set is
        // released before the next one is read.
        for (QMLandmark landmark : mLandmarks) {
            landmark.invalidate();
        }
        mLandmarks.clear();
        if (mapModel != null && landmarkDAO != null) {
            Cursor cursor = landmarkDAO.getLandmarksForMap(mapModel.getMapId());
            mLandmarks.addAll(landmarkDAO.convertToList(cursor));
            cursor.close();
        }
        // The adapter exists only after setupDetailSectionList has run; until then the list is
        // filled without notifying anything.
        if (mLandmarkAdapter != null) {
            mLandmarkAdapter.notifyDataSetChanged();
        }
        showSelectedLandmark();
    }

    protected void selectLandmark(long landmarkId) {
        mSelectedLandmarkId = landmarkId;
        showSelectedLandmark();
    }

    protected void showSelectedLandmark() {
        if (mSelectedLandmarkTextView == null) {
            return;
        }
        String title = null;
        // The loop scans every row with no break, so with repeated ids each matching row is
        // checked and the last match supplies the title. When nothing matches, the title stays
        // null and the label is hidden.
        for (int i = 0; i < mLandmarks.size(); i++) {
            if (mLandmarks.get(i).getId() == mSelectedLandmarkId) {
                title = mLandmarks.get(i).getTitle();
                mLandmarkListView.setItemChecked(i, true);
                mLandmarkListView.setSelection(i);
            }
        }
        mSelectedLandmarkTextView.setText(title == null ? "" : title);
        TextUtility.setViewVisibility(mSelectedLandmarkTextView, title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_standard_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A landmark picked in the landmark search: its map is shown (switching maps if needed) with
     * the landmark selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_LANDMARK_SEARCH || resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }
        long landmarkId = intent.getLongExtra(LANDMARK_RECORD_ID, -1);
        long mapRecordId = intent.getLongExtra(MAP_RECORD_ID, -1);
        // A result without a landmark id changes nothing, not even the map.
        if (landmarkId < 0) {
            return;
        }
        mSelectedLandmarkId = landmarkId;
        Bundle args = getArguments();
        // The map is switched only when the result names a map that differs from the one in the
        // arguments. In that case both ids are written into the arguments so that initData and the
        // subclass's bindContents pick them up. Otherwise the current list just marks the
        // landmark, and without arguments the map is never switched.
        if (args != null && mapRecordId >= 0 && args.getLong(MAP_RECORD_ID, -1) != mapRecordId) {
            args.putLong(MAP_RECORD_ID, mapRecordId);
            args.putLong(LANDMARK_RECORD_ID, landmarkId);
            initData();
            bindContents();
        } else {
            showSelectedLandmark();
        }
    }
}

/*
 * Builds the landmark search screen in code as a one-line search field over a list. bindContents
 * loads mAll from the landmark DAO, either for the map whose row id came in the intent or from the
 * DAO's whole listing. Each text change refilters mAll into mShown, the list the adapter wraps. A
 * tapped row either returns the landmark and its map row id to the caller, or asks the maps
 * component for an intent that opens its map. The landmarks held in mAll are invalidated before
 * each reload and when the activity is destroyed.
 */
package com.dralatix.conference.interactivemaps.view.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsBaseFragment;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Landmark search: landmarks whose title contains the typed text, of the map given by
 * "map_record_ID" or of every map. With "activityIsCalledForReturn" the picked landmark is
 * returned (landmark_record_ID, map_record_ID); otherwise its map is opened.
 */
public class LandmarkSearchActivity extends QMActionBarFragmentActivity {

    private EditText mSearchEditText;
    private final ArrayList<QMLandmark> mAll = new ArrayList<QMLandmark>();
    private final ArrayList<QMLandmark> mShown = new ArrayList<QMLandmark>();
    private ArrayAdapter<QMLandmark> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mSearchEditText = new EditText(this);
        mSearchEditText.setSingleLine(true);
        mSearchEditText.setHint(L.getString(L.LABEL_SEARCH, getString(R.string.Search)));
        ListView listView = new ListView(this);
        root.addView(mSearchEditText);
        // A zero height with weight 1 makes the list take all the space left below the search
        // field.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        mAdapter = new ArrayAdapter<QMLandmark>(this, android.R.layout.simple_list_item_1, mShown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getTitle());
                return row;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLandmarkPicked(mShown.get(position));
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // The adapter and listeners must exist before bindContents runs, since it ends with
        // filter, which notifies mAdapter.
        setupActivity();
        bindContents();
        styleViews();
    }

    private QMInteractiveMapsComponent getMapsComponent() {
        // Only the base activity's qmComponent is checked; when it is not a maps component this
        // returns null and bindContents leaves the list empty.
        return qmComponent instanceof QMInteractiveMapsComponent ? (QMInteractiveMapsComponent) qmComponent : null;
    }

    @Override
    protected void bindContents() {
        QMInteractiveMapsComponent component = getMapsComponent();
        for (QMLandmark landmark : mAll) {
            landmark.invalidate();
        }
        mAll.clear();
        if (component == null || component.getLandmarkDAO() == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        long mapRecordId = extras != null ? extras.getLong(InteractiveMapDetailsBaseFragment.MAP_RECORD_ID, -1) : -1;
        Cursor cursor;
        if (mapRecordId >= 0) {
            // The intent carries the Maps row _id, but landmarks are keyed by the map's mapId
            // value. The row is therefore loaded to read that key and then invalidated.
            QMMap map = component.getMapDAO().init(mapRecordId);
            cursor = component.getLandmarkDAO().getLandmarksForMap(map.getMapId());
            map.invalidate();
        } else {
            cursor = component.getLandmarkDAO().getListingData();
        }
        mAll.addAll(component.getLandmarkDAO().convertToList(cursor));
        cursor.close();
        // Reapplies whatever text is already typed, so a reload keeps the current filter.
        filter(mSearchEditText.getText().toString());
    }

    protected void filter(String text) {
        // Matching is a trimmed, case-insensitive substring test in the default locale. A blank
        // query shows every landmark, and a null title never matches a non-empty query. For
        // example, " hall " matches "Main Hall B".
        String needle = text.trim().toLowerCase(Locale.getDefault());
        mShown.clear();
        for (QMLandmark landmark : mAll) {
            String title = landmark.getTitle();
            if (needle.length() == 0 || (title != null && title.toLowerCase(Locale.getDefault()).contains(needle))) {
                mShown.add(landmark);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    protected void onLandmarkPicked(QMLandmark landmark) {
        QMInteractiveMapsComponent component = getMapsComponent();
        Bundle extras = getIntent().getExtras();
        boolean forResult = extras != null && extras.getBoolean("activityIsCalledForReturn", false);
        if (forResult) {
            Intent data = new Intent();
            data.putExtra(InteractiveMapDetailsBaseFragment.LANDMARK_RECORD_ID, landmark.getId());
            if (component != null) {
                // The landmark's mapId is looked up as an object id, and the map row id is added
                // only if that map exists. Otherwise the details screen reads -1 and keeps its
                // current map.
                QMMap map = component.getMapDAO().init(landmark.getMapId());
                if (map.exists()) {
                    data.putExtra(InteractiveMapDetailsBaseFragment.MAP_RECORD_ID, map.getId());
                }
                map.invalidate();
            }
            setResult(RESULT_OK, data);
            finish();
        } else if (component != null) {
            // Outside result mode the component builds the intent that opens the landmark's map.
            // This activity is not finished and stays beneath it.
            startActivity(component.launchMapWithLandmark(this, landmark));
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void onDestroy() {
        for (QMLandmark landmark : mAll) {
            landmark.invalidate();
        }
        super.onDestroy();
    }
}

/*
 * Tests the interactive maps screen against a stub EventBackend, started on port 8765 before each
 * test and stopped after it. The first test opens one landmark's map, then the map list, then a
 * recreated landmark screen. It checks that the image is downloaded once and reused, and that
 * recreating the screen leaves one map fragment. The second test points every map at an image the
 * backend lacks and checks for one toast and one request. It then opens a screen for a map id with
 * no map and posts a download progress event while that screen is open.
 */
package com.dralatix.conference.interactivemaps;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QMInteractiveMapsComponentTest {

    private EventBackend backend;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        backend = EventBackend.start(8765, EventFixture.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsALandmarksMapAfterDownloadingItThenTheMapList() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        Context context = RuntimeEnvironment.getApplication();
        QMInteractiveMapsComponent maps = (QMInteractiveMapsComponent) event.getQMComponentsByName().get("Interactive Maps");
        // L2 is the landmark the single-map screen opens on. Its name is expected as the selected
        // landmark below.
        QMLandmark booth = maps.getLandmarkDAO().init("L2");

        // The landmark's map alone: downloaded with a progress bar, then drawn with its landmarks.
        final Activity single = Robolectric.buildActivity(InteractiveMapDetailsFragmentActivity.class,
                maps.launchMapWithLandmark(context, booth)).setup().get();
        // The image view gets a drawable only once the download and drawing have finished, so
        // waiting for it covers the whole load.
        EventFixture.waitUntil(() -> ((ImageView) single.findViewById(R.id.mapImage)).getDrawable() != null);
        assertEquals(View.GONE, single.findViewById(R.id.mapLoadingProgressLayout).getVisibility());
        // With a landmark given, the screen shows that landmark's map only, so the map chooser
        // stays GONE.
        assertEquals(View.GONE, single.findViewById(R.id.mapSpinner).getVisibility());
        assertEquals("Acme booth", ((TextView) single.findViewById(R.id.mapSelectedLandmark)).getText().toString());
        // This map has two entries in its landmark list.
        assertEquals(2, ((ListView) single.findViewById(R.id.mapLandmarkList)).getAdapter().getCount());

        // The map list offers every map and shows the stored image without a second download.
        Activity list = Robolectric.buildActivity(InteractiveMapDetailsFragmentActivity.class,
                maps.getMainViewIntent(context)).setup().get();
        Spinner spinner = (Spinner) list.findViewById(R.id.mapSpinner);
        // The fixture has a single map, so the spinner holds one entry, Hall A.
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals("Hall A", spinner.getSelectedItem().toString());
        EventFixture.waitUntil(() -> ((ImageView) list.findViewById(R.id.mapImage)).getDrawable() != null);
        // Counts every backend request that names the map image, over both screens. A count of one
        // shows that the list used the stored file.
        int downloads = 0;
        for (String call : backend.calls()) {
            downloads += call.contains("map_hall_a.png") ? 1 : 0;
        }
        assertEquals(1, downloads);

        // Recreated, the screen keeps its one map fragment.
        FragmentActivity recreated = Robolectric.buildActivity(InteractiveMapDetailsFragmentActivity.class,
                maps.launchMapWithLandmark(context, booth)).setup().recreate().get();
        // recreate() destroys the activity and rebuilds it from saved state. Counting fragments in
        // R.id.content catches a second map fragment added on restore.
        int fragments = 0;
        for (Fragment fragment : recreated.getSupportFragmentManager().getFragments()) {
            fragments += fragment.getId() == R.id.content ? 1 : 0;
        }
        assertEquals(1, fragments);
    }

    @Test
    public void aMapImageTheBackendLacksIsTriedOnceEachTimeTheMapIsShown() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        // Every Maps row gets the same image URL, which the backend does not serve.
        QMDatabaseManagerImpl.getInstance(EventFixture.context()).getQMDatabase(new QMDBContext("sfo15", "en_US"), "ConferenceDB")
                .execSQL("UPDATE Maps SET imageURL = 'http://127.0.0.1:8765/files/sfo15/missing.png'");
        QMInteractiveMapsComponent maps = (QMInteractiveMapsComponent) event.getQMComponentsByName().get("Interactive Maps");
        Robolectric.buildActivity(InteractiveMapDetailsFragmentActivity.class, maps.getMainViewIntent(EventFixture.context())).setup();
        EventFixture.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        // Keeps draining for a further second after the first toast, so any retry would show up as
        // a second toast or a second request.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        // The backend records each call as method and path, so an exact match counts the requests
        // for the missing file.
        assertEquals(1, Collections.frequency(backend.calls(), "GET /files/sfo15/missing.png"));

        // A map id with no map: download news of other maps passes the empty screen by.
        Robolectric.buildActivity(InteractiveMapDetailsFragmentActivity.class,
                maps.getMainViewIntent(EventFixture.context()).putExtra("map_record_ID", 999L)).setup();
        // map_record_ID 999 matches no map, so the screen opens empty. Progress news for the file
        // id "other" is posted while that screen is listening, and the test passes only if the
        // post throws nothing.
        QMEventBus.getInstance().post(new QMOnFileDownloadProgressUpdateEvent("other", 50));
    }
}

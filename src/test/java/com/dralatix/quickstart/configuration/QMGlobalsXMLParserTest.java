/*
 * Parses the installed fixture event and checks its app id, component classes, layout, analytics
 * and RPC URL. The second test loads events through the multi-event manager singleton and checks
 * that the container's style sheet takes its colours from the style settings.
 */
package com.dralatix.quickstart.configuration;

import android.graphics.Color;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.QMComponentRegistryFactory;
import com.dralatix.conference.QMContainerComponentRegistryFactory;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.qmstylesheet.QMStyleSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QMGlobalsXMLParserTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void parsesAnEventWithItsComponentsLayoutAndAnalytics() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");

        assertEquals("sfo15", event.getAppId());
        QMComponent documents = event.getQMComponentsByName().get("Documents");
        // The component built for the Documents name must be its specific class, not a generic
        // one.
        assertTrue(documents instanceof QMDocumentsComponent);
        assertEquals("Documents", documents.getTitle());
        assertNotNull(event.getLayout());
        assertTrue(event.getAnalytics().size() > 0);
        // The login method's RPC URL must point at the stub backend's rpc path for this app id.
        assertEquals("http://127.0.0.1:8765/rpc/sfo15", event.getRPCUrl("login"));

        // Classes are found by name also where "I" lowercases to a dotless i.
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide state, so it is restored in finally; otherwise later
        // tests would run with the Turkish locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // Both the event factory and the container factory must resolve the name to the maps
            // component class.
            assertTrue(new QMComponentRegistryFactory().createQMComponent(EventFixture.context(), event, event, "Interactive Maps") instanceof QMInteractiveMapsComponent);
            assertTrue(new QMContainerComponentRegistryFactory().createQMComponent(EventFixture.context(), event, event, "Interactive Maps") instanceof QMInteractiveMapsComponent);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void styleSheetTakesTheColoursOfTheStyleSettings() {
        QMMultiEventManager manager = QMMultiEventManagerImpl.getInstance();
        // loadQuickEvents must report success before the container event is read.
        assertTrue(manager.loadQuickEvents(RuntimeEnvironment.getApplication(), ""));

        QMStyleSheet style = manager.getContainerQuickEvent().getStyleSheet();
        // Each getter returns the parsed value of the matching hex setting; background and
        // navigation text are both white in this fixture.
        assertEquals(Color.parseColor("#1F4E79"), style.getPrimaryColor());
        assertEquals(Color.parseColor("#2E75B6"), style.getSecondaryColor());
        assertEquals(Color.parseColor("#FFFFFF"), style.getNavigationTextColor());
        assertEquals(Color.parseColor("#FFFFFF"), style.getBackgroundColor());
    }
}

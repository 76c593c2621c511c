package com.dralatix.quickstart.configuration;

import android.graphics.Color;

import com.dralatix.AppFiles;
import com.dralatix.qmstylesheet.QMStyleSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QMGlobalsXMLParserTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void styleSheetTakesTheColoursOfTheStyleSettings() {
        QMMultiEventManager manager = QMMultiEventManagerImpl.getInstance();
        assertTrue(manager.loadQuickEvents(RuntimeEnvironment.getApplication(), ""));

        QMStyleSheet style = manager.getContainerQuickEvent().getStyleSheet();
        assertEquals(Color.parseColor("#1F4E79"), style.getPrimaryColor());
        assertEquals(Color.parseColor("#2E75B6"), style.getSecondaryColor());
        assertEquals(Color.parseColor("#FFFFFF"), style.getNavigationTextColor());
        assertEquals(Color.parseColor("#FFFFFF"), style.getBackgroundColor());
    }
}

/*
 * Draws a ViewPagerTabButton, styled by the sfo15 fixture, on a recording canvas, once unselected
 * and once selected. It checks the bar's colour and its density-scaled height in each state.
 */
package com.viewpagerindicator.swipey;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.saa.sfo15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTabButtonTest {

    /** Keeps the bars drawn: [top, bottom, colour]. */
    static class Bars extends Canvas {
        /**
         * Each entry holds top, bottom and colour, with the edges truncated to int, because only
         * heights and colours are checked.
         */
        final List<int[]> drawn = new ArrayList<int[]>();

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            drawn.add(new int[] {(int) top, (int) bottom, paint.getColor()});
        }
    }

    @Test
    public void tabBarTakesTheEventTintWhereNoColourIsSetAndThickensWhenSelected() throws Exception {
        AppFiles.reset();
        int tint = EventFixture.install("sfo15", "en_US").getStyleSheet().getBarTintColor();
        // The XML line colour is opaque green, so the unselected bar is expected to be
        // Color.GREEN.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.lineColor, "#FF00FF00").build();
        ViewPagerTabButton tab = new ViewPagerTabButton(EventFixture.context(), attrs);
        tab.setStyle(com.dralatix.quickstart.configuration.QMMultiEventManagerImpl.getInstance().getQuickEvent("sfo15").getStyleSheet());
        tab.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        float density = EventFixture.context().getResources().getDisplayMetrics().density;

        Bars canvas = new Bars();
        tab.onDraw(canvas);
        tab.setSelected(true);
        tab.onDraw(canvas);

        // Only the last rectangle from each onDraw pass is compared, unselected first and then
        // selected.
        int[] plain = canvas.drawn.get(canvas.drawn.size() - 2);
        int[] selected = canvas.drawn.get(canvas.drawn.size() - 1);
        assertEquals(Color.GREEN, plain[2]);
        assertEquals((int) (2 * density), plain[1] - plain[0]);
        assertEquals(tint, selected[2]);
        // Heights scale with density. At 1.5, (int) 3.0 gives 3 px unselected and (int) 9.0 gives
        // 9 px selected, and the bottom sits at the 50 px measured height.
        assertEquals((int) (6 * density), selected[1] - selected[0]);
        assertEquals(50, selected[1]);
    }
}

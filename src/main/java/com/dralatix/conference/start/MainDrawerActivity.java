/*
 * Extends the event main screen so that its component list sits in a navigation drawer.
 * mDrawerLayout is found in setupActivity, which the parent's onCreate calls, so it is set before
 * this onCreate checks it. The drawer opens on a fresh start but not when the activity is
 * recreated from saved state.
 */
package com.dralatix.conference.start;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import com.dralatix.saa.sfo15.R;

/**
 * The event main screen with its component menu in a navigation drawer, open when the screen is
 * first shown. Home toggles the drawer; a row closes it and opens its component.
 */
public class MainDrawerActivity extends MainEventActivity {

    protected DrawerLayout mDrawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs setupActivity, which sets mDrawerLayout; a check before this
        // call would find null.
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && mDrawerLayout != null) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    protected int getLayoutResource() {
        // Must also contain the mainComponentList and mainBannerAd views that the parent's
        // setupActivity looks up.
        return R.layout.main_drawer;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.mainDrawerLayout);
    }

    @Override
    protected void onMenuItemClicked(int position) {
        if (mDrawerLayout != null) {
            // Closed before the parent opens the component.
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        super.onMenuItemClicked(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            // Consumes Home so that the parent does not handle it as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

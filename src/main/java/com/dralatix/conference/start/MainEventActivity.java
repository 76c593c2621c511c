/*
 * onCreate injects dependencies and sets the layout from getLayoutResource. setupActivity then
 * finds the list and banner views and routes row clicks, and bindContents builds the menu from the
 * event's visible components and creates the banner controller. Banner rotation runs between
 * onStart and onStop. A row click goes through onMenuItemClicked, which checks login and access
 * before starting the component's main view intent. Subclasses replace the layout and can act on
 * clicks before this class does.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.bannerads.view.BannerAdControllerCore;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.conference.start.adapter.MainDrawerMenuAdapter;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.saa.sfo15.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The event's main screen: the event's visible components in a menu list (MainDrawerMenuAdapter),
 * each row opening its component's main view, and the event's banner ads rotating below
 * (BannerAdControllerCore). Extras: "snapEventAppId", "component_id" (the Start component).
 */
public class MainEventActivity extends QMActionBarFragmentActivity implements BannerAdCallback {

    /**
     * Returned as the analytics event name for banner clicks on this screen.
     */
    public static final String BANNER_CLICK_SOURCE = "HomeView";

    @Inject
    QMMultiEventManager mMultiEventManager;

    protected ListView mComponentList;
    protected MainDrawerMenuAdapter mMenuAdapter;
    protected ImageView mBannerView;
    /**
     * Null when the event has no banner ads component; it is rebuilt on each bindContents.
     */
    protected BannerAdController mBannerAdController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and setupActivity, so the injected fields are set for them.
        inject(this);
        setContentView(getLayoutResource());
        // setupActivity finds mComponentList, which bindContents then fills; calling bindContents
        // first would hit a null list.
        setupActivity();
        bindContents();
        styleViews();
    }

    protected int getLayoutResource() {
        return R.layout.main_event;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mComponentList = (ListView) findViewById(R.id.mainComponentList);
        mBannerView = (ImageView) findViewById(R.id.mainBannerAd);
        // Clicks go through the overridable onMenuItemClicked so that subclasses such as the
        // drawer screen can act first.
        mComponentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemClicked(position);
            }
        });
    }

    @Override
    protected void bindContents() {
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        if (qmQuickEvent != null && qmQuickEvent.getQMComponents() != null) {
            for (QMComponent component : qmQuickEvent.getQMComponents()) {
                // Skips null components, hidden components and the Start component, which is this
                // screen. For example, Start, Agenda (visible) and Maps (hidden) give a one-row
                // menu: Agenda.
                if (component != null && component.isVisible() && !(component instanceof QMStartComponent)) {
                    items.add(new DrawerItem(component));
                }
            }
        } else {
            QL.with(this).w("No quick event for the main screen.");
        }
        // Keeps the highlighted row across rebuilds; the value is -1 on the first bind, when there
        // is no adapter yet.
        int selected = mMenuAdapter != null ? mMenuAdapter.getSelectedPosition() : -1;
        mMenuAdapter = new MainDrawerMenuAdapter(this, qmQuickEvent, R.layout.main_drawer_row, items);
        mMenuAdapter.setSelectedPosition(selected);
        mComponentList.setAdapter(mMenuAdapter);
        // Banners are rebuilt together with the menu, for the current event.
        setupBannerAds();
    }

    @Override
    protected void styleViews() {
    }

    protected void setupBannerAds() {
        // Stops the old controller's rotation before dropping it, so that it does not keep
        // rotating into the same view.
        if (mBannerAdController != null) {
            mBannerAdController.stopRotate();
            mBannerAdController = null;
        }
        // Hidden by default, and it stays hidden when the event has no banner ads component.
        mBannerView.setVisibility(View.GONE);
        if (qmQuickEvent == null || qmQuickEvent.getQMComponentsByName() == null) {
            return;
        }
        QMComponent component = qmQuickEvent.getQMComponentsByName().get(QMBannerAdsComponent.getComponentName());
        // The instanceof check also rejects a missing (null) entry.
        if (component instanceof QMBannerAdsComponent) {
            mBannerAdController = new BannerAdControllerCore(this, (QMBannerAdsComponent) component, mBannerView, this, qmQuickEvent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rotation starts only when there are banners to load.
        if (mBannerAdController != null && mBannerAdController.hasBannersToLoad()) {
            mBannerAdController.startRotate();
        }
    }

    @Override
    protected void onStop() {
        if (mBannerAdController != null) {
            // Pairs with onStart so that banners do not rotate while the screen is stopped.
            mBannerAdController.stopRotate();
        }
        super.onStop();
    }

    /**
     * Opens the component of the row. A component that needs a logged-in user opens the log-on
     * screen instead when nobody is logged in; one the user may not use shows its no-access
     * dialog.
     */
    protected void onMenuItemClicked(int position) {
        DrawerItem item = mMenuAdapter.getItem(position);
        // Rows without a component do nothing and are not highlighted.
        if (item == null || item.getQPComponent() == null) {
            return;
        }
        // The highlight is set before the checks, so a row stays highlighted even when login or
        // access keeps it from opening.
        mMenuAdapter.setSelectedPosition(position);
        mMenuAdapter.notifyDataSetChanged();
        QMComponent component = item.getQPComponent();

        // qmQuickEvent must be non-null here; a null user manager skips the login check.
        QMUserManager userManager = qmQuickEvent.getQMUserManager();
        if (component.isLoginRequired() && userManager != null && !userManager.getUserLoggedIn()) {
            startActivity(userManager.getLogOnView());
            return;
        }
        if (!component.isAllowedAccess()) {
            DialogFragment dialog = component.getNoAccessDialogFragment(this);
            // A component that has no no-access dialog just does nothing.
            if (dialog != null) {
                launchDialog(dialog, "noAccess");
            }
            return;
        }
        Intent intent = component.getMainViewIntent(this);
        if (intent != null) {
            startActivity(intent);
        } else {
            QL.with(this).w("Component " + component.getName() + " has no main view.");
        }
    }

    @Override
    public void onBannerAdChange(String bannerId) {
        // Only logs; the controller itself shows the banner.
        QL.with(this).key(QL.LOG_KEY.Banner).d("Banner shown: " + bannerId);
    }

    @Override
    public String getOnBannerAdClickAnalyticsEvent() {
        return BANNER_CLICK_SOURCE;
    }
}

package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Base fragment of the screens. It resolves the quick event and component from its arguments
 * ("snapEventAppId", "component_id"), falling back to the hosting QMFragmentInterface, then runs
 * the hooks: initData() in onCreate; setupFragment(view), bindContents() and styleViews() when the
 * view of getLayoutResource() is created. It reports its view to analytics on every onStart
 * unless shouldReportAnalytics() is false.
 */
public class QMFragment extends Fragment {

    protected Context mContext;
    protected QMFragmentInterface mQMFragmentInterface;
    protected QMQuickEvent qmQuickEvent;
    protected QMComponent qmComponent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof QMFragmentInterface) {
            mQMFragmentInterface = (QMFragmentInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveEventAndComponent();
        QL.with(this).key(QL.LOG_KEY.Lifecycle).i("onCreate() " + QL.logFragment(this));
        initData();
    }

    private void resolveEventAndComponent() {
        Bundle args = getArguments();
        QMMultiEventManager multiEventManager = mQMFragmentInterface != null ? mQMFragmentInterface.getMultiEventManager() : null;
        if (args != null && multiEventManager != null) {
            QMCommonActions commonActions = new QMCommonActionsImpl();
            qmQuickEvent = commonActions.initQPSnapEvent(getActivity(), args, multiEventManager);
            qmComponent = commonActions.initQPComponent(args, multiEventManager);
        }
        if (qmQuickEvent == null && mQMFragmentInterface != null) {
            qmQuickEvent = mQMFragmentInterface.getQMQuickEvent();
        }
        if (qmComponent == null && mQMFragmentInterface != null) {
            qmComponent = mQMFragmentInterface.getQMComponent();
        }
    }

    /**
     * Inflates getLayoutResource() and runs setupFragment, bindContents and styleViews on it.
     * A subclass that overrides this method runs those hooks itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResource();
        if (layout == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(layout, container, false);
        setupFragment(view);
        bindContents();
        styleViews();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        reportFragmentAnalytics();
    }

    /**
     * Layout inflated by onCreateView; 0 (the default) means no view.
     */
    protected int getLayoutResource() {
        return 0;
    }

    protected void initData() {
    }

    protected void setupFragment(View view) {
    }

    protected void bindContents() {
    }

    protected void styleViews() {
    }

    public void refresh() {
        bindContents();
    }

    public boolean shouldReportAnalytics() {
        return true;
    }

    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    public String[] getAnalyticsParams() {
        return new String[]{""};
    }

    protected void reportFragmentAnalytics() {
        if (!shouldReportAnalytics() || qmQuickEvent == null) {
            return;
        }
        QMAnalyticsHelper helper = qmQuickEvent.getQPAnalyticsHelper();
        if (helper != null) {
            String name = qmComponent != null ? qmComponent.getAnalyticsName() : "";
            helper.reportAnalyticsByKey(name, getAnalyticsViewKey(), getAnalyticsParams());
        }
    }

    public void runOnUiThread(Runnable runnable) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    protected boolean getMenuItemIsVisible(int menuId) {
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only hides: items a subclass hid when the menu was created stay hidden.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!getMenuItemIsVisible(item.getItemId())) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Each item's title is a key: a string resource of that name gives the default, and the
     * event's localisation (L) the final text.
     */
    public void updateOptionsMenuTitle(Menu menu) {
        Context context = mContext != null ? mContext : getActivity();
        if (context == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() == null) {
                continue;
            }
            String key = item.getTitle().toString();
            String defaultString = key;
            int stringId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (stringId != 0) {
                defaultString = context.getString(stringId);
            }
            item.setTitle(L.getString(key, defaultString));
        }
    }
}

/*
 * Lists locales for one of two flows and turns a pick into a data download. onCreateView wires the
 * list and then fills it either at once from the container event, or asynchronously through a
 * LocaleNetworkHelperImpl request for the event named by the appId argument. Both paths end in
 * showLocales, which replaces the contents of mLocales, the list the adapter wraps, and the event
 * path also reports the final list to the host. Events and locale managers come from the
 * QMMultiEventManagerImpl singleton, while the container prefers the host activity's own event.
 */
package com.dralatix.conference.languages;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.LocaleNetworkHelperImpl;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

/**
 * A list of languages to pick from. With the argument "activityArgument" = "container" it lists
 * the container's locales; a pick goes to the host's OnContainerLangNameSelectedListener and then
 * starts the container's data download in that locale. Made by {@link #newInstance(String)} it
 * lists the locales the server offers for that event (its configured locales when the server gives
 * none); a pick goes to the host's OnLocaleSelectedListener and then starts the event's data
 * download in that locale. The host follows the download and closes the list.
 */
public class AvailableLanguagesListFragment extends QMFragment {

    /**
     * onLocaleListLoaded receives a copy of the list as shown. It runs on the UI thread after the
     * server answers, or directly from onCreateView when the event is not loaded.
     */
    public interface OnLocaleSelectedListener {
        void onLocaleSelected(String appId, QMLocale qmlocale);

        void onLocaleListLoaded(String appId, ArrayList<QMLocale> availableLocales);
    }

    public interface OnContainerLangNameSelectedListener {
        void onContainerLangNameSelected(String languageName);
    }

    public static final String ARG_ACTIVITY = "activityArgument";
    public static final String ARG_ACTIVITY_CONTAINER = "container";
    /**
     * The event app id used by the non-container list, set by newInstance.
     */
    public static final String ARG_APP_ID = "appId";

    @Inject QMDatabaseManager databaseManager;

    private TextView mTitleView;
    private TextView mEmptyView;
    private ListView mListView;
    private ArrayAdapter<QMLocale> mAdapter;
    private final ArrayList<QMLocale> mLocales = new ArrayList<QMLocale>();

    /**
     * The framework recreates fragments through a public no-argument constructor, so arguments
     * travel only through newInstance's bundle.
     */
    public AvailableLanguagesListFragment() {
    }

    /**
     * The list of the given event's locales.
     */
    public static AvailableLanguagesListFragment newInstance(String appId) {
        AvailableLanguagesListFragment fragment = new AvailableLanguagesListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_APP_ID, appId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.available_languages_list, container, false);
        mTitleView = (TextView) view.findViewById(R.id.available_languages_title);
        mEmptyView = (TextView) view.findViewById(R.id.available_languages_empty);
        mListView = (ListView) view.findViewById(R.id.available_languages_list);
        mTitleView.setText(L.getString(L.LABEL_SELECT_LANGUAGE, "Select Language"));
        mEmptyView.setText(L.getString(L.ALERT_NO_LANGUAGES_MESSAGE, "No languages are available."));

        // Each row shows the default ArrayAdapter text of a QMLocale, which is its toString().
        mAdapter = new ArrayAdapter<QMLocale>(inflater.getContext(), android.R.layout.simple_list_item_1, mLocales);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onLocalePicked(mAdapter.getItem(position));
            }
        });

        // The source is chosen on every view creation, so the event list asks the server again
        // whenever the view is rebuilt.
        if (isContainerList()) {
            showLocales(getContainerLocales());
        } else {
            loadEventLocales();
        }
        return view;
    }

    private boolean isContainerList() {
        // Missing arguments or any other value send the fragment down the event path.
        return getArguments() != null && ARG_ACTIVITY_CONTAINER.equals(getArguments().getString(ARG_ACTIVITY));
    }

    private String getAppId() {
        return getArguments() != null ? getArguments().getString(ARG_APP_ID) : null;
    }

    private void onLocalePicked(QMLocale locale) {
        Activity activity = getActivity();
        if (activity == null || locale == null) {
            return;
        }
        // In both flows the host callback runs before triggerUpdate is called.
        if (isContainerList()) {
            QMQuickEvent container = getContainerEvent();
            if (activity instanceof OnContainerLangNameSelectedListener) {
                ((OnContainerLangNameSelectedListener) activity).onContainerLangNameSelected(locale.getLocale());
            }
            if (container != null) {
                container.getDataUpdateManager().triggerUpdate(locale.getLocale());
            }
        } else {
            String appId = getAppId();
            QMQuickEvent event = getMultiEventManager().getQuickEvent(appId);
            // The candidate locale is recorded on the event's locale manager before the host is
            // told, even when the event itself is not loaded.
            getMultiEventManager().getQMLocaleManager(appId).setCandidateLocale(locale.getLocale());
            if (activity instanceof OnLocaleSelectedListener) {
                ((OnLocaleSelectedListener) activity).onLocaleSelected(appId, locale);
            }
            if (event != null) {
                event.getDataUpdateManager().triggerUpdate(locale.getLocale());
            } else {
                // With no loaded event the pick is only recorded and reported, and nothing is
                // downloaded.
                QL.with(this).w("Event " + appId + " is not loaded; no language download");
            }
        }
    }

    /**
     * The container's locales: the map values are the codes, the keys their names.
     */
    private ArrayList<QMLocale> getContainerLocales() {
        ArrayList<QMLocale> locales = new ArrayList<QMLocale>();
        QMQuickEvent container = getContainerEvent();
        if (container == null || container.getLocales() == null) {
            return locales;
        }
        QMLocaleManager localeManager = getMultiEventManager().getQMLocaleManager(container.getAppId());
        // Map keys are display names and values are locale codes. A blank name, or a name equal to
        // its code, is replaced by the locale manager's name for that code, so an entry fr to fr
        // becomes code fr with the manager's name for fr.
        for (Map.Entry<String, String> entry : container.getLocales().entrySet()) {
            String code = entry.getValue();
            String name = entry.getKey();
            if (TextUtils.isEmpty(name) || name.equals(code)) {
                name = localeManager.getLocaleName(code);
            }
            locales.add(new QMLocale(code, name));
        }
        return locales;
    }

    /**
     * Asks the server for the event's locales, then tells the host the list.
     */
    private void loadEventLocales() {
        final String appId = getAppId();
        final QMQuickEvent event = getMultiEventManager().getQuickEvent(appId);
        if (event == null) {
            QL.with(this).w("Event " + appId + " is not loaded; no languages to list");
            showLocales(new ArrayList<QMLocale>());
            notifyListLoaded(appId);
            return;
        }
        // The helper receives the event's dependencies through event.inject before its request is
        // made.
        final LocaleNetworkHelperImpl localeHelper = new LocaleNetworkHelperImpl(event);
        event.inject(localeHelper);
        localeHelper.getAvailableLocales(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                final ArrayList<QMLocale> locales = new ArrayList<QMLocale>();
                // A null result, a false result or an exception all count as no server list.
                if (e == null && result != null && result) {
                    locales.addAll(localeHelper.getLoadedLocales());
                } else {
                    QL.with(AvailableLanguagesListFragment.this).w("Could not load the languages of " + appId, e);
                }
                // An empty or failed server answer falls back to the locales in the event's own
                // configuration.
                if (locales.isEmpty()) {
                    locales.addAll(getConfiguredLocales(event));
                }
                Activity activity = getActivity();
                // The callback can arrive after the fragment is detached, in which case nothing is
                // shown and the host is not told.
                if (activity == null) {
                    return;
                }
                // The callback's thread is not assumed, so the list update and the host
                // notification are posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLocales(locales);
                        notifyListLoaded(appId);
                    }
                });
            }
        });
    }

    /**
     * Applies the same naming rule as getContainerLocales to the event's configured map, and an
     * event without locales gives an empty list.
     */
    private ArrayList<QMLocale> getConfiguredLocales(QMQuickEvent event) {
        ArrayList<QMLocale> locales = new ArrayList<QMLocale>();
        if (event.getLocales() != null) {
            QMLocaleManager localeManager = getMultiEventManager().getQMLocaleManager(event.getAppId());
            for (Map.Entry<String, String> entry : event.getLocales().entrySet()) {
                String name = entry.getKey();
                if (TextUtils.isEmpty(name) || name.equals(entry.getValue())) {
                    name = localeManager.getLocaleName(entry.getValue());
                }
                locales.add(new QMLocale(entry.getValue(), name));
            }
        }
        return locales;
    }

    private void notifyListLoaded(String appId) {
        // The host gets a copy, so later refills of mLocales do not change the list it holds.
        if (getActivity() instanceof OnLocaleSelectedListener) {
            ((OnLocaleSelectedListener) getActivity()).onLocaleListLoaded(appId, new ArrayList<QMLocale>(mLocales));
        }
    }

    private void showLocales(ArrayList<QMLocale> locales) {
        mLocales.clear();
        mLocales.addAll(locales);
        // The empty message is toggled only once the adapter exists, and onCreateView creates it
        // before either load path runs.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(mLocales.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private QMQuickEvent getContainerEvent() {
        // The host activity's own event serves as the container when it has one; otherwise the
        // multi-event manager's container event is used.
        if (getActivity() instanceof QMActionBarFragmentActivity) {
            QMQuickEvent event = ((QMActionBarFragmentActivity) getActivity()).getQMQuickEvent();
            if (event != null) {
                return event;
            }
        }
        return getMultiEventManager().getContainerQuickEvent();
    }

    private QMMultiEventManager getMultiEventManager() {
        return QMMultiEventManagerImpl.getInstance();
    }
}

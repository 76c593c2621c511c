/*
 * Lists the user's saved events from the container's My events table and lets the host activity
 * act on them. The list is rebuilt from the DAO on resume, after a removal, and when a progress
 * update names an app id that is not yet listed. Download progress lives in the shared static map,
 * which the updater and the row views both read under its lock. A tap takes one of three paths by
 * state: downloading, on disk, or not installed. The host must implement OnSnapEventActionListener
 * and be a QMActionBarFragmentActivity with a container component; otherwise taps do nothing and
 * confirmed removals are dropped.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's events in the container: each row shows the event and its download state. A ready
 * event launches on tap; a downloading one offers to cancel; a failed one offers to download
 * again; a long press offers to remove the event. The Find button opens the find-events panel.
 */
public class MySnapEventsFragment extends QMFragment {

    /**
     * Actions the host carries out for this list and the find panel.
     */
    public interface OnSnapEventActionListener {
        /**
         * Called from the Find button, after the fragment has already marked the find panel as
         * visible.
         */
        void onSnapSearchClicked();

        void onEnterKeyClicked();

        /**
         * The event is read fresh from the DAO and invalidated as soon as this returns, so the
         * host must take what it needs during the call.
         */
        void onMySnapEventLaunch(QMMySnapEvent myEvent);

        /**
         * Same contract as a launch: the event is invalidated once this returns.
         */
        void onShouldCancelSnapEventDownload(QMMySnapEvent event);
    }

    /**
     * Progress of the downloads by app id (-1 = waiting to start). Shared with the downloader;
     * every access holds its lock.
     */
    public static final Map<String, Integer> mDownloading = new HashMap<String, Integer>();

    private TextView mTitleView;
    private Button mFindButton;
    private ListView mListView;
    private TextView mEmptyView;
    private MyEventsAdapter mAdapter;
    /**
     * Set true by the Find button, set false by resetControls, and read back through
     * isSearchVisible.
     */
    private boolean mSearchVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are kept in fields because bindContents, refresh and updateMyEventProgress use
        // them after creation.
        View view = inflater.inflate(R.layout.snap_my_events, container, false);
        mTitleView = (TextView) view.findViewById(R.id.my_events_title);
        mFindButton = (Button) view.findViewById(R.id.my_events_find_button);
        mListView = (ListView) view.findViewById(R.id.my_events_list);
        mEmptyView = (TextView) view.findViewById(R.id.my_events_empty);

        mAdapter = new MyEventsAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row is looked up by position in the adapter's current list, so the action
                // applies to the row that is shown.
                onRowClicked(mAdapter.getItem(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                confirmRemove(mAdapter.getItem(position));
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
        mFindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchVisible = true;
                OnSnapEventActionListener listener = getListener();
                if (listener != null) {
                    listener.onSnapSearchClicked();
                }
            }
        });
        // The texts are set here because the views exist only from this point; a bindContents call
        // made earlier returns without doing anything.
        bindContents();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Sets the texts in the current language.
     */
    public void bindContents() {
        // Before onCreateView the views are null; the title view is the check for all three.
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(L.getString(L.LABEL_EVENTS_HEADER, "Events"));
        mFindButton.setText(L.getString(L.BUTTON_FIND_EVENTS, "Find Events"));
        mEmptyView.setText(L.getString(L.LABEL_SNAP_NO_EVENTS, "No events yet. Find an event to add it."));
    }

    /**
     * Reloads the events from My events.
     */
    public void refresh() {
        // The adapter exists only after onCreateView, so a call made before then does nothing.
        if (mAdapter == null) {
            return;
        }
        List<EventRow> rows = new ArrayList<EventRow>();
        MySnapEventDAO dao = getMySnapEventDAO();
        if (dao != null) {
            Cursor cursor = null;
            try {
                // Each row copies three strings from a model object that is invalidated straight
                // away, so the adapter holds no live models.
                cursor = dao.getListingData();
                if (cursor != null) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        QMMySnapEvent event = dao.init(cursor, i);
                        rows.add(new EventRow(event.getAppId(), event.getObjectId(), event.getName()));
                        event.invalidate();
                    }
                }
            } catch (Exception e) {
                // A read error is logged, and the rows gathered so far are still shown; the cursor
                // is closed in finally either way.
                QL.with(this).e("Could not read my events", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // An empty list, which is also what you get when no DAO is found, swaps the list for the
        // empty-state text.
        mAdapter.setRows(rows);
        boolean empty = rows.isEmpty();
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public boolean isSearchVisible() {
        return mSearchVisible;
    }

    /**
     * Closes the find panel and the keyboard.
     */
    public void resetControls() {
        // The flag is cleared first, so it resets even when the fragment is detached.
        mSearchVisible = false;
        if (getActivity() == null) {
            return;
        }
        // Only a SnapFindEventsFragment in the dropdown slot is hidden; anything else in that slot
        // is left alone.
        Object finder = getActivity().getSupportFragmentManager().findFragmentById(R.id.search_dropdown_fragment);
        if (finder instanceof SnapFindEventsFragment) {
            ((SnapFindEventsFragment) finder).hidePanel();
        }
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * -1 = waiting to start, 100 = done; the row shows the progress. Progress that comes after
     * the download ended (its entry removed) is not taken.
     */
    public void updateMyEventProgress(int progress, String appId) {
        // The map changes under its lock. A value of 100 or more ends the download by removing the
        // entry. Any other value is stored only when its sign matches whether an entry exists. For
        // example, -1 with no entry starts one as waiting, and 40 with an entry updates it. 40
        // with no entry is a late report and is dropped. -1 with an entry is also dropped, so a
        // running download never goes back to waiting.
        synchronized (mDownloading) {
            if (progress >= 100) {
                mDownloading.remove(appId);
            } else if ((progress >= 0) == mDownloading.containsKey(appId)) {
                mDownloading.put(appId, progress);
            }
        }
        if (mAdapter == null) {
            return;
        }
        // A listed app id only needs a redraw; an unknown one means the list is out of date, so it
        // is reloaded.
        if (mAdapter.contains(appId)) {
            mAdapter.notifyDataSetChanged();
        } else {
            refresh();
        }
    }

    /**
     * Opens the event, which the host has made current and loaded: the container screen closes and
     * the startup flow goes on to the event.
     */
    public void launchEvent(QMMySnapEvent myEvent) {
        launchEvent(myEvent.getAppId());
    }

    public void launchEvent(String appId) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        QL.with(this).i("Launching event " + appId);
        // The event is made current before the activity finishes with RESULT_OK, so whatever
        // handles that result finds this event selected.
        QMMultiEventManagerImpl.getInstance().setCurrentQuickEventId(appId);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private void onRowClicked(final EventRow row) {
        final OnSnapEventActionListener listener = getListener();
        MySnapEventDAO dao = getMySnapEventDAO();
        if (listener == null || dao == null) {
            return;
        }
        // The downloading check comes first, so a row in the progress map offers only to cancel,
        // whatever is on disk.
        if (isDownloading(row.appId)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(row.name)
                    .setMessage(L.getString(L.ALERT_CANCELLING, "Cancel the download?"))
                    .setPositiveButton(L.getString(L.BUTTON_OK, "OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The DAO is fetched again when OK is pressed, and the event built
                            // then is invalidated after the host's cancel call.
                            QMMySnapEvent event = getMySnapEventDAO().init(row.appId);
                            listener.onShouldCancelSnapEventDownload(event);
                            event.invalidate();
                        }
                    })
                    .setNegativeButton(L.getString(L.BUTTON_CANCEL, "Cancel"), null)
                    .show();
        } else if (SnapFileManager.getInstance(getActivity()).isAvailable(new QMContext(row.appId))) {
            QMMySnapEvent event = dao.init(row.appId);
            listener.onMySnapEventLaunch(event);
            event.invalidate();
        } else if (getActivity() instanceof SnapFindEventsFragment.SnapEventDownloadListener) {
            final SnapFindEventsFragment.SnapEventDownloadListener downloadListener = (SnapFindEventsFragment.SnapEventDownloadListener) getActivity();
            new AlertDialog.Builder(getActivity())
                    .setTitle(row.name)
                    .setMessage(L.getString(L.ALERT_EVENT_INSTALL_ERROR, "The event is not installed. Download it again?"))
                    .setPositiveButton(L.getString(L.BUTTON_DOWNLOAD, "Download"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The retry downloads with an empty password.
                            downloadListener.downloadSnapEvent(row.appId, "");
                        }
                    })
                    .setNegativeButton(L.getString(L.BUTTON_CANCEL, "Cancel"), null)
                    .show();
        }
    }

    private void confirmRemove(final EventRow row) {
        // A row that is downloading cannot be removed, and no dialog opens without an activity.
        if (isDownloading(row.appId) || getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(row.name)
                .setMessage(L.getString(L.ALERT_SNAP_EVENT_DEL_MESSAGE, "Remove this event from your device?"))
                .setPositiveButton(L.getString(L.BUTTON_DELETE, "Delete"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeEvent(row.appId);
                    }
                })
                .setNegativeButton(L.getString(L.BUTTON_CANCEL, "Cancel"), null)
                .show();
    }

    /**
     * Takes the event off My events and deletes its contents.
     */
    private void removeEvent(String appId) {
        Activity activity = getActivity();
        MySnapEventDAO dao = getMySnapEventDAO();
        if (activity == null || dao == null) {
            return;
        }
        // The event is only taken off and cleared when it is found; either way it is invalidated
        // and the list is reloaded.
        QMMySnapEvent event = dao.init(appId);
        if (event.exists()) {
            try {
                // A failure to take the event off is logged, and its contents are still deleted.
                event.inActivate();
            } catch (Exception e) {
                QL.with(this).e("Could not take " + appId + " off my events", e);
            }
            if (activity instanceof QMActionBarFragmentActivity) {
                // The event's graph serves the removal util, as SnapMainFragmentActivity's cancel does.
                QMActionBarFragmentActivity host = (QMActionBarFragmentActivity) activity;
                MySnapEventsRemovalUtil.getInstance(host.getQMQuickEvent()).deleteContents(activity, event, host);
            }
        }
        event.invalidate();
        refresh();
    }

    /**
     * Being in the shared map is what marks a row as downloading; the stored value is not checked.
     */
    private boolean isDownloading(String appId) {
        synchronized (mDownloading) {
            return mDownloading.containsKey(appId);
        }
    }

    private OnSnapEventActionListener getListener() {
        return getActivity() instanceof OnSnapEventActionListener ? (OnSnapEventActionListener) getActivity() : null;
    }

    private MySnapEventDAO getMySnapEventDAO() {
        // Returns null unless the host is a QMActionBarFragmentActivity whose component is the
        // container component.
        if (getActivity() instanceof QMActionBarFragmentActivity) {
            QMComponent component = ((QMActionBarFragmentActivity) getActivity()).getQMComponent();
            if (component instanceof QMContainerComponent) {
                return ((QMContainerComponent) component).getMySnapEventDAO();
            }
        }
        return null;
    }

    static class EventRow {
        final String appId;
        final String objectId;
        final String name;

        EventRow(String appId, String objectId, String name) {
            this.appId = appId;
            this.objectId = objectId;
            // A null or empty name falls back to the app id; for example, name "" with app id "x1"
            // shows "x1".
            this.name = name != null && name.length() > 0 ? name : appId;
        }
    }

    class MyEventsAdapter extends BaseAdapter {

        private List<EventRow> mRows = new ArrayList<EventRow>();

        /**
         * The given list is used as is; refresh builds a new one on each call.
         */
        void setRows(List<EventRow> rows) {
            mRows = rows;
            notifyDataSetChanged();
        }

        /**
         * Linear scan by app id; rows with a null app id never match.
         */
        boolean contains(String appId) {
            for (EventRow row : mRows) {
                if (row.appId != null && row.appId.equals(appId)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public EventRow getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.snap_my_event_row, parent, false);
            EventRow row = getItem(position);
            TextView nameView = (TextView) view.findViewById(R.id.my_event_row_name);
            TextView statusView = (TextView) view.findViewById(R.id.my_event_row_status);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.my_event_row_progress);
            nameView.setText(row.name);

            Integer progress;
            // The map is read under its lock, and the lock is released before any view is touched.
            synchronized (mDownloading) {
                progress = mDownloading.get(row.appId);
            }
            // An entry means downloading: -1 shows an indeterminate bar at progress 0, while 35
            // shows a determinate bar at 35.
            if (progress != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(progress < 0);
                progressBar.setProgress(Math.max(progress, 0));
                statusView.setText(L.getString(L.LABEL_DOWNLOAD_IN_PROGRESS, "Downloading..."));
            } else {
                progressBar.setVisibility(View.GONE);
                // With no entry, the status comes from the file manager: empty when the contents
                // are on disk, the not-installed text otherwise.
                QMContext qmContext = new QMContext(row.appId);
                SnapFileManager fileManager = SnapFileManager.getInstance(parent.getContext());
                if (fileManager.isAvailable(qmContext)) {
                    statusView.setText("");
                } else {
                    statusView.setText(L.getString(L.ALERT_EVENT_INSTALL_ERROR, "Not installed"));
                }
            }
            return view;
        }
    }
}

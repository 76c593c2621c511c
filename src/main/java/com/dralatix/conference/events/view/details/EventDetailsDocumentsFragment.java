/*
 * Documents tab of the session details screen. loadCursor asks the Documents component's DAO for
 * the documents with the session's eventId, and createAdapter shows them as document rows. A row
 * click takes its intent from the component's list-click handling, given the position, the row id
 * and the fragment's cursor. Without a Documents component loadCursor returns null, so the base
 * class sets no adapter and the tab shows only its empty view.
 */
package com.dralatix.conference.events.view.details;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentRowCursorAdapter;
import com.dralatix.saa.sfo15.R;

/**
 * Documents tab of the session details: the session's documents; a row opens the document.
 */
public class EventDetailsDocumentsFragment extends EventDetailsBaseListFragment {

    public static EventDetailsDocumentsFragment newInstance(Bundle args) {
        EventDetailsDocumentsFragment fragment = new EventDetailsDocumentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private QMDocumentsComponent getDocumentsComponent() {
        return (QMDocumentsComponent) getComponent(QMDocumentsComponent.getComponentName());
    }

    @Override
    protected Cursor loadCursor(String eventId) {
        QMDocumentsComponent documents = getDocumentsComponent();
        // Returns a null cursor when the event has no Documents component.
        return documents == null ? null : documents.getDocumentDAO().getDocumentsByEventId(eventId);
    }

    @Override
    protected ListAdapter createAdapter(Cursor cursor) {
        DocumentRowCursorAdapter adapter = new DocumentRowCursorAdapter(mContext, getDocumentsComponent().getDocumentDAO(), qmQuickEvent.getStyleSheet(),
                cursor, R.layout.documents_row, true);
        Bundle args = getArguments();
        // Section headers are shown by default; only an explicit false under
        // FRAGMENT_SHOW_SECTION_HEADER hides them, and no arguments at all leaves them shown.
        adapter.setShowHeader(args == null || args.getBoolean(QMBundleKeys.FRAGMENT_SHOW_SECTION_HEADER, true));
        return adapter;
    }

    @Override
    protected Intent getRowIntent(int position, long id) {
        // The fragment's current cursor is passed along with the position and row id so the
        // component can read the clicked row.
        return getDocumentsComponent().getOnListItemClickedIntent(mContext, position, id, mCursor);
    }
}

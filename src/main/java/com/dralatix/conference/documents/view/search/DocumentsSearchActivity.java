/*
 * Searches documents by title inside the generic SearchActivity screen. setupAdapters builds a
 * document row adapter with no cursor and the title search type and makes it the current adapter,
 * and bindContents sets the hint and the current search state to the same title type. onResume
 * runs the filter again with whatever text is still in the box. Clicking a result opens the
 * Documents component's detail screen with the clicked row id as "ID".
 */
package com.dralatix.conference.documents.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentRowCursorAdapter;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

/**
 * Document search by title. A result opens the document details with its row id as "ID".
 */
public class DocumentsSearchActivity extends SearchActivity {

    /**
     * The same value as the adapter's SHOW_NAME; it is used both as the adapter's search type and
     * as mCurrentState.
     */
    public static final int SEARCH_TITLE = DocumentRowCursorAdapter.SHOW_NAME;

    protected DocumentRowCursorAdapter documentRowAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // No object is passed, so the clicked row id is added separately as "ID", which is
                // the extra DocumentDetailsFragmentActivity reads.
                Intent intent = qmComponent.getDetailIntent(DocumentsSearchActivity.this, null);
                intent.putExtra("ID", id);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a document, the results follow the text still in the box.
        String enteredText = mSearchEditText.getText().toString();
        if (!TextUtils.isEmpty(enteredText)) {
            // With an empty box no filter runs, and the list keeps whatever it showed before.
            mCurrentAdapter.getFilter().filter(enteredText);
        }
    }

    @Override
    public void setupActionItems() {
    }

    @Override
    public void setupAdapters() {
        QMDocumentsComponent documentsComponent = (QMDocumentsComponent) qmComponent;
        // Built with no cursor, so results arrive only through the filter run on the typed text.
        documentRowAdapter = new DocumentRowCursorAdapter(this, documentsComponent.getDocumentDAO(), qmQuickEvent.getStyleSheet(), null,
                R.layout.documents_row, true);
        // Search results are shown as a flat list, without section headers.
        documentRowAdapter.setShowHeader(false);
        documentRowAdapter.setSearchType(SEARCH_TITLE);
        mCurrentAdapter = documentRowAdapter;
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        mSearchEditText.setHint(L.getString(L.LABEL_SEARCH, getString(R.string.Search)));
        mCurrentState = SEARCH_TITLE;
    }
}

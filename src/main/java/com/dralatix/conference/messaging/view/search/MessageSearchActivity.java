/*
 * Runs a message search over one mail folder. The folder name comes from the launching intent's
 * extras and decides three things: which search filters are offered, which folder the row adapter
 * queries, and which folder the detail screen opens in. setupAdapters builds the cursor adapter
 * and publishes it through the inherited mCurrentAdapter. bindContents later rereads the folder
 * and the starting filter index. Long-pressing a row offers one delete action that inactivates the
 * message and refreshes; tapping a row opens its detail screen for a result, and returning from it
 * re-sets the search text so the query runs again.
 */
package com.dralatix.conference.messaging.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.adapter.MessageRowCursorAdapter;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.core.view.search.adapter.QMSearchFilterItem;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

public class MessageSearchActivity extends SearchActivity {

    private static final String                                TAG                      = MessageSearchActivity.class.getName();

    /**
     * Built in setupAdapters with a null cursor and also stored as mCurrentAdapter.
     */
    protected MessageRowCursorAdapter messageRowAdapter;

    /**
     * Request code for the detail screen; onActivityResult reacts only to this value.
     */
    private static final int                                   MESSAGE_SEARCH_RETURN    = 12345;

    /**
     * Default texts passed to L.getString for the three filter titles when building the filters.
     */
    private static final String SEARCH_TITLE_BY_SENDER = "Sender name";
    private static final String SEARCH_TITLE_BY_RECIPIENT = "Recipient name";
    private static final String SEARCH_TITLE_BY_SUBJECT = "Subject";

    /**
     * Defaults to the Inbox until setupAdapters or bindContents reads SEARCH_MESSAGE_FOLDER from the
     * extras. An empty or missing value also falls back to the Inbox.
     */
    private String                                             mFolderType = QMMessagingComponent.QMFolderType.QMInboxFolderType.name();

    @Override
    protected void onStart() {
        super.onStart();
        // Registering on each start lets a long press on a result row reach onCreateContextMenu.
        registerForContextMenu(mListView);
        setRowContentView(R.layout.message_row);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupActionItems() {
        // One localized hint is shared by all three filters; each filter gets its own trailing
        // number, 1 to 3.
        String hint = L.getString(L.LABEL_SEARCH,getString(R.string.Search));

        QMSearchFilterItem filterBySender = QMSearchFilterItem.buildSearchFilterItem(L.getString(L.LABEL_SEARCH_MESSAGE_FROM , SEARCH_TITLE_BY_SENDER),
                                                                                     hint, 1);
        QMSearchFilterItem filterByRecipient = QMSearchFilterItem.buildSearchFilterItem(L.getString(L.LABEL_SEARCH_MESSAGE_TO , SEARCH_TITLE_BY_RECIPIENT),
                                                                                        hint, 2);
        QMSearchFilterItem filterBySubject = QMSearchFilterItem.buildSearchFilterItem(L.getString(L.LABEL_SEARCH_MESSAGE_SUBJECT, SEARCH_TITLE_BY_SUBJECT),
                                                                                      hint, 3);

        Bundle bundle = getIntent().getExtras();
        // With no extras the folder stays null, so both removal checks below are skipped and all
        // three filters remain.
        String folderType = bundle == null ? null : bundle.getString(QMBundleKeys.SEARCH_MESSAGE_FOLDER);

        mListOfFilterItems.add(filterBySender);
        mListOfFilterItems.add(filterByRecipient);
        mListOfFilterItems.add(filterBySubject);

        // Recipient search is kept only for the Sent folder and sender search only for the Inbox,
        // compared ignoring case. Example: Inbox keeps sender and subject, Sent keeps recipient
        // and subject, and any other named folder keeps only subject.
        if (folderType != null && !folderType.equalsIgnoreCase(QMMessagingComponent.QMFolderType.QMSentFolderType.name())) {
            mListOfFilterItems.remove(filterByRecipient);
        }
        
        if (folderType != null && !folderType.equalsIgnoreCase(QMMessagingComponent.QMFolderType.QMInboxFolderType.name())) {
            mListOfFilterItems.remove(filterBySender);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the results list gets a menu, and its single Delete entry carries no item id, so
        // onContextItemSelected treats any selection as a delete.
        if (v.getId() == mListView.getId()) {
            menu.setHeaderTitle(localer.getString(L.LABEL_EDIT, getString(R.string.Edit)));
            menu.add(localer.getString(L.BUTTON_DELETE, getString(R.string.Delete)));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the row id of the long-pressed item and is used below as the message id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        QMMessage message = null;
        try {
            // If the messaging component is not registered, no message is loaded but the list is
            // still refreshed.
            QMMessagingComponent messageComponent = (QMMessagingComponent) qmComponent.getQMQuickEvent().getQMComponentsByName().
                    get(QMMessagingComponent.getComponentName());
            if (messageComponent != null) {
                message = messageComponent.getMessageDAO().init(info.id);
                // Inactivation runs before refresh, so the list is reloaded after the change.
                message.inActivate();
            }
            refresh();

            return true;
        } catch (Exception e) {
            // Failures are only logged; the method still returns true, so the menu event counts as
            // handled either way.
            QL.with(this).e("Could not delete message", e);
        } finally {
            // The loaded message is invalidated on both the success and the failure path.
            if (message != null) {
                message.invalidate();
            }
        }
        return true;
    }

    @Override
    public void setupAdapters() {
        // The event, unlike qmComponent, is also resolved for an intent with no extras.
        QMMessagingComponent messageComponent = (QMMessagingComponent) getQMQuickEvent().getQMComponentsByName().
                get(QMMessagingComponent.getComponentName());
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();

        // This runs before bindContents, so the folder is read from the extras here too. The row
        // adapter and the detail intent both read the same field.
        String folderType = getIntent().getStringExtra(QMBundleKeys.SEARCH_MESSAGE_FOLDER);
        if (!TextUtils.isEmpty(folderType)) {
            mFolderType = folderType;
        }
        // The adapter starts with no cursor and is given the folder and the current user's
        // attendee id.
        messageRowAdapter = new MessageRowCursorAdapter(this, messageComponent.getMessageDAO(),
                                                        styleSheet, null, R.layout.message_row,
                                                        mFolderType, quickEvent.getQMUserManager().getUserAttendeeId());

        // The adapter is handed to the inherited screen through mCurrentAdapter only after its
        // search type is set.
        messageRowAdapter.setSearchType(1);
        mCurrentAdapter = messageRowAdapter;
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's id goes under "ID" and the folder under "folder", so the detail
                // screen opens that message in the folder the search ran over.
                Intent detailIntent = qmComponent.getDetailIntent(MessageSearchActivity.this, null);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                bundle.putString("folder", mFolderType);
                detailIntent.putExtras(bundle);
                // Started for a result so that onActivityResult can rerun the search on return.
                startActivityForResult(detailIntent, MESSAGE_SEARCH_RETURN);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored.
        switch (requestCode) {
        case MESSAGE_SEARCH_RETURN:
            // Force the search text to be reset to ensure that the cursor is
            // reran.
            mSearchEditText.setText(mSearchEditText.getText().toString());
            break;
        }
    }

    @Override
    protected void bindListViewContents(int layoutId) {
        // bindContents rereads the folder and starting filter before the search text is re-set.
        bindContents();
        // Force the search text to be reset to ensure that the cursor is reran.
        mSearchEditText.setText(mSearchEditText.getText().toString());
    }

    @Override
    protected void bindContents() {
        // The superclass binding runs first; the folder, hint and state are set afterwards.
        super.bindContents();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unlike setupAdapters, this overwrites mFolderType whenever extras exist, so a
            // missing or empty value resets it to the Inbox.
            mFolderType = bundle.getString(QMBundleKeys.SEARCH_MESSAGE_FOLDER);

            if (TextUtils.isEmpty(mFolderType)) {
                mFolderType = QMMessagingComponent.QMFolderType.QMInboxFolderType.name();
            }

            mSearchEditText.setHint(L.getString(L.LABEL_SEARCH, getString(R.string.Search)));

            // Bundle.getInt returns 0 when SEARCH_INDEX is absent, while an intent without extras
            // starts at state 1.
            mCurrentState = bundle.getInt(QMBundleKeys.SEARCH_INDEX);
        } else {
            mCurrentState = 1;
        }
    }
}

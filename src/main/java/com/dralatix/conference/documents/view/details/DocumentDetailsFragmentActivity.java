/*
 * Shows one document's title and description and acts on it. onCreate sets the layout and then
 * runs setupActivity, bindContents and styleViews in that order: setupActivity loads the document
 * by the row id in the "ID" extra and finds and wires the views, and the two later steps need
 * those views. mDocument stays null when the extras, the Documents component or the row are
 * missing, and bindContents then hides every action. The briefcase button adds the document to or
 * removes it from My Documents for the signed-in attendee and then rebinds its own text. The
 * loaded document is invalidated in onDestroy.
 */
package com.dralatix.conference.documents.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

/**
 * Document details: title and description, a button opening the document in the document viewer
 * and, when My Documents is configured and a user is signed in, a button adding the document to or
 * removing it from My Documents. Extras: component_id (Documents), snapEventAppId, "ID" (row id).
 */
public class DocumentDetailsFragmentActivity extends QMActionBarFragmentActivity {

    /**
     * The launching component cast to the Documents type; setupActivity loads nothing when it is
     * null.
     */
    private QMDocumentsComponent mDocumentsComponent;
    /**
     * Null means there is nothing to show; bindContents then hides the description and both
     * buttons.
     */
    private QMDocument mDocument;
    private TextView mTitleView;
    private TextView mDescriptionView;
    private Button mOpenButton;
    private Button mBriefcaseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setupActivity finds its views with findViewById.
        setContentView(R.layout.document_details);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mDocumentsComponent = (QMDocumentsComponent) qmComponent;
        Bundle extras = getIntent().getExtras();
        if (extras != null && mDocumentsComponent != null) {
            // A missing "ID" extra gives -1, which is looked up like any other id; only an object
            // whose exists() is true is kept.
            QMDocument document = mDocumentsComponent.getDocumentDAO().init(extras.getLong("ID", -1));
            if (document.exists()) {
                mDocument = document;
            } else {
                // A lookup that found no row is never stored in mDocument, so it is invalidated
                // here because onDestroy will not reach it.
                document.invalidate();
            }
        }
        mTitleView = (TextView) findViewById(R.id.documentDetailsTitle);
        mDescriptionView = (TextView) findViewById(R.id.documentDetailsDescription);
        mOpenButton = (Button) findViewById(R.id.documentDetailsOpenButton);
        mBriefcaseButton = (Button) findViewById(R.id.documentDetailsBriefcaseButton);

        // The localized label, falling back to the bundled resource string.
        mOpenButton.setText(L.getString(L.BUTTON_VIEW_DOCUMENT, getString(R.string.compA_view_document)));
        mOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocument();
            }
        });
        mBriefcaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMyDocuments();
            }
        });
    }

    @Override
    protected void bindContents() {
        if (mDocument == null) {
            mTitleView.setText(L.getString(L.LABEL_NO_DETAILS_AVAILABLE, "No details available"));
            // With no document the open and briefcase buttons are hidden, so neither click handler
            // can be triggered without one.
            TextUtility.setViewVisibility(View.GONE, mDescriptionView, mOpenButton, mBriefcaseButton);
            return;
        }
        mTitleView.setText(mDocument.getTitle());
        String description = mDocument.getDescription();
        // A null description is shown as an empty string, and the next line hides the view in that
        // case.
        mDescriptionView.setText(description == null ? "" : description);
        TextUtility.setViewVisibility(mDescriptionView, TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        // The open button is shown only when the document has a URL to open.
        TextUtility.setViewVisibility(mOpenButton, TextUtils.isEmpty(mDocument.getDocumentUrl()) ? View.GONE : View.VISIBLE);
        bindBriefcaseButton();
    }

    /**
     * Null when the event has no My Documents component.
     */
    private QMMyDocumentsComponent getMyDocumentsComponent() {
        return (QMMyDocumentsComponent) getQMComponentByName(QMMyDocumentsComponent.getComponentName());
    }

    private String getAttendeeId() {
        return qmQuickEvent.getQMUserManager().getUserAttendeeId();
    }

    /**
     * The favourite is looked up by three keys: the signed-in attendee id, the Documents DAO's
     * object type name and the document's documentId.
     */
    private boolean isInMyDocuments(QMMyDocumentsComponent myDocuments) {
        return myDocuments.getMyDocumentDAO().isMyFavouriteInDB(getAttendeeId(),
                mDocumentsComponent.getDocumentDAO().getObjectTypeName(), mDocument.getDocumentId());
    }

    /**
     * Shown only with My Documents configured and a signed-in user; its text follows whether the
     * document is already in My Documents.
     */
    private void bindBriefcaseButton() {
        QMMyDocumentsComponent myDocuments = getMyDocumentsComponent();
        // The button needs the component, its DAO and a non-empty attendee id; if any is missing
        // it is hidden and its text is left unchanged.
        boolean available = myDocuments != null && myDocuments.getMyDocumentDAO() != null && !TextUtils.isEmpty(getAttendeeId());
        TextUtility.setViewVisibility(mBriefcaseButton, available ? View.VISIBLE : View.GONE);
        if (available) {
            if (isInMyDocuments(myDocuments)) {
                // Both labels receive the My Documents component's title as an extra argument to
                // L.getString.
                mBriefcaseButton.setText(L.getString(L.BUTTON_REMOVE_BRIEFCASE, getString(R.string.compA_remove_briefcase), myDocuments.getTitle()));
            } else {
                mBriefcaseButton.setText(L.getString(L.BUTTON_ADD_TO_BRIEFCASE, getString(R.string.compA_add_briefcase), myDocuments.getTitle()));
            }
        }
    }

    protected void openDocument() {
        // The viewer intent is built from the document URL; the "details:secondary" analytics
        // event is reported after the viewer activity is started.
        Intent intent = mDocumentsComponent.getDocumentViewerIntent(this, mDocument.getDocumentUrl());
        startActivity(intent);
        reportAnalytics("details:secondary", getAnalyticsParams());
    }

    protected void toggleMyDocuments() {
        QMMyDocumentsComponent myDocuments = getMyDocumentsComponent();
        // Guards clicks that arrive without a My Documents component or a loaded document.
        if (myDocuments == null || mDocument == null) {
            return;
        }
        // The current state is read from the database at click time rather than from the button
        // text, so a stale label cannot make the toggle go the wrong way.
        if (isInMyDocuments(myDocuments)) {
            myDocuments.removeFromMyDocuments(mDocument, getAttendeeId());
            reportAnalyticsWithName(QMMyDocumentsComponent.getComponentName(), "delete:primary", getAnalyticsParams());
        } else {
            myDocuments.addToMyDocuments(mDocument, getAttendeeId());
            reportAnalyticsWithName(QMMyDocumentsComponent.getComponentName(), "add:primary", getAnalyticsParams());
        }
        // Rebinding after the change makes the label follow the new state, for example switching
        // from the add text to the remove text.
        bindBriefcaseButton();
    }

    @Override
    protected void styleViews() {
        // Without a stylesheet the views keep the styles from the layout.
        if (styleSheet == null) {
            return;
        }
        TextUtility.setTextStylePrimary(mTitleView, styleSheet);
        mDescriptionView.setTextColor(styleSheet.getTertiaryColor());
    }

    @Override
    public String[] getAnalyticsParams() {
        // Always one parameter: the documentId, or an empty string when no document was loaded.
        return new String[]{mDocument == null ? "" : mDocument.getDocumentId()};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the document kept since setupActivity; one that was never kept was already
        // invalidated there.
        if (mDocument != null) {
            mDocument.invalidate();
        }
    }
}

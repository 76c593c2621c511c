/*
 * Provides the My Documents feature, which lists the documents an attendee has saved and builds on
 * the Documents component. setup creates the favourites DAO. onPostSetup then borrows the
 * Documents DAO and builds the list provider, which copies both DAOs, so the provider exists only
 * after post-setup. Detail views go to the Documents component, and the main view is the generic
 * standard list screen keyed by this component's id. Export turns a cursor of saved documents into
 * an email draft, and addToMyDocuments and removeFromMyDocuments save or inactivate one favourite
 * per document and attendee.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAOImpl;
import com.dralatix.conference.myfavourites.model.QMMyFavourite;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.ActivityUtility;

import java.util.HashSet;
import java.util.Set;

public class QMMyDocumentsComponent extends QMComponentBase {

    private MyDocumentDAO myDocumentDAO;
    private DocumentDAO documentDAO;
    private MyDocumentsStandardListProviderImpl standardListProvider;

    public QMMyDocumentsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        // Also used as the analytics key when a document is removed from the list.
        return "My Documents";
    }

    @Override
    public void setup(Context context) {
        myDocumentDAO = new MyDocumentDAOImpl(this.getQMQuickEvent().getQMContext(), this.getQMQuickEvent().getQMEventLocaleManager());
    }
    
    @Override
    public void onPostSetup(Context context) {
    	super.onPostSetup(context);

        // Relies on the Documents component being registered, which getDependentComponentNames
        // declares.
        QMDocumentsComponent documentsComponent = (QMDocumentsComponent) getQMQuickEvent().getQMComponentsByName()
                .get(QMDocumentsComponent.getComponentName());
        // Unidirectional dependency here
        documentDAO = documentsComponent.getDocumentDAO();
        
        // Built last because its constructor reads both DAOs from this component.
        standardListProvider = new MyDocumentsStandardListProviderImpl(this);
    }
    
    @Override
    protected Set<String> getDependentComponentNames() {
        Set<String> dependentComponents = new HashSet<String>();
        // Naming Documents here declares the dependency that onPostSetup, getDetailIntent and
        // export look up.
        dependentComponents.add(QMDocumentsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public void tearDown() {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {

        QMDocumentsComponent docComponent = (QMDocumentsComponent) getQMQuickEvent().getQMComponentsByName().
                get(QMDocumentsComponent.getComponentName());

        // A saved document opens the Documents component's detail screen, just as it would from
        // that component's list.
        return docComponent.getDetailIntent(context, qmObject);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QL.with(this).w("Detail fragment for My Documents is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
    	
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        // The generic list screen receives this component's id and the event's app id;
        // getMainFragment puts the same two keys.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", this.getQMQuickEvent().getAppId());
        
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
    	
    	// A null bundle is replaced, while a supplied one is modified in place with the two
    	// identifying keys.
    	if(bundle == null)
    		bundle = new Bundle();
    	
    	bundle.putString("component_id", getComponentId());
    	bundle.putString("snapEventAppId", this.getQMQuickEvent().getAppId());
    	
    	QMFragment frag = new QMStandardListFragment();
    	frag.setArguments(bundle);
    	
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(this).w("Search fragment for My Documents is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    public Intent getExportMyDocumentsIntent(Context context, Cursor cursor) {

        QMDocumentsComponent documentsComponent = (QMDocumentsComponent) getQMQuickEvent().getQMComponentsByName()
                .get(QMDocumentsComponent.getComponentName());

        String subject = "";
        String exportMyDocumentsString = "";

        // The subject stays empty if this component has no title.
        if (!TextUtils.isEmpty(this.getTitle())) {
            subject = getLocaler().getString(
                    L.ALERT_MAIL_MY_FAVOURITE_TITLE,
                    context.getString(R.string.ALERT_MAIL_MY_FAVOURITE_TITLE), this.getTitle(),
                    this.getQMQuickEvent().getAppShortName());
        }

        // The intro paragraph and its blank line are written only when the Documents component
        // exists and has a title.
        if (documentsComponent != null && !TextUtils.isEmpty(documentsComponent.getTitle())) {

            exportMyDocumentsString = getLocaler().getString(
                    L.ALERT_MAIL_MY_FAVOURITE_MESSAGE,
                    context.getString(R.string.ALERT_MAIL_MY_FAVOURITE_MESSAGE), documentsComponent.getTitle(),
                    this.getQMQuickEvent().getAppShortName())
                    + "\n\n";
        }

        // Each cursor row becomes a block of title, URL and description lines followed by two line
        // breaks. Example: two saved documents give the intro plus two such blocks; an empty
        // cursor gives just the intro, or an empty body.
        for (int i = 0; i < cursor.getCount(); i++) {

            QMDocument document = documentDAO.init(cursor, i);
            String title = "";
            String titleContent = document.getTitle();
            // A missing title or description prints as empty text after its label.
            if (TextUtils.isEmpty(titleContent)) {
                titleContent = "";
            }

            title = getLocaler().getString(L.LABEL_SUBJECT_TITLE, context.getString(R.string.LABEL_SUBJECT_TITLE))
                    + ": " + titleContent + "\n";

            String url = "URL: " + document.getDocumentUrl() + "\n";

            String descriptionContent = document.getDescription();
            if (TextUtils.isEmpty(descriptionContent)) {
                descriptionContent = "";
            }
            String description = getLocaler().getString(L.LABEL_DESCRIPTION,
                                                        context.getString(R.string.LABEL_DESCRIPTION))
                    + ": " + descriptionContent + "\n";

            exportMyDocumentsString += title + url + description + "\n\n";
        }
        // An empty recipient is passed to the composer intent.
        return ActivityUtility
                .getEmailComposerIntent(context, "", subject, exportMyDocumentsString);
    }
    
    /**
     * These setters let subclass or same-package code replace a DAO; the list provider keeps the
     * DAOs it already copied.
     */
    protected void setMyDocumentDAO(MyDocumentDAO dao) {
    	myDocumentDAO = dao;
    }
    
    protected void setDocumentDAO(DocumentDAO dao){
    	documentDAO = dao;
    }
    
    public MyDocumentDAO getMyDocumentDAO(){
    	return myDocumentDAO;
    }
    
    public DocumentDAO getDocumentDAO(){
    	return documentDAO;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // Null until onPostSetup has run.
        return standardListProvider;
    }

	public void removeFromMyDocuments(QMDocument document, String attendeeId) {
		QMMyFavourite myFavourite;
		// Looks up the favourite by document id, attendee and document type; only an existing
		// record is inactivated, so removing an unsaved document does nothing.
		myFavourite = myDocumentDAO.init(document.getDocumentId(), attendeeId, documentDAO.getObjectTypeName());
		if (myFavourite != null && myFavourite.exists()) {
			myFavourite.inActivate();
		}
	}
	
	public void addToMyDocuments(QMDocument document, String attendeeId) {
        QMMyFavourite myFavourite;
        
        // The database check keeps a second favourite from being saved for the same attendee, type
        // and document.
        if(!myDocumentDAO.isMyFavouriteInDB(attendeeId, documentDAO.getObjectTypeName(), document.getDocumentId())){
	        myFavourite = myDocumentDAO.init(document,
	                attendeeId, documentDAO.getObjectTypeName());
	        try {
	            // The favourite is invalidated right after saving; a save failure is only logged
	            // under the SQL key and is not rethrown.
	            myFavourite.save();
	            myFavourite.invalidate();
	        } catch (Exception e) {
	        	QL.with(this).key(QL.LOG_KEY.SQL).e("Unable to save document to my documents");
	        }
        }
	}

}

/*
 * Feeds the standard list screen with the current attendee's saved documents. getListData queries
 * the favourites joined to Documents, and getListAdapter renders that cursor with the document row
 * layout. The click, context-menu and options-menu hooks all act on that same cursor. Both DAOs
 * and the localizer are read from the owning component once, in the constructor, so the component
 * must set its DAOs before building this provider. Long-press offers a single Remove action for
 * the pressed position, and export hands the whole cursor to the component to compose an email.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentRowCursorAdapter;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavourite;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

public class MyDocumentsStandardListProviderImpl implements QMStandardListProvider<QMCursorAdapter, Cursor>{

	private MyDocumentDAO myDocDAO;
	private DocumentDAO docDAO;
	private Localer mLocaler;
	
	protected QMMyDocumentsComponent myDocumentsComponent;
	
	public MyDocumentsStandardListProviderImpl(QMMyDocumentsComponent myDocumentsComponent) {
		
		this.myDocumentsComponent = myDocumentsComponent;
		
		// Captured once: a DAO set on the component later does not reach this provider.
		myDocDAO = myDocumentsComponent.getMyDocumentDAO();
		docDAO = myDocumentsComponent.getDocumentDAO();
		mLocaler = myDocumentsComponent.getQMQuickEvent().getLocaler();

	}
	
	@Override
	public LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	public Cursor getListData(Context ctx) {
		
		String attendeeId = myDocumentsComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();
		// Favourites are matched by the document object type, joined to the Documents table
		// through its documentId column, for the signed-in attendee only.
		return myDocDAO.getFavouritesWithTable(docDAO.getObjectTypeName(), "Documents", "documentId", attendeeId);
	}

	@Override
	public QMCursorAdapter getListAdapter(Context ctx, Cursor data) {
		final QMStyleSheet styleSheet = myDocumentsComponent.getQMQuickEvent().getStyleSheet();
		DocumentRowCursorAdapter adapter = new DocumentRowCursorAdapter(ctx, docDAO, styleSheet, data, getListRowLayout(), true);
		adapter.setShowHeader(false);
		return adapter;
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
		
		// The component forwards this to the Documents component, so a saved document opens the
		// ordinary document detail screen, with the row id under "ID".
		Intent intent = myDocumentsComponent.getDetailIntent(context, null);
		
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        intent.putExtras(bundle);
        
        return intent;
	}

	@Override
	public int getListRowLayout() {
		return R.layout.documents_row;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		// If the Documents component is not registered, the localized documents label stands in
		// for its configured title.
		QMComponent docComp = myDocumentsComponent.getQMQuickEvent().getQMComponentsByName().get(QMDocumentsComponent.getComponentName());
		String componentTitle;
		
		if(docComp == null)
			componentTitle = mLocaler.getString(L.LABEL_DOCUMENTS,ctx.getString(R.string.LABEL_DOCUMENTS));
		else
			componentTitle = docComp.getTitle();
		
		// The chosen title is passed as a formatting argument into the empty-list message.
		return mLocaler.getString(L.LABEL_EMPTY_MY_BRIEFCASE_MESSAGE, ctx.getString(R.string.MyDocument_emptySubText), componentTitle);
	}

	@Override
	public String getListTitle(Context ctx) {
		String compTitleMyDoc = myDocumentsComponent.getTitle();
		return mLocaler.getString(L.LABEL_EMPTY_MY_DOCUMENT_TITLE, ctx.getString(R.string.MyComponent_emptyMessage),
				compTitleMyDoc);
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_briefcase;
	}
	 
	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		if(myDocumentsComponent == null)
			return null;
		
		return myDocumentsComponent.getPlaceholderDrawable(context);
	}
	
	@Override
	public boolean providesOptionsMenu() {
		return true;
	}
	
	@Override
	public boolean getRegisterForContextMenu() {
		return true;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
		
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position, not the row id, locates the document in the cursor.
        handleMyDocumentsRemove(info.position, data);
		return true;
	}
	
    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) { 
    	menu.setHeaderTitle(mLocaler.getString(L.LABEL_EDIT, ctx.getString(R.string.Edit)));
    	// A single Remove entry with no id, so any selection on this menu removes the pressed
    	// document.
    	menu.add(mLocaler.getString(L.LABEL_REMOVE, TextUtility.getTextFromResource(ctx, R.string.LABEL_REMOVE)));
    }
    
    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
    	inflater.inflate(R.menu.menu_favorites, menu);
        MenuItem item = menu.findItem(R.id.export);
        
        if(item != null) {
        	// Export is shown only when there is at least one saved document; a null cursor hides
        	// it.
        	if(data != null && data.getCount() > 0) {
            	item.setVisible(true);
            } else {
            	item.setVisible(false);
            }
        }
    }
    
    @Override
    public boolean getOnOptionsItemSelected(final Context ctx, MenuItem item, Cursor data) {
    	
    	boolean handled = false;
    	
        // Any menu id other than export falls through and returns false.
        switch (item.getItemId()) {
        case R.id.export:
            // A null or empty cursor returns false, leaving the event unhandled.
            if(data == null || data.getCount() == 0) {
            	return false;
            } else {
                Intent intent = myDocumentsComponent.getExportMyDocumentsIntent(ctx, data);
                ctx.startActivity(intent);
                handled = true;
            }
            break;
        }

    	return handled;
    }
    
    /**
     * Removes the document at the given cursor position from My Documents.
     * 
     * @param position
     */
    protected void handleMyDocumentsRemove(int position, Cursor data) {
        // The document is read at the cursor position; its object id, the current attendee and the
        // document type then identify the favourite record.
        QMDocument doc = docDAO.init(data, position);
        QMMyFavourite myDoc = myDocDAO.init(doc.getObjectId(),
                myDocumentsComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId(), docDAO.getObjectTypeName());

        try {
        	// Inactivation comes before the analytics report, so if it throws, no report is sent
        	// and the error is only printed.
        	myDoc.inActivate();
            myDocumentsComponent.getQMQuickEvent().getQPAnalyticsHelper().reportAnalyticsByKey(QMMyDocumentsComponent.getComponentName(),
                    "delete:primary", doc.getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

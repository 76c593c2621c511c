/*
 * Plugs the documents feature into the standard list screen by acting as its own list provider, so
 * the shared list fragment asks it for the cursor, row adapter, row layout, header and title texts
 * and menu handling. setup must run before any list call, because it creates the DocumentDAO that
 * getListData, getListAdapter and the adapter's rows all read; until then the field is null unless
 * setDocumentDAO was called. Every intent and fragment built here carries component_id and
 * snapEventAppId so the opened screen can find this component and its event again. Detail, search
 * and viewer screens are reached only through intents.
 */
package com.dralatix.conference.documents;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.adapter.DocumentRowCursorAdapter;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.conference.documents.view.details.DocumentDetailsFragmentActivity;
import com.dralatix.conference.documents.view.search.DocumentsSearchActivity;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

import java.util.HashSet;
import java.util.Set;

public class QMDocumentsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorAdapter, Cursor>{

// Instance Methods - Constructors
    public QMDocumentsComponent(Context context,
            QMQuickEvent snapEvent, Injector injector){
        super(context, snapEvent, injector);
    }
    

//  Instance Methods
    public static String getComponentName() {
        return "Documents";
    }
    
    /**
     * Handed to each DocumentRowCursorAdapter that getListAdapter builds; replacing it through
     * setDocumentDAO only affects adapters created afterwards.
     */
    private DocumentDAO documentDAO;

    public DocumentDAO getDocumentDAO() {
        return documentDAO;
    }

    @Override
    public void setup(Context ctx) {
        // Built from the event's context and locale manager, so the DAO's queries and localized
        // values follow the event this component belongs to.
        documentDAO = new DocumentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }
    
    @Override
    public void onPostSetup(Context ctx) {
        super.onPostSetup(ctx);
    }
    
    @Override
    protected Set<String> getDependentComponentNames() {
        // A new set is built on each call, naming the my-documents component as the only
        // dependency.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMMyDocumentsComponent.getComponentName());
        return dependentComponents;
    }
    
    @Override
    public void tearDown() {
        
    }

    @Override
    public void refresh() {
        
    }
    
    @Override
    public void refresh(QMCallback pagerNotifierCallBack) {
        
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject object) {
        // The object argument is never read, so callers such as getOnListItemClickedIntent can
        // pass null; which document to show is added separately as the "ID" extra.
        Intent intent = new Intent(ctx, DocumentDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        // The localized details label becomes the screen title, with the bundled LABEL_DETAILS
        // string as fallback.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS, ctx.getString(R.string.LABEL_DETAILS)));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }
    
    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject object) {
        // Always returns null after logging a warning, so a document can only be shown through
        // getDetailIntent.
        QL.with(this).w("Detail fragment for Document is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }
    
    @Override 
    public Intent getMainViewIntent(Context ctx) {
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }
    
    @Override
    public QMFragment getMainFragment(Bundle args) {

        // A null bundle is replaced so the ids below can always be added; a passed-in bundle is
        // changed in place and keeps any keys the caller put in it.
        if (args == null) {
            args = new Bundle();
        }

        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new QMStandardListFragment();
        frag.setArguments(args);
       return frag;
    }
    
    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = new Intent(ctx, DocumentsSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(bundle);
        // setFlags replaces any flags already on the intent, leaving only
        // FLAG_ACTIVITY_NO_ANIMATION so the search screen opens without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }
    
    /**
     * Besides the URL under DOCUMENT_VIEWER_DOC_URL, the viewer gets the same component and event
     * ids as the other screens.
     */
    public Intent getDocumentViewerIntent(Context ctx, String docURL) {
        Intent intent = new Intent(ctx, DocumentViewer.class);
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, docURL);
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(bundle);
        return intent;
    }

    public void setDocumentDAO(DocumentDAO documentDAO) {
        this.documentDAO = documentDAO;
    }

    public void addToFavourite(Context context, QMObject object){

    }
    
    public void addNote(Context ctx, QMObject object) {

    }

    @Override
    public LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // With the DAO built in setup this is only active, published rows, sorted by category
        // order, category, sort order and title.
        return documentDAO.getListingData();
    }

    @Override
    public QMCursorAdapter getListAdapter(Context ctx, Cursor listData) {
        QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
        // The final true is passed as autoRequery; getListRowLayout supplies the documents_row
        // layout whose title view the adapter fills.
        return new DocumentRowCursorAdapter(ctx, documentDAO, styleSheet, listData, getListRowLayout(), true);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor listData) {
        // Reuses the detail intent and adds the clicked row id as a long under "ID"; putExtras
        // merges it with the extras already set. Example: clicking the row with id 42 opens
        // DocumentDetailsFragmentActivity with ID=42.
        Intent intent = getDetailIntent(ctx, null);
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
    public String getListHeaderMessage(Context ctx){
        // Falls back to the bundled documentListUnavailable string when the label isn't localized,
        // with the component title as formatting argument.
        return getLocaler().getString(L.LABEL_EMPTY_DOCUMENTS_MESSAGE, ctx.getResources().getString(R.string.documentListUnavailable), getTitle());
    }

    @Override
    public String getListTitle(Context ctx) {
        // The label, falling back to the generic empty-message resource, formatted with the
        // component title.
        return getLocaler().getString(L.LABEL_EMPTY_DOCUMENTS_TITLE, ctx.getString(R.string.Component_emptyMessage), getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_documents;
    }

    @Override
    public boolean providesOptionsMenu(){
        return true;
    }
    
    @Override
    public boolean getRegisterForContextMenu(){
        // Returning false asks for no context menu on the rows; the two context-menu callbacks
        // below add nothing and handle nothing.
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item,
            Cursor listData) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu,
            View v, ContextMenu.ContextMenuInfo menuInfo, Cursor listData) {
        return; // override and call methods to add to context menu
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, Cursor listData) {
        // Inflates list_standard_menu, whose search item is handled in getOnOptionsItemSelected.
        menuInflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor listData) {
        boolean handledClick = false;
            // Only the search item is handled; any other id returns false so the caller can deal
            // with it.
            switch (item.getItemId()) {
            
            case R.id.search:
                Intent intent = getSearchIntent(ctx);
                ctx.startActivity(intent);
                handledClick = true;
                break;
        }
        return handledClick;
    }
    
    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // The component itself serves as the list provider for the shared list screen.
        return this;
    }
}

/*
 * Supplies the shared screen wiring for components whose main screen is a standard list. The main
 * screen is a QMStandardListFragmentActivity or a QMStandardListFragment, each told the component
 * id and event app id. The component returns itself as the list provider, so the fragment calls
 * back here for its loader, menus and row clicks. Subclasses supply getDetailIntent and
 * getSearchIntent, and a row click and the search menu item both go through them.
 */
package com.dralatix.conference.categories;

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
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

/**
 * Base of components whose main screen is the standard list of their own rows (speakers,
 * attendees, exhibitors, sponsors, sessions, ...). The component is its own list provider: a row
 * click opens getDetailIntent with the row id under "ID", and the search item opens
 * getSearchIntent.
 */
public abstract class QMListComponentBase extends QMComponentBase implements QMStandardListProvider<QMCursorAdapter, Cursor> {

    public QMListComponentBase(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        // The list activity finds which component and event to show from these two extras;
        // buildIntent puts the same pair.
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // Null arguments are accepted. A caller's Bundle is changed in place, and any component_id
        // or snapEventAppId already in it is overwritten.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new QMStandardListFragment<QMCursorAdapter, Cursor>();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject object) {
        // Logs a warning and returns null; callers that need details must use getDetailIntent.
        QL.with(this).w("Detail fragment for " + getName() + " is unsupported. Please use getDetailIntent() instead");
        return null;
    }

    /**
     * Base extras of a screen of this component.
     */
    protected Intent buildIntent(Context ctx, Class<?> activityClass) {
        // Puts the same two extras as the main intent, so a subclass screen can find its component
        // and event.
        Intent intent = new Intent(ctx, activityClass);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
        // A new helper is returned on every call; nothing is cached.
        return new CursorLoaderHelperImpl();
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor listData) {
        // Null is passed because only the row id is known here. The id goes in as the long "ID"
        // extra, which EntityDetailsActivity reads. If getDetailIntent returns null, the click
        // opens nothing.
        Intent intent = getDetailIntent(ctx, null);
        if (intent != null) {
            intent.putExtra("ID", id);
        }
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // An empty string means no header message above the list.
        return "";
    }

    /**
     * Shown when the list is empty: the localized "no {0}" message with the component title.
     */
    @Override
    public String getListTitle(Context ctx) {
        // The message is looked up by key, with the bundled resource as fallback and the component
        // title as its argument. For example, a title of "Speakers" is filled into the "no {0}"
        // text.
        return getLocaler().getString("Component_emptyMessage", ctx.getString(R.string.Component_emptyMessage), getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public boolean providesOptionsMenu() {
        // True, so the fragment builds the options menu through getOnCreateOptionsMenu.
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        // False, so no context menu is registered; the two context-menu hooks below do nothing
        // anyway.
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor listData) {
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor listData) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor listData) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor listData) {
        // Only the search item is handled. Any other item, or a null search intent, returns false
        // and leaves the item to other handlers.
        if (item.getItemId() == R.id.search) {
            Intent intent = getSearchIntent(ctx);
            if (intent != null) {
                ctx.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // The component itself is the list provider the fragment uses.
        return this;
    }
}

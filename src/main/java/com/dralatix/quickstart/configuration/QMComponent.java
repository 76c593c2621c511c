/*
 * Describes one configured feature of an event app: its identity and fields, setup and teardown,
 * access and visibility checks, and the intents, fragments and list provider that display it.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.event.QMListItem;

import java.util.ArrayList;

public interface QMComponent {

	public QMQuickEvent getQMQuickEvent();

	public String getComponentId();

	public String getUrl();

	public String getField(String key);

    public ArrayList<QMComponentBase> getComponentListItems();

    public ArrayList<QMListItem> getComponentGeneralListItems();

	public String getName();

	public String getTitle();
	
	public void setup(Context ctx);
	
	public void onPostSetup(Context ctx);
	
	public boolean isConfigured();
	
	public boolean isAllowedAccess();

	public String getIcon();

    /**
     * Two icon forms: getIcon() returns a string, while this overload returns a Drawable and needs
     * a context.
     */
    public Drawable getIcon(Context context);
	
	public boolean isVisible();
		
	public String getAnalyticsName();
	
	public void refresh();
	
	/**
	 * Raw QMCallback, so the callback's result type is not fixed here.
	 */
	public void refresh(QMCallback callback);
	
	public void tearDown();
	
	public Intent getMainViewIntent(Context context); 
	
	public QMFragment getMainFragment(final Bundle args);

    public Intent getDetailIntent(Context context, QMObject object);

	public QMFragment getDetailFragment(Context ctx, QMObject obj);
	
	/**
	 * QMNestedListFragment requires its standard provider to be a QMNestedListProvider and names
	 * QMComponent as the one that must supply it, throwing IllegalArgumentException otherwise.
	 */
	public QMStandardListProvider getListFragmentInterface();

    public Intent getSearchIntent(Context context);

    public boolean isLoginRequired();
    
    public DialogFragment getNoAccessDialogFragment(Context ctx);
}

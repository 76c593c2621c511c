package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Array adapter over a list owned by the caller: getList() is the very list the adapter shows.
 * Each row is inflated from the row layout and filled by bindViews.
 */
public abstract class QMArrayAdapter<T> extends ArrayAdapter<T> {

    protected QMQuickEvent qmQuickEvent;
    protected QMStyleSheet styleSheet;
    protected int mResourceId;
    private final ArrayList<T> mList;

    public QMArrayAdapter(Context context, QMQuickEvent qmQuickEvent, int resourceId, ArrayList<T> list) {
        this(context, qmQuickEvent, resourceId, list != null ? list : new ArrayList<T>(), true);
    }

    /** list is never null here, so ArrayAdapter and getList share the same object. */
    private QMArrayAdapter(Context context, QMQuickEvent qmQuickEvent, int resourceId, ArrayList<T> list,
                           boolean nonNullList) {
        super(context, resourceId, list);
        this.qmQuickEvent = qmQuickEvent;
        this.styleSheet = qmQuickEvent != null ? qmQuickEvent.getStyleSheet() : null;
        this.mResourceId = resourceId;
        this.mList = list;
    }

    /**
     * Fills the row view of the item at position.
     */
    protected abstract void bindViews(View view, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
        }
        bindViews(view, position);
        return view;
    }

    /**
     * The list behind the adapter; changes to it show after notifyDataSetChanged.
     */
    public ArrayList<T> getList() {
        return mList;
    }

    /**
     * Releases the row data of every item that is a QMObject (the list itself is left as is).
     */
    public void invalidateContents() {
        for (T item : mList) {
            if (item instanceof QMObject) {
                ((QMObject) item).invalidate();
            }
        }
    }
}

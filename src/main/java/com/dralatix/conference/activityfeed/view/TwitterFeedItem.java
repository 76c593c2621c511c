/*
 * Base for one card in the activity feed. It holds the quick event and transparency flag given at
 * construction, plus the title, description and image views a subclass fills in bindContents.
 * Subclasses also supply the date and time text, the click action, the source component type and
 * cleanup. Priority is only stored here.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

/**
 * An activity-feed card in the tweet row layout (R.layout.tweet_row). Items sort by priority,
 * highest first. Subclasses fill the title, description and image in bindContents.
 */
public abstract class TwitterFeedItem {

    protected final QMQuickEvent mQuickEvent;
    protected final boolean mIsTransparencyOn;
    /**
     * These views are null until a subclass assigns them, because nothing in this class sets them.
     */
    protected ImageView mTwitterImage;
    protected TextView mTwitterTitle;
    protected TextView mTwitterDescription;
    private long mPriority;

    public TwitterFeedItem(QMQuickEvent quickEvent, boolean isTransparencyOn) {
        mQuickEvent = quickEvent;
        mIsTransparencyOn = isTransparencyOn;
    }

    public void setPriority(long priority) {
        mPriority = priority;
    }

    protected abstract String getTimeDisplayValue();

    protected abstract String getDateDisplayValue();

    protected abstract void bindContents(View view);

    public abstract void onItemClick(Context context);

    public abstract DataSourceFeedItemLink.ComponentType getComponentType();

    public abstract void cleanupFeedItem();

}

/*
 * Shows an activity-feed card that asks the user to sign in to Twitter. It reuses the
 * TwitterFeedItem card layout but shows only a localized title. The constructor takes the Twitter
 * component and the localizer from the event, and bindContents and onItemClick use them later. The
 * card's time and date come from the current clock, not a stored value, and clicking the card
 * opens the Twitter component's login dialog.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class TwitterLoginFeedItem extends TwitterFeedItem {

    private QMTwitterComponent mQPTwitterComponent;
    private Context mContext;
    private Localer mLocaler;

    /**
     * Keeps the context for the later string lookup and click handling. The cast expects the
     * event's component map to hold a QMTwitterComponent under that component name.
     */
    public TwitterLoginFeedItem(Context context, QMQuickEvent quickevent, boolean isTransparencyOn) {
        super(quickevent, isTransparencyOn);
        this.mContext = context;
        this.mQPTwitterComponent = (QMTwitterComponent)quickevent.getQMComponentsByName().get(QMTwitterComponent.getComponentName());
        this.mLocaler = quickevent.getLocaler();
        // This item's priority sits near the top of the long range.
        this.setPriority(Long.MAX_VALUE - 3000);
    }

    @Override
    protected String getTimeDisplayValue() {
        // Formats the current clock, converted from milliseconds to whole seconds first, so the
        // value is the moment it is asked for. For example, 1,700,000,000,123 ms becomes
        // 1,700,000,000 s before formatting.
        return DateTimeExtensions.formatTime((System.currentTimeMillis() / 1000L), "HH:mm");
    }

    @Override
    protected String getDateDisplayValue() {
        // Uses the same milliseconds-to-seconds conversion as the time value, with a
        // four-digit-year, month, day pattern.
        return DateTimeExtensions.formatTime((System.currentTimeMillis() / 1000L), "yyyy-MM-dd");
    }
    
    @Override
    protected void bindContents(View view) {
        LinearLayout card = (LinearLayout)view.findViewById(R.id.twittercardlayout);
        // Only the left padding is set to zero; top, right and bottom keep the layout's values.
        card.setPadding(0, card.getPaddingTop(), card.getPaddingRight(), card.getPaddingBottom());
        mTwitterImage = (ImageView)view.findViewById(R.id.tweetRowImage);
        mTwitterTitle = (TextView)view.findViewById(R.id.tweetRowTitle);
        mTwitterDescription = (TextView)view.findViewById(R.id.tweetRowDescription);
        // Looks up the login prompt through the event's localizer and passes the bundled string
        // resource with the same key name as the second argument.
        TextUtility.setText(mTwitterTitle, mLocaler.getString(L.LABEL_ACTIVITY_FEED_ANDROID_TWITTER_LOGIN_BODY, mContext.getString(R.string.LABEL_ACTIVITY_FEED_ANDROID_TWITTER_LOGIN_BODY)));
        // Hides the image and description views so the title is the only visible text on the card.
        TextUtility.setViewVisibility(View.GONE,mTwitterImage,mTwitterDescription);
    }

    @Override
    public void onItemClick(Context context) {
    	Bundle loginParams = new Bundle();
    	// The bundle handed to the login dialog carries the return-to-previous flag set to false.
    	loginParams.putBoolean(QMBundleKeys.TWITTER_REQUEST_RETURN_TO_PREVIOUS, false);
		mQPTwitterComponent.showLoginDialog(mContext,loginParams);
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.Twitter;
    }

	@Override
	public void cleanupFeedItem() {}
}

/*
 * Wraps a BadgeView so callers can pin a colored badge to the top-right corner of an existing
 * view, then change its text and show or hide it.
 */
package com.dralatix.conference.start.view;

import android.content.Context;
import android.view.View;

import com.readystatesoftware.viewbadger.BadgeView;

public class BadgeAccessor {
    private BadgeView badgeView;

    /**
     * Only the color varies per caller; the badge position is fixed here.
     */
    public BadgeAccessor(Context context, View viewToAddBadgeOn,int badgeColor) {
        badgeView = new BadgeView(context, viewToAddBadgeOn);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeBackgroundColor(badgeColor);
    }

    public void setBadgeText(String text) {
        if (badgeView != null) {
            badgeView.setText(text);
        }
    }

    public void showBadge() {
        if (badgeView != null) {
            badgeView.show();
        }
    }

    public void hideBadge() {
        if (badgeView != null) {
            badgeView.hide();
        }
    }
}

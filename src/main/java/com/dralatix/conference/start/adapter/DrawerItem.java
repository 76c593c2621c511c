package com.dralatix.conference.start.adapter;

import com.dralatix.quickstart.configuration.QMComponent;

/**
 * One row of the event's drawer menu: a component (its title and icon are shown), or a plain
 * title with an icon resource. The notification text is shown at the row's end.
 */
public class DrawerItem {

    private final QMComponent mComponent;
    private final String mTitle;
    private final int mIconResId;
    private String mNotificationText = "";

    public DrawerItem(QMComponent component) {
        mComponent = component;
        mTitle = component != null ? component.getTitle() : "";
        mIconResId = 0;
    }

    public DrawerItem(String title, int iconResId) {
        mComponent = null;
        mTitle = title;
        mIconResId = iconResId;
    }

    public QMComponent getQPComponent() {
        return mComponent;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getNotificationText() {
        return mNotificationText;
    }

}

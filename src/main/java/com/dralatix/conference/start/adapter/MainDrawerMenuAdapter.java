/*
 * Renders each row of a drawer menu list by binding a DrawerItem into an icon view, a title view
 * and a notification view, all styled from the shared style sheet. The adapter holds the index of
 * the selected row. bindViews compares that index with the row being bound to choose the row
 * background. A call to setSelectedPosition changes only the stored index, so a row shows the new
 * highlight only when it is bound again.
 */
package com.dralatix.conference.start.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MainDrawerMenuAdapter extends QMArrayAdapter<DrawerItem> {

    /**
     * A value of -1, or any negative value, means no row is selected, so every row gets the
     * transparent selector.
     */
    private int mSelectedPosition = -1;

    public MainDrawerMenuAdapter(Context context, QMQuickEvent quickEvent, int resourceId, ArrayList list) {
        super(context, quickEvent, resourceId, list);
    }

    /**
     * These fields are overwritten on each bindViews call and refer only to the row bound last.
     */
    private ImageView mRowIconIV;
    private TextView mRowTitleTV;
    private TextView mRowNotificationTV;

    @Override
    protected void bindViews(View view, int position) {
        mRowIconIV = (ImageView) view.findViewById(R.id.rowIcon);
        mRowTitleTV = (TextView) view.findViewById(R.id.rowTitle);
        mRowNotificationTV = (TextView) view.findViewById(R.id.rowNotificationTV);

        TextUtility.setTextStyle(mRowTitleTV, styleSheet.getDefaultNavigationTextSize(), styleSheet.getNavigationTextColor(), styleSheet.getSansSerifLightTypeface());
        // The notification text is 80 percent of the title size, so a size of 20 becomes 16.
        TextUtility.setTextStyle(mRowNotificationTV, styleSheet.getDefaultNavigationTextSize() * .8f, styleSheet.getNavigationTextColor(), styleSheet.getSansSerifLightTypeface());

        DrawerItem drawerItem = getItem(position);

        // An item backed by a component takes its title and icon from that component. If the
        // drawable lookup returns null, the icon view is left as it was.
        QMComponent qpComp = drawerItem.getQPComponent();
        if (qpComp != null) {
            TextUtility.setText(mRowTitleTV, qpComp.getTitle());
            Drawable drawable = DrawableUtility.getDrawable(getContext(), qpComp.getIcon(), R.drawable.icon, qmQuickEvent);
            if (drawable != null) {
                mRowIconIV.setImageDrawable(drawable);
            }
        } else {
            TextUtility.setText(mRowTitleTV, drawerItem.getTitle());
            mRowIconIV.setImageResource(drawerItem.getIconResId());
        }

        TextUtility.setText(mRowNotificationTV, drawerItem.getNotificationText());

        // Only the row equal to a non-negative selection gets the solid color, a 30 percent
        // pressed shade of the navigation background.
        if (mSelectedPosition < 0 || position != mSelectedPosition) {
            view.setBackgroundResource(R.drawable.list_transparent_row_selector);
        } else {
            int backgroundColor = BitmapDrawableUtility.getPressedColorByPercentage(styleSheet.getNavigationBackgroundColor(), 30);
            view.setBackgroundColor(backgroundColor);
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

}

/*
 * A Button that draws a colored strip along its bottom edge. The strip uses a separate color and
 * height while the button is selected. Heights default to 2dp and 6dp, converted to pixels in the
 * constructor. XML attributes then override both heights and colors. The setters redraw, and
 * setStyle fills in any color still left at 0 from a style sheet.
 */
package com.viewpagerindicator.swipey;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.saa.sfo15.R;

public class ViewPagerTabButton extends Button  {
	private static final String TAG = "com.astuetz.viewpager.extensions";

    private Paint mLinePaint;
    
    /**
     * A value of 0 is transparent, and setStyle treats 0 as unset, so an explicitly transparent
     * color is replaced there.
     */
    private int mLineColor = 0;
    private int mLineColorSelected = 0;
    /**
     * These hold dp values until the constructor converts them. After that they hold pixels, and
     * the setters store their argument as pixels without converting it.
     */
    private int mLineHeight = 2;
    private int mLineHeightSelected = 6;

	public ViewPagerTabButton(Context context) {
		this(context, null);
	}

	public ViewPagerTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewPagerTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mLinePaint = new Paint();
		
		// The cast truncates; at density 2.0 the heights become 4px and 12px, and at 1.5 they
		// become 3px and 9px.
		mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeight, context.getResources().getDisplayMetrics());
		mLineHeightSelected = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeightSelected, context.getResources().getDisplayMetrics());
		
        // load styled attributes.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerExtensions, defStyle, 0);

        mLineColor = a.getColor(R.styleable.ViewPagerExtensions_lineColor, mLineColor);
        mLineColorSelected = a.getColor(R.styleable.ViewPagerExtensions_lineColorSelected, mLineColorSelected);
        
        mLineHeight = a.getDimensionPixelSize(R.styleable.ViewPagerExtensions_lineHeight, mLineHeight);
        mLineHeightSelected = a.getDimensionPixelSize(R.styleable.ViewPagerExtensions_lineHeightSelected, mLineHeightSelected);

        // The TypedArray is shared and must be recycled after use.
        a.recycle();

	}

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    	final Paint linePaint = mLinePaint;
        linePaint.setColor(isSelected()?mLineColorSelected:mLineColor);

        final int lineHeight = isSelected()?mLineHeightSelected:mLineHeight;
        // The strip spans the full width and ends at the bottom edge. With a measured height of 48
        // and a selected height of 12, it covers rows 36 to 48.
        canvas.drawRect(0, getMeasuredHeight() - lineHeight, getMeasuredWidth(), getMeasuredHeight(), linePaint);
    	
    }
	
    public void setLineColorSelected(int lineColor) {
        mLineColorSelected = lineColor;
        invalidate();
    }

	public int getLineColorSelected() {
		return mLineColorSelected;
	}
    
    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
        invalidate();
    }

	public int getLineColor() {
		return mLineColor;
	}

	public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

	public int getLineHeight() {
		return mLineHeight;
	}
    
    public void setLineHeightSelected(int lineHeight) {
        mLineHeightSelected = lineHeight;
        invalidate();
    }

	public int getLineHeightSelected() {
		return mLineHeightSelected;
	}

	/**
	 * Each color is only replaced while it is still 0, so XML or setter values win. No invalidate
	 * is called, so the change shows on the next draw.
	 */
	public void setStyle(QMStyleSheet styleSheet){
		if (mLineColor == 0)
			mLineColor = styleSheet.getBarTintColor();

		if (mLineColorSelected == 0)
			mLineColorSelected = styleSheet.getBarTintColor();
	}
}

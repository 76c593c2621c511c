/*
 * A LinearLayout that draws a colored strip along its bottom edge, using a separate color and
 * height while selected. Heights default to 2dp and 6dp, converted to pixels, and XML attributes
 * can override heights and colors. The setters store pixel values and redraw.
 */
package com.viewpagerindicator.swipey;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.dralatix.saa.sfo15.R;

public class ViewPagerTabViewGroup extends LinearLayout {

	private Paint mLinePaint;

	/**
	 * These defaults are used when XML gives no lineColor or lineColorSelected.
	 */
	private int mLineColor = 0xff6f8fc7;
	private int mLineColorSelected = 0xff6f8fc7;
	private int mLineHeight = 2;
	private int mLineHeightSelected = 6;

	public ViewPagerTabViewGroup(Context context) {
		this(context, null);
	}

	public ViewPagerTabViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		// LinearLayout skips onDraw by default, so without this the strip would never be drawn.
		setWillNotDraw(false);

		mLinePaint = new Paint();

		// The cast truncates; at density 1.5 the heights become 3px and 9px.
		mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeight, context.getResources()
 .getDisplayMetrics());
		mLineHeightSelected = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeightSelected, context
				.getResources().getDisplayMetrics());

		// load styled attributes.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerExtensions, 0, 0);

		mLineColor = a.getColor(R.styleable.ViewPagerExtensions_lineColor, mLineColor);
		mLineColorSelected = a.getColor(R.styleable.ViewPagerExtensions_lineColorSelected, mLineColorSelected);

		mLineHeight = a.getDimensionPixelSize(R.styleable.ViewPagerExtensions_lineHeight, mLineHeight);
		mLineHeightSelected = a.getDimensionPixelSize(R.styleable.ViewPagerExtensions_lineHeightSelected,
				mLineHeightSelected);

		a.recycle();

	}

	/**
	 * A ViewGroup runs onDraw before drawing its children, so any child reaching the bottom edge
	 * is drawn over the strip.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final Paint linePaint = mLinePaint;
		linePaint.setColor(isSelected() ? mLineColorSelected : mLineColor);

		final int lineHeight = isSelected() ? mLineHeightSelected : mLineHeight;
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

	/**
	 * The value is taken as pixels, with no dp conversion.
	 */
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
}

/*
 * A ViewPager whose swiping can be switched off with setIsScrollable.
 */
package com.minolor.calculator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CalculatorViewPager extends ViewPager {
	private boolean scrollable = true;

	public CalculatorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When off, returns false before super runs, so the pager neither pages nor takes touches
		// from its children.
		return scrollable && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollable && super.onInterceptTouchEvent(event);
	}
}

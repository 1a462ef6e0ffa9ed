/*
 * Shows and sets the write-view text as plain strings and reports a finished vertical drag to its
 * PullListener.
 */
package com.minolor.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/** The big window: the expression being typed or the last result. Dragging it down or up is told. */
public class CalculatorView extends TextView {
	private PullListener pullListener;
	private float downY;

	public CalculatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getWriteViewText() {
		return getText().toString();
	}

	public void setWriteViewText(String text) {
		setText(text);
	}

	public void setPullListener(PullListener pullListener) {
		this.pullListener = pullListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			downY = event.getY();
		// Y grows downward, so a positive distance is a drag down. Only a move past the touch slop
		// counts, and it is judged at release. Example: down at 0 and up at 200 calls onPullDown.
		float distance = event.getY() - downY;
		boolean pulled = Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (event.getAction() == MotionEvent.ACTION_UP && pullListener != null && pulled) {
			if (distance > 0)
				pullListener.onPullDown();
			else
				pullListener.onPullUp();
		}
		// Always true, so the view keeps getting the rest of each gesture.
		return true;
	}
}

/*
 * Supplies the two keypad pages, simple and advanced, to the pager. Each page is inflated once and
 * cached in pages, so destroyItem only detaches it and a later instantiateItem reattaches the same
 * view with its buttons still bound. ids lists the button resources from R.array.buttons. Each
 * button found on a page gets the activity's click binding, and setButtonsEnabled turns their
 * clickability on or off across every built page.
 */
package com.minolor.calculator;

import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class PanelAdapter extends PagerAdapter {
	private static final int[] LAYOUTS = { R.layout.panel_simple, R.layout.panel_advanced };
	private final CalculatorActivity activity;
	private final View[] pages = new View[LAYOUTS.length];
	private final int[] ids;
	private boolean enabled = true;

	public PanelAdapter(CalculatorActivity activity, CalculatorViewPager pager) {
		this.activity = activity;
		pager.getLayoutParams().width = activity.keypadWidth;
		TypedArray buttons = activity.getResources().obtainTypedArray(R.array.buttons);
		ids = new int[buttons.length()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = buttons.getResourceId(i, 0);
		buttons.recycle();
	}

	@Override
	public int getCount() {
		return LAYOUTS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (pages[position] == null) {
			pages[position] = activity.getLayoutInflater().inflate(LAYOUTS[position], container, false);
			for (int id : ids)
				if (pages[position].findViewById(id) != null)
					activity.bindClick(pages[position], id);
		}
		// Reapplies the stored state, so a page built or reattached while buttons are disabled
		// comes in disabled.
		setButtonsEnabled(enabled);
		container.addView(pages[position]);
		activity.onPanelUpdate();
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setButtonsEnabled(boolean enabled) {
		this.enabled = enabled;
		for (View page : pages)
			for (int id : ids)
				if (page != null && page.findViewById(id) != null)
					activity.setClickableById(page, id, enabled);
	}
}

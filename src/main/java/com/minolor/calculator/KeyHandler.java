/*
 * Routes keypad clicks and hardware key events to CalcController. bind must run before any handled
 * event arrives.
 */
package com.minolor.calculator;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/** Hands the keypad's clicks and a hardware keyboard's keys on to the controller. */
public class KeyHandler implements View.OnClickListener, View.OnLongClickListener, View.OnKeyListener {
	private static final String KEYBOARD = "0123456789.+-*/^()!";
	private CalcController controller;
	private ViewPager pager;

	public void bind(CalcController controller, ViewPager pager) {
		this.controller = controller;
		this.pager = pager;
	}

	@Override
	public void onClick(View view) {
		CalculatorActivity.vibrate();
		// Clear and delete are told apart by id; every other view is taken as a Button whose label
		// is the key.
		if (view.getId() == R.id.clear)
			controller.onClear();
		else if (view.getId() == R.id.del)
			controller.delete();
		else {
			controller.onKey(((Button) view).getText().toString());
			// The digits are on page 0.
			if (pager != null && pager.getCurrentItem() == 1)
				pager.setCurrentItem(0);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		controller.onClear();
		return true;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// The key's character picks its slot in KEYBOARD. '*' is 13 and '/' is 14, sent as × and
		// ÷; other characters go as they are.
		int i = KEYBOARD.indexOf(event.getUnicodeChar());
		if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DEL && i < 0)
			return false;
		// Only the press acts, but the release of a handled key is consumed too.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DEL)
				controller.delete();
			else
				controller.onKey(keyCode == KeyEvent.KEYCODE_ENTER ? "=" : i == 13 ? "×" : i == 14 ? "÷" : KEYBOARD.substring(i, i + 1));
		}
		return true;
	}
}

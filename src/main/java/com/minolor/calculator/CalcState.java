/*
 * Persists the write-view text, the display line and the mode in the "calc_state" preferences file
 * between activity instances. load fills calcHolder and mode from that file, and save writes all
 * three back.
 */
package com.minolor.calculator;

import android.content.Context;
import android.content.SharedPreferences;

import com.minolor.calculator.util.PrefsUtil;

public class CalcState {
	private final SharedPreferences preferences;
	CalcHolder calcHolder = new CalcHolder();
	private int mode;

	public CalcState(Context context) {
		preferences = context.getSharedPreferences("calc_state", Context.MODE_PRIVATE);
	}

	public void load() {
		calcHolder.text = preferences.getString("text", "0");
		calcHolder.line = preferences.getString("line", "");
		// The defaults give a fresh start: "0", an empty line and INPUT.
		mode = preferences.getInt("mode", CalcController.INPUT);
	}

	public void save() {
		PrefsUtil.apply(preferences.edit().putString("text", calcHolder.text)
				.putString("line", calcHolder.line).putInt("mode", mode));
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}

package com.minolor.calculator.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.minolor.calculator.util.PrefsUtil;

/** Whether sin, cos and tan take degrees (true) or radians. */
public class AngleMode {
	public static boolean angle = true;

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
	}

	/** Reads the stored mode, degrees by default, into angle. */
	public static boolean isAngle(Context context) {
		angle = preferences(context).getBoolean("angle", true);
		return angle;
	}

	public static void setAngle(Context context, boolean isAngle) {
		angle = isAngle;
		PrefsUtil.apply(preferences(context).edit().putBoolean("angle", isAngle));
	}
}

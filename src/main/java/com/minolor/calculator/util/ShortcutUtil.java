package com.minolor.calculator.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.minolor.calculator.R;

public class ShortcutUtil {
	private static final Uri FAVORITES = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");

	/** Whether the launcher holds a shortcut titled app_name; false where the launcher doesn't tell. */
	public static boolean hasShortcut(Context context) {
		try (Cursor cursor = context.getContentResolver().query(FAVORITES, new String[] { "title" }, "title=?",
				new String[] { context.getString(R.string.app_name) }, null)) {
			return cursor != null && cursor.getCount() > 0;
		} catch (RuntimeException e) {
			return false;
		}
	}
}

package com.minolor.calculator.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class HistoryStore {
	/** The object kept in the named file under the files folder, or null when none can be read. */
	public static Object read(String name, Context context) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), name)))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}

package com.umeng.fb;

import android.content.Context;

/** Stand-in for Umeng's feedback SDK, which no registry serves: it has no replies to sync. */
public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}
}

package com.duapps.ad.offerwall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the offer-wall ad SDK's screen, which no registry serves: it shows no offers, only the
 * placement id it was started with and whether init() readied it.
 */
public class OfferWallAct extends Activity {
	private static boolean ready;

	public static void init() {
		ready = true;
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		TextView text = new TextView(this);
		text.setText("Offer wall " + getIntent().getIntExtra("pid", 0) + (ready ? "" : " (not ready)"));
		setContentView(text);
	}
}

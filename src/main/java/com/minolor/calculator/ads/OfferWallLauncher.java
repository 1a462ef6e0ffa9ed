package com.minolor.calculator.ads;

import com.duapps.ad.offerwall.ui.OfferWallAct;

/** Readies the offer wall before the toolbox tab starts it. */
public class OfferWallLauncher {
	public static void prepare() {
		OfferWallAct.init();
	}
}

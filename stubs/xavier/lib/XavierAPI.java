package xavier.lib;

import android.app.Activity;

/** Stand-in for the interstitial ad SDK, which no registry serves: it shows no ad. */
public class XavierAPI {
	public static void showInterstitial(Activity activity) {
	}
}

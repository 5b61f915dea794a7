// Stand-in for the ads SDK's AdListener: each callback does nothing until a screen overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}

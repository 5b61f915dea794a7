// Stand-in for the ads SDK's AdSize: only the banner size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
	/** The standard banner. */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}

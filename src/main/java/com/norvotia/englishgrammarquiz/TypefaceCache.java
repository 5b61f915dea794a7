/*
 * Caches Typeface objects loaded from assets, keyed by file name, so repeated requests for the
 * same font reuse one object.
 */
package com.norvotia.englishgrammarquiz;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

	private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

	public static Typeface loadTypeface(String fileName, Context context) {
		Typeface tf = typefaceCache.get(fileName);
		if (tf == null) {
			try {
				// A load failure returns null and is not cached, so a later call tries the asset
				// again.
				tf = Typeface.createFromAsset(context.getAssets(), fileName);
			} catch (Exception e) {
				return null;
			}

			typefaceCache.put(fileName, tf);
		}
		return tf;
	}
}

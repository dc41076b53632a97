/*
 * Keeps one Typeface per asset path in a static map, so later lookups reuse the first load;
 * locking on the map lets threads share it.
 */
package com.solravo.qivivo.custom.graphics;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the assets, loaded once for each path.
 */
public class QivivoTypeFace {

	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface getTypeFace(Context context, String assetPath) {
		synchronized (cache) {
			Typeface tf = cache.get(assetPath);
			if (tf == null) {
				tf = Typeface.createFromAsset(context.getAssets(), assetPath);
				cache.put(assetPath, tf);
			}
			return tf;
		}
	}
}

/*
 * Loads typefaces from assets and caches them by asset name in a static map, so each font file is
 * read at most once per process. A failed load is logged and returns the default typeface without
 * caching it, so a later call tries again.
 */
package com.talnotec.app.utility;

import android.content.Context;
import android.graphics.Typeface;

import com.talnotec.app.logs.TalnoTecLogger;

import java.util.HashMap;
import java.util.Map;

/** Typefaces from the app's font assets, loaded once each. */
public class FontHelper {

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface get(Context context, String assetName) {
        // The lookup and the load both run under the map's lock, so two threads cannot both create
        // the same font.
        synchronized (cache) {
            Typeface typeface = cache.get(assetName);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetName);
                } catch (RuntimeException e) {
                    TalnoTecLogger.e("FontHelper", "Could not load font " + assetName, e);
                    return Typeface.DEFAULT;
                }
                cache.put(assetName, typeface);
            }
            return typeface;
        }
    }
}

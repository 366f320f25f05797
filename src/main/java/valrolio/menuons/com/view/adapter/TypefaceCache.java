/*
 * Loads fonts from the app's assets and keeps each one in a static map by file name, so later
 * requests for the same file reuse the loaded Typeface.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    private static HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String file, Context context) {
        Typeface typeface = null;
        if ((typeface = cache.get(file)) == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), file);
            } catch (Exception e) {
                // On a failed load, null is returned and nothing is cached, so the next call tries
                // the asset again.
                return typeface;
            }
            cache.put(file, typeface);
        }


        return typeface;
    }
}

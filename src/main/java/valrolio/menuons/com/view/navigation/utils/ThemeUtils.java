package valrolio.menuons.com.view.navigation.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeUtils {

    /**
     * Calculates the size of a dimension specified by a theme attribute.
     *
     * @param context the Context
     * @param attr The theme attribute to retrieve the value from.
     * @return the dimension value in pixels.
     */
    public static int getThemeDimensionPixelSize(Context context, int attr) {
        TypedArray a = null;
        try {
            // Resolves attr against the current theme; if the theme does not set it, the result is
            // 0.
            a = context.getTheme().obtainStyledAttributes(new int[] { attr });
            return a.getDimensionPixelSize(0, 0);
        } finally {
            // Recycled in finally so the array is released even when reading the value throws.
            if (a != null) {
                a.recycle();
            }
        }
    }

}

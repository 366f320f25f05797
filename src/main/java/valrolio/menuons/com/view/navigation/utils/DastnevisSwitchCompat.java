/*
 * A switch whose typeface is set from TypefaceCache as soon as any constructor finishes. This
 * happens only on API level 21 or newer; older releases leave the switch with the typeface from
 * its theme or style attributes.
 */
package valrolio.menuons.com.view.navigation.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import java.util.Locale;

import valrolio.menuons.com.view.adapter.TypefaceCache;

public class DastnevisSwitchCompat extends SwitchCompat {


    public DastnevisSwitchCompat(Context context) {
        super(context);
        applyFont(context);
    }

    public DastnevisSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public DastnevisSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyDefaultFont(Context context) {
        Typeface typeface = TypefaceCache.getTypeface("cairoregular.ttf", context);
        setTypeface(typeface);
    }

    private void applyArabicFont(Context context){
        Typeface typeface = TypefaceCache.getTypeface("cairoregular.ttf", context);
        setTypeface(typeface);
    }


    /**
     * The default locale's full tag must equal "ar" (case ignored) for the Arabic branch, so
     * "ar-EG" goes to the default one. Both request "cairoregular.ttf" from the cache.
     */
    public void applyFont(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(Locale.getDefault().toLanguageTag().equalsIgnoreCase("ar"))
                applyArabicFont(context);
            else
                applyDefaultFont(context);
        }
    }



}

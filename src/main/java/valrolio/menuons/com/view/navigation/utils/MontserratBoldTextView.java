/*
 * A text view whose constructors each call applyFont, which may replace the typeface with one from
 * TypefaceCache. It changes the font only on API level 21 or newer and only when the default
 * locale tag is exactly "ar"; in every other case the view keeps the typeface from its theme or
 * style.
 */
package valrolio.menuons.com.view.navigation.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

import valrolio.menuons.com.view.adapter.TypefaceCache;

public class MontserratBoldTextView extends AppCompatTextView {

    public MontserratBoldTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public MontserratBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public MontserratBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyDefaultFont(Context context) {
        Typeface boldTypeface = TypefaceCache.getTypeface("cairoregular.ttf", context);
        setTypeface(boldTypeface);
    }

    private void applyArabicFont(Context context){
        Typeface typeface = TypefaceCache.getTypeface("cairoregular.ttf", context);
        setTypeface(typeface);
    }


    public void applyFont(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A typeface is set here only when the tag equals "ar" (case ignored), via
            // applyArabicFont. Other locales, including region-qualified Arabic tags such as
            // "ar-EG", leave the inherited typeface unchanged.
            if(Locale.getDefault().toLanguageTag().equalsIgnoreCase("ar")) {
                if(Locale.getDefault().toLanguageTag().equalsIgnoreCase("ar"))
                    applyArabicFont(context);
                else
                    applyDefaultFont(context);
            }
        }
    }

}

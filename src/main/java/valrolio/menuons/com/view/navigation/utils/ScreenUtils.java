/*
 * Returns the current display width in pixels from the context's resources; the value follows the
 * present orientation.
 */
package valrolio.menuons.com.view.navigation.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}

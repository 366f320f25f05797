/*
 * Builds the navigation label list from string resources. Each loadLabels call replaces the shared
 * static list with a new one that holds a single view_menu entry.
 */
package valrolio.menuons.com.view.navigation.labels;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.R;

public class MenuLabels {

    private static List<String> labels;

    public static List<String> loadLabels(Context context){
        labels = new ArrayList<String>();
        labels.add(context.getString(R.string.view_menu));
        return labels;
    }

}

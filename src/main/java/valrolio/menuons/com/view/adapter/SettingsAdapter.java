/*
 * Builds the settings list from string resource ids. Each row gets a label, an icon from a fixed
 * five-entry table, and either an arrow image or a switch. Position 3 toggles the notifications
 * preference and position 4 switches the language between "ar" and "en". A language change updates
 * the default locale and resource configuration, saves the choice, clears SYNC_KEY and restarts
 * through MainActivityCollapse.startGuest.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import valrolio.menuons.com.R;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.MainActivityCollapse;

public class SettingsAdapter extends ArrayAdapter<Integer> {
    private final Context context;
    private final Integer[] labels;
    /**
     * Indexed by position alongside labels, so the labels array may hold at most five entries.
     */
    private final int[] icons = {R.drawable.notes, R.drawable.myorders, R.drawable.address, R.drawable.notfications, R.drawable.lanaguage};
    private AppPreferences preferences;

    public SettingsAdapter(Context context, Integer[] labels) {

        super(context, R.layout.activity_setting_row, labels);
        this.context = context;
        this.labels = labels;
        preferences = AppPreferences.getInstance(context);

    }

    /**
     * The sync flag is set to false before the restart.
     */
    private void restartActivity() {
        preferences.putBoolean(AppPreferences.SYNC_KEY, false);
        Log.d("setLocale ", "restartActivity");
        MainActivityCollapse.startGuest(context);
    }

    /**
     * Applies the locale process-wide through Locale.setDefault and to this context's resources,
     * then saves it so later reads of LANG_KEY match.
     */
    public void setLanguage(String language) {
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        // create a new config for the resource
        Configuration config = new Configuration();
        // set the locale to the new config
        config.locale = myLocale;
        // update the configuration
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        preferences.putString(AppPreferences.LANG_KEY, language);
        restartActivity();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call; the passed-in view is not reused.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.activity_setting_row, parent, false);
        final TextView textView = (TextView) rowView.findViewById(R.id.textView7);
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        final SwitchCompat switchButton = (SwitchCompat) rowView.findViewById(R.id.chanage_language);
        final ImageView imageView6 = (ImageView) rowView.findViewById(R.id.imageView6);
        final String language = preferences.getString(AppPreferences.LANG_KEY);
        final boolean notificationsEnabled = preferences.getBoolean(AppPreferences.NOTIFICATIONS_KEY);
        // The arrow image is turned 180 degrees when the stored language is "ar".
        if (language.equals("ar")) {
            imageView6.setRotation(180f);
        } else {
            imageView6.setRotation(0);
        }
        // Rows 0 to 2 keep the arrow with no switch, while rows 3 and 4 hide the arrow and show a
        // switch.
        if (position < 3) {
            switchButton.setVisibility(View.GONE);
        } else {
            switchButton.setVisibility(View.VISIBLE);
            imageView6.setVisibility(View.GONE);
            if (position == 3) {
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        preferences.putBoolean(AppPreferences.NOTIFICATIONS_KEY, checked);
                    }
                });
                // The listener is attached before setChecked, so this call also writes the current
                // value back to preferences.
                switchButton.setChecked(notificationsEnabled);
            } else if (position == 4) {
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        // The language captured at bind time guards each branch. The initial
                        // setChecked below fires this listener but never triggers a restart; only
                        // a real change calls setLanguage.
                        if (checked) {
                            if (!language.equals("ar"))
                                 setLanguage("ar");
                        } else {
                            if (!language.equals("en"))
                                 setLanguage("en");
                        }

                    }
                });
                // A language other than "ar" or "en" leaves the switch in its layout state.
                if (language.equals("ar")) {
                    switchButton.setChecked(true);
                } else if (language.equals("en")) {
                    switchButton.setChecked(false);
                }
            }
        }
        textView.setText(context.getString(labels[position]));
        imageView.setImageResource(icons[position]);
        return rowView;
    }


}

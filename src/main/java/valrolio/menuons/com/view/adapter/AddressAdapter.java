/*
 * Shows a list of Address2 rows, each with a radio button, for an activity that was started to
 * pick an address. Checking a row's button does four things in order: it stores the row's position
 * under "curr_addr" in AppPreferences, passes the row's city to SessionStore.setOrderTotal, sets
 * RESULT_OK with the address as the "address" extra, and finishes the activity. Each row's views
 * are looked up once and kept in an AddressViewHolder attached as the row's tag.
 */
package valrolio.menuons.com.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.utils.SessionStore;

/**
 * Adapter for the address list; selecting an address returns it to the calling activity.
 */
public class AddressAdapter extends ArrayAdapter<Address2> {

    private final Activity activity;
    private final ArrayList<Address2> addresses;
    private final LayoutInflater inflater;

    public AddressAdapter(Activity activity, ArrayList<Address2> addresses) {
        // The superclass gets the same list object, so getCount and the get(position) calls in
        // getView index the same data.
        super(activity, R.layout.activity_settings_fragment_myaddress_row, addresses);
        this.activity = activity;
        this.addresses = addresses;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Binds an address row; checking its radio button selects the address.
     *
     * @return View object
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AddressViewHolder holder;
        // A row is inflated only when no recycled view is offered. A recycled row gets its holder
        // back from the tag, which avoids calling findViewById again.
        if(convertView == null){
            convertView = this.inflater.inflate(R.layout.activity_settings_fragment_myaddress_row, parent, false);
            holder = new AddressViewHolder();

            holder.addressNameText = (TextView) convertView.findViewById(R.id.ed_addressname);
            holder.cityText = (TextView) convertView.findViewById(R.id.ed_city);
            holder.zipCodeText = (TextView) convertView.findViewById(R.id.ed_zipcode);
            holder.stateText = (TextView) convertView.findViewById(R.id.ed_state);
            holder.countryText = (TextView) convertView.findViewById(R.id.ed_country);
            holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.address_layout);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.r_radio);
            convertView.setTag(holder);
        }
        else{
            holder=(AddressViewHolder)convertView.getTag();
        }
        // Both views are made visible on every bind, whatever the layout's default or the state a
        // recycled row was left in.
        holder.radioButton.setVisibility(View.VISIBLE);
        holder.addressLayout.setVisibility(View.VISIBLE);

        // Both address lines are joined with one space. A null second line is left out.
        holder.addressNameText.setText(addresses.get(position).addressLine1 + (addresses.get(position).addressLine2 == null ? "" : " " + addresses.get(position).addressLine2));
        holder.cityText.setText(addresses.get(position).city);
        holder.zipCodeText.setText(addresses.get(position).postcode);
        holder.stateText.setText(addresses.get(position).state);
        holder.countryText.setText(addresses.get(position).country);


        // A new listener is set on each bind, so a recycled row's button reports the position it
        // shows now, not an earlier one.
        holder.radioButton.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    Address2  address = addresses.get(position);

                    Intent returnIntent = new Intent();
                    // Address2 is passed as an intent extra, so it must be Serializable or
                    // Parcelable for this overload to compile.
                    returnIntent.putExtra("address", address);
                    // The position is saved as a decimal string, for example 2 becomes "2".
                    // AddressManageAdapter compares its row positions against this value to decide
                    // which radio button to check.
                    AppPreferences.getInstance(activity).putString("curr_addr",""+position);



                    Log.d("City .........", "dffsdf: "+addresses.get(position).city);
                    SessionStore.setOrderTotal(addresses.get(position).city);
                    // The result is set before finish() so that it is delivered to the calling
                    // activity's onActivityResult.
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();

                }
            }
        });



        return convertView;
    }

    /**
     * AddressViewHolder view object
     */
    static class AddressViewHolder {
        /**
         * These views are filled in once when the row is inflated and reused on every later bind
         * of that row.
         */
        private TextView addressNameText;
        private TextView cityText;
        private TextView zipCodeText;
        private TextView stateText;
        private TextView countryText;
        private LinearLayout addressLayout;
        private RadioButton radioButton;
    }
}

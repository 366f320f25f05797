/*
 * Lists saved addresses with a select radio button and edit and delete actions. The selected
 * address is kept only as its list position, stored as a string under "curr_addr" in
 * AppPreferences. Each bind checks a row's radio button exactly when that stored string equals the
 * row's position. Tapping a different row's radio button stores its position and calls
 * notifyDataSetChanged, so every row is bound again and only the new one stays checked. Edit and
 * delete hand the Address2 to the ListenerRegistry. Each click handler reads its position from the
 * view's tag, which is set on every bind.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.callbacks.ListenerRegistry;

/**
 * Adapter for list view of address manage
 */
public class AddressManageAdapter extends ArrayAdapter<Address2> {

    private final ArrayList<Address2> addresses;
    private final Context context;
    /**
     * Receives the editAddress and deleteAddress calls. This adapter never removes or changes
     * entries in addresses itself.
     */
    ListenerRegistry listener;

    public AddressManageAdapter(Context context, ArrayList<Address2> addresses,ListenerRegistry listener) {
        super(context, R.layout.activity_settings_fragment_myaddress_row, addresses);

        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ManageViewHolder holder ;
        // The inflater is fetched from the context on every getView call.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_settings_fragment_myaddress_row, parent, false);
            holder = new ManageViewHolder();

            holder.addressNameText = (TextView) convertView.findViewById(R.id.ed_addressname);
            holder.cityText = (TextView) convertView.findViewById(R.id.ed_city);
            holder.zipCodeText = (TextView) convertView.findViewById(R.id.ed_zipcode);
            holder.stateText = (TextView) convertView.findViewById(R.id.ed_state);
            holder.countryText = (TextView) convertView.findViewById(R.id.ed_country);
            holder.editText = (TextView) convertView.findViewById(R.id.editText);
            holder.selectRadio =  (RadioButton) convertView.findViewById(R.id.r_radio);
            holder.deleteText = (TextView) convertView.findViewById(R.id.deleteText);

            convertView.setTag(holder);
        }
        else{
            holder=(ManageViewHolder)convertView.getTag();
        }

        // Example: "12 Main St" and "Apt 4" are shown as "12 Main St Apt 4".
        holder.addressNameText.setText(addresses.get(position).addressLine1 +" "+addresses.get(position).addressLine2);
        holder.cityText.setText(addresses.get(position).city);
        holder.zipCodeText.setText(addresses.get(position).postcode);
        holder.stateText.setText(addresses.get(position).state);
        holder.countryText.setText(addresses.get(position).country);
        // The selection is read once per bind, and the delete handler below captures this value.
        // Example: if "curr_addr" is "3", only row 3 gets a checked button.
        final String s = AppPreferences.getInstance(getContext().getApplicationContext()).getString("curr_addr");
        if ((s.equalsIgnoreCase(""+position))){
            holder.selectRadio.setChecked(true);
        }else{
            holder.selectRadio.setChecked(false);
        }

        holder.selectRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set just after this listener, not from the
                // getView parameter of the same name. That tag is always in place before a click
                // can arrive.
                int position = (int) v.getTag();
                String s = AppPreferences.getInstance(getContext()).getString("curr_addr");
                // Tapping the row that is already selected ("2" equals "2") only shows a toast and
                // writes nothing.
                if (!(s.equalsIgnoreCase(""+position))){
                    AppPreferences.getInstance(getContext()).putString("curr_addr",""+position);
                    Toast.makeText(context, "address:", Toast.LENGTH_SHORT).show();
                    // Binding every row again runs the check above for each one, which unchecks
                    // the row that was selected before.
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(context, "Noaddress:", Toast.LENGTH_SHORT).show();
                }
            }
        });

            // Tags are set again on each bind because a recycled row may have carried another
            // position.
            holder.selectRadio.setTag(position);
        holder.editText.setTag(position);



        holder.editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Address2  address;
                int position = (int) v.getTag();
                address = addresses.get(position);
                // Hands the tapped address to the registry's editAddress.
                listener.editAddress(address);
            }
        });

        holder.editText.setVisibility(View.VISIBLE);
        holder.deleteText.setVisibility(View.VISIBLE);

        holder.deleteText.setTag(position);

        holder.deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Address2  address;
                int position = (int) v.getTag();
                 // If the deleted row was the selected one, the selection is set to "", which
                 // matches no position on the next bind. The comparison uses the selection as it
                 // was when this row was last bound.
                 if ((s.equalsIgnoreCase(""+position))){
                   String s1 = "";
                    AppPreferences.getInstance(getContext()).putString("curr_addr",s1);

                }

                address = addresses.get(position);
                listener.deleteAddress(address);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's views, found once at inflation and reused on each later bind.
     */
    static class ManageViewHolder {
        private TextView addressNameText;
        private TextView cityText;
        private TextView zipCodeText;
        private TextView stateText;
        private TextView countryText;
        private TextView editText;
        private TextView deleteText;
        private RadioButton selectRadio;
    }
}

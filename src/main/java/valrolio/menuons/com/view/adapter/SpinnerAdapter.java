/*
 * Shows Tag entries in a spinner. The same spinner_row layout and the tag's value text are used
 * for both the closed view and the dropdown rows.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Tag;

public class SpinnerAdapter extends ArrayAdapter<Tag> {

    private final Context context;

    private final ArrayList<Tag> items;

    public SpinnerAdapter(Context context,  ArrayList<Tag> items) {

        super(context, R.layout.spinner_row, items);

        this.context = context;

        this.items = items;

    }



    @Override

    public View getDropDownView (int position, View convertView, ViewGroup parent) {

        // Both the dropdown and the closed view go through getSpinnerView, so they look the same.
        return getSpinnerView(position, convertView, parent);

    }



    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        return getSpinnerView(position, convertView, parent);

    }


    public View getSpinnerView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context

                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on each call instead of reusing convertView. Passing parent with
        // false applies its layout params without attaching the row.
        View row = inflater.inflate(R.layout.spinner_row, parent, false);

        TextView label = (TextView) row.findViewById(R.id.text);

        label.setText(items.get(position).value);



        return row;

    }



}

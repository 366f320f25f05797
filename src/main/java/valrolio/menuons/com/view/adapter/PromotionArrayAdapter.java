/*
 * Shows a list of Voucher objects, one item_promotion row each, with a text view and an image
 * loaded by Glide. Rows keep their views in a static holder stored in the view's tag, so recycled
 * rows skip the lookups.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Voucher;

public class PromotionArrayAdapter extends ArrayAdapter<Voucher>  {
    private final Context context;
    /**
     * The same list is given to the ArrayAdapter super constructor, and getView reads rows from it
     * directly.
     */
    private final ArrayList<Voucher> items;

    public PromotionArrayAdapter(Context context, ArrayList<Voucher> items) {
        super(context, R.layout.item_promotion, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        PromotionItemViewHolder viewHolder;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_promotion, parent, false);

            // configure viewHolder
            viewHolder = new PromotionItemViewHolder();
            viewHolder.nameView = (TextView) rowView.findViewById(R.id.name);
            viewHolder.photoView = (ImageView) rowView.findViewById(R.id.photo);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (PromotionItemViewHolder) rowView.getTag();
        }
        // The text comes from the voucher's url field and the image is loaded from its type field,
        // with the default image shown while loading or on failure.
        viewHolder.nameView.setText(items.get(position).url);
        Glide.with(context)
                .load(items.get(position).type)
                .placeholder(R.drawable.defaultimage).error(R.drawable.defaultimage)
                .into(viewHolder.photoView);
        return rowView;
    }

    static class PromotionItemViewHolder {
        private TextView nameView;
        private ImageView photoView;
    }

}

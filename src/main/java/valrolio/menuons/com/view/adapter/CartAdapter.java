/*
 * Shows the rows of a shopping cart, one MenuItem2 per row. Each row has a title, a quantity, an
 * image loaded with Glide, a line price with a currency symbol, an optional undiscounted total,
 * and one row for each sub-option. The add, remove and delete buttons only report the item to the
 * ItemListener or ItemSelectListener. Nothing in this class changes quantities or removes items;
 * the caller changes its data and calls updateItems, which refills the list in place and redraws
 * the rows.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.ItemListener;
import valrolio.menuons.com.listeners.ItemSelectListener;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;

public class CartAdapter extends BaseAdapter {
    Context context;
    /**
     * This is the list object passed to the constructor, so updateItems also changes the caller's
     * list.
     */
    ArrayList<MenuItem2> items;
    /**
     * Made by the constructor from its own context.
     */
    private LayoutInflater inflater = null;
    /**
     * Either listener may be null, and the matching buttons then do nothing when clicked.
     */
    private ItemListener quantityListener;
    private ItemSelectListener deleteListener;

    public class CartViewHolder {
        TextView titleText;
        TextView priceText;
        TextView quantityText;
        ImageView image;
        TextView addButton;
        TextView removeButton;
        TextView deleteButton;
        LinearLayout subMenuContainer;
        TextView totalPriceText;
    }

    public CartAdapter(Context mContext, ArrayList<MenuItem2> list, ItemListener listener, ItemSelectListener deleteListener) {
        this.context = mContext;
        this.items = list;
        this.quantityListener = listener;
        this.deleteListener = deleteListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateItems(ArrayList<MenuItem2> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the MenuItem2. Code that needs the item must read it
        // from items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CartViewHolder viewHolder;
        View view = convertView;
        if (convertView == null) {
            viewHolder = new CartViewHolder();
            view = inflater.inflate(R.layout.activity_shoppingcart_row, null);
            viewHolder.titleText = (TextView) view.findViewById(R.id.t_title);
            viewHolder.priceText = (TextView) view.findViewById(R.id.t_price);
            viewHolder.quantityText = (TextView) view.findViewById(R.id.t_quantity);
            viewHolder.addButton = (TextView) view.findViewById(R.id.t_add);
            viewHolder.removeButton = (TextView) view.findViewById(R.id.t_remove);
            viewHolder.deleteButton = (TextView) view.findViewById(R.id.ic_delete);
            viewHolder.subMenuContainer = (LinearLayout) view.findViewById(R.id.sub_menu_container);
            viewHolder.totalPriceText = (TextView) view.findViewById(R.id.total_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CartViewHolder) view.getTag();
        }
        final MenuItem2 item = items.get(position);
        viewHolder.titleText.setText(item.getTitle());
        viewHolder.quantityText.setText(item.getQuantity()+"");
        // The image view is looked up again on every bind instead of being cached when the holder
        // is created.
        viewHolder.image = (ImageView) view.findViewById(R.id.imageView3);

        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.defaultimage).error(R.drawable.defaultimage).into(viewHolder.image);

        // The click handlers are set again on each bind so that they capture the item this row
        // shows now.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onItemSelected(item);
                }
            }
        });

        // The line total is unit price times quantity, rounded to two decimals. Example: 2.5 × 3 =
        // 7.5 → 750 → 7.5, which String.valueOf prints as "7.5", not "7.50".
        double price = Math.round(item.getPrice()*item.getQuantity()*100)/100.0;
        Log.d("PRICE", "Currency is :" + item.getPriceInString());
        String currency = "";
        if(item.getPriceInString() != null && !item.getPriceInString().isEmpty())
        {
            // Only the last character of getPriceInString() is used as the currency symbol. When
            // that text is null or empty, "₪" is used instead.
            currency = item.getPriceInString().substring(item.getPriceInString().length() - 1);  // the last character of the currency string is used as the symbol
            Log.d("PRICE", "Currency is :" + currency);
        }





        // When there is a discount, totalPriceText shows the undiscounted line total and priceText
        // shows that total minus getDiscount(). The discount is subtracted once per line, not once
        // per unit. Example: total 24.0 and discount 4 give "24.0₪" and "20.0₪".
        if (item.getDiscount() != 0) {
            viewHolder.totalPriceText.setVisibility(View.VISIBLE);
            if (!currency.isEmpty()) {
                viewHolder.totalPriceText.setText(String.valueOf(price) + currency);
                viewHolder.priceText.setText(String.valueOf(price - item.getDiscount()) + currency);
            }else{
                viewHolder.totalPriceText.setText(String.valueOf(price) + "₪");
                viewHolder.priceText.setText(String.valueOf(price - item.getDiscount()) + "₪");
            }
        } else {
            if (currency.isEmpty()){
                viewHolder.priceText.setText(String.valueOf(price) + "₪");
            }else {
                viewHolder.priceText.setText(String.valueOf(price) + currency);
            }
            // The total is hidden here so that a recycled row that showed a discount does not keep
            // its old total.
            viewHolder.totalPriceText.setVisibility(View.GONE);
        }



        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (quantityListener != null) {
                    quantityListener.onItemAdded(item);
                }
            }
        });

        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (quantityListener != null) {
                    quantityListener.onItemRemoved(item);
                }
            }
        });

        // The container is emptied first, so the child-count check below is always true and every
        // sub-option row is inflated fresh.
        viewHolder.subMenuContainer.removeAllViews();

        ArrayList<OptionValue> subMenuList = item.getSubOptions();
        if (subMenuList != null && subMenuList.size() > 0) {
            for (int i = 0; i < subMenuList.size(); i++) {
                View subMenuView;
                if (viewHolder.subMenuContainer.getChildCount() <= i) {
                    subMenuView = inflater.inflate(R.layout.infalte_sub_option,
                            null);
                    viewHolder.subMenuContainer.addView(subMenuView);
                } else {
                    subMenuView = viewHolder.subMenuContainer.getChildAt(i);
                }

                final TextView subMenuName = (TextView) subMenuView
                        .findViewById(R.id.sub_menu_name);
                final TextView subMenuValue = (TextView) subMenuView
                        .findViewById(R.id.sub_price);

                subMenuName.setText(""+subMenuList.get(i).name);
                // Sub-option prices are shown as they are, with no rounding and no currency
                // symbol.
                subMenuValue.setText(""+subMenuList.get(i).price);
            }
        }
        return view;
    }
}

/*
 * Lists the MenuItem2 lines of an order using the my_order_child layout. Each row shows the name,
 * quantity, an image and a line price; undiscounted items also get one inflated row per option
 * with its name and price. Rows keep a view holder in the view's tag, so recycled rows skip most
 * findViewById lookups.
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
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.view.utils.SessionStore;

public class OrderItemAdapter extends BaseAdapter{
    Context context;
    ArrayList<MenuItem2> items;
    /**
     * Made by the constructor from its own context.
     */
    private LayoutInflater inflater=null;
    public OrderItemAdapter(Context context,ArrayList<MenuItem2> items){
        this.context=context;
        this.items=items;
        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int i) {
        // Hands back the position itself rather than the MenuItem2 at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderItemViewHolder holder;

        // First use inflates the row and caches its views in a holder kept as the view's tag; a
        // recycled view just returns that holder.
        if(view==null) {
            holder=new OrderItemViewHolder();
            view = inflater.inflate(R.layout.my_order_child, null);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.priceView = (TextView) view.findViewById(R.id.price);
            holder.qtyView = (TextView) view.findViewById(R.id.qty);
            holder.subMenuContainer= (LinearLayout) view.findViewById(R.id.sub_menu_container);
            view.setTag(holder);

        }else{
            holder=(OrderItemViewHolder)view.getTag();

        }
        if(Boolean.TRUE.equals(SessionStore.getLoggedIn())){

        }

        if(items.size()>0){
            final MenuItem2 item=items.get(i);


            holder.titleView.setText(item.getName());
            String qtyText=String.valueOf(item.getQuantity());
            qtyText=context.getString(R.string.qty)+" "+qtyText;
            Log.d("A","alllllll "+qtyText);
            holder.qtyView.setText(qtyText);
            // The image view is not cached when the holder is created, so it is looked up on each
            // bind.
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.defaultimage).error(R.drawable.defaultimage).into(holder.imageView);

            // Line price is unit price times quantity, minus any discount, rounded to two decimals
            // by Math.round(x*100)/100.0 and suffixed with the new shekel sign. Example: price
            // 12.5, quantity 3 and discount 5 give 37.5 - 5 = 32.5, shown after the itemprice
            // label as 32.5 with the sign.
            double itemprice=item.getPrice()*item.getQuantity();
            if(item.getDiscount()!=0.0){
                String price=Math.round((itemprice-item.getDiscount())*100)/100.0+"\u20AA";
                price=context.getString(R.string.itemprice)+" "+price;
                Log.d("A","alllllll "+price);
                holder.priceView.setText(price);
                // A discounted line shows no options, and clearing the container drops any option
                // rows left over from a recycled item.
                holder.subMenuContainer.removeAllViews();
            }else{
                String price=Math.round(itemprice*100)/100.0+"\u20AA";

                price=context.getString(R.string.itemprice)+" "+price;
                Log.d("A","alllllll "+qtyText);
                holder.priceView.setText(price);

                // Clearing first means the child count equals the loop index on every pass, so
                // each option row is inflated and added anew. The reuse branch would only serve a
                // container that still held rows.
                holder.subMenuContainer.removeAllViews();

                ArrayList<OptionValue> subMenu = item.getOptions();
                if (subMenu != null && subMenu.size() > 0) {
                    for (int submenuTiems = 0; submenuTiems < subMenu.size(); submenuTiems++) {
                        View subMeneuView;

                            if (holder.subMenuContainer.getChildCount() <= submenuTiems) {
                                subMeneuView = inflater.inflate(R.layout.infalte_sub_option, null);
                                holder.subMenuContainer.addView(subMeneuView);

                            } else {
                                subMeneuView = holder.subMenuContainer.getChildAt(submenuTiems);

                            }

                            final TextView subMenuName = (TextView)subMeneuView.findViewById(R.id.sub_menu_name);
                            final TextView subMenuPrice = (TextView)subMeneuView.findViewById(R.id.sub_price);
                            subMenuName.setText(""+ subMenu.get(submenuTiems).name);
                            subMenuPrice.setText(""+ subMenu.get(submenuTiems).price);



                    }

                }

            }


        }
        return view;
    }

    public class OrderItemViewHolder{
        TextView titleView;
        TextView priceView;
        TextView qtyView;
        ImageView imageView;

        LinearLayout subMenuContainer;

    }
}

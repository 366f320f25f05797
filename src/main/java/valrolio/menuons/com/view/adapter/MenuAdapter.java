/*
 * A RecyclerView adapter that puts a supplied header view at position 0 and one category row at
 * each later position. The category list starts empty and is filled by setCategories, which
 * replaces its contents and refreshes the view. Category rows show a name in the cairobold.ttf
 * typeface and an image loaded with Glide. Each row's root view is tagged with its adapter
 * position. The adapter itself is the click listener and forwards that position to
 * ItemClickListener.onItemClick2.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Address3;

public class MenuAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    Context context;
    ArrayList<Address3> categories;
    /**
     * Static, so every instance shares it, and each new adapter replaces it with an inflater from
     * its own context.
     */
    private static LayoutInflater inflater = null;
    private ItemClickListener itemClickListener;
    private View headerView;

    public MenuAdapter(Context mContext, ArrayList<Address3> list, View headerView, ItemClickListener listener) {
        this.context = mContext;
        this.categories = new ArrayList<Address3>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headerView = headerView;
        this.itemClickListener = listener;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        ImageView image;
        LinearLayout root;

        MenuViewHolder(View itemView, int viewType) {
            super(itemView);
            // The header holder (view type 0) leaves these fields null. bindCategory never touches
            // position 0, so they are never read.
            if (viewType > 0) {
                titleText = (TextView) itemView.findViewById(R.id.t_category);
                Typeface titletypeface = TypefaceCache.getTypeface("cairobold.ttf", context);
                titleText.setTypeface(titletypeface);
                image = (ImageView) itemView.findViewById(R.id.im_cat);
                root = (LinearLayout) itemView.findViewById(R.id.root);
            }
        }

        @Override
        public void onClick(View view) {

        }
    }


    // Position 0 holds the header view; categories start at position 1.
    private boolean isHeaderPosition(int position) {
        return position == 0;

    }

    @Override
    public int getItemCount() {
        // The extra item is the header. Example: 5 categories give 6 items, and positions 1–5 map
        // to categories 0–4.
        return categories.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createCategoryHolder returns a MenuViewHolder for both view
        // types.
        bindCategory((MenuViewHolder) holder, position);
    }

    public void setCategories(ArrayList<Address3> list) {
        categories.clear();
        categories.addAll(list);
        notifyDataSetChanged();
    }

    public void bindCategory(MenuViewHolder holder, int position) {
        if (position > 0) {
            holder.titleText.setText(categories.get(position - 1).getCategoryName());
            // The tag is the adapter position including the header, so a click on
            // categories.get(2) reports 3.
            holder.root.setTag(position);
            holder.root.setOnClickListener(this);

            Glide.with(context).load(categories.get(position - 1).getCategoryImage()).placeholder(R.drawable.main_page_placeholder).error(R.drawable.main_page_placeholder).into(holder.image);
        }
    }

    public MenuViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        MenuViewHolder holder;
        if (viewType == 0) {
            holder = new MenuViewHolder(headerView, viewType);
        } else {
            View view = inflater.inflate(R.layout.activity_main_fragment_menu_list_row, parent, false);
            holder = new MenuViewHolder(view ,viewType);
        }
        return holder;
    }


    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The Integer cast relies on the tag set in bindCategory. Only category roots register
            // this listener.
            itemClickListener.onItemClick2(v, (Integer) v.getTag());
        }
    }

    public interface ItemClickListener {
        public void onItemClick2(View view, int position);
    }
}

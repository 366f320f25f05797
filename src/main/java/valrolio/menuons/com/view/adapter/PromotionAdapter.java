/*
 * Holds its own list of Promotion objects, filled only through replaceItems, and binds each one to
 * an inflater_promotion card. The image goes through the supplied ImageLoader, the title and
 * description are capitalized, and the start and end dates share one line. Each card's itemView
 * gets the same click listener with its holder as the tag. This lets the listener map a clicked
 * view back to a holder and read the item through getPromotion.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Promotion;
import valrolio.menuons.com.view.callbacks.ImageLoader;

/**
 * A {@link RecyclerView.Adapter} class to show the promotions, extending the basic methods
 * to ease loading of images and setting up the {@link View.OnClickListener}.
 */

public class PromotionAdapter extends RecyclerView.Adapter {
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;
    /**
     * Created empty in the constructor and never replaced, so items passed to replaceItems are
     * copied in; later changes to the caller's list do not show.
     */
    private ArrayList<Promotion> promotions;
    private Context context;

    public PromotionAdapter(ImageLoader imageLoader, View.OnClickListener clickListener,
                            Context context) {
        this.imageLoader = imageLoader;
        this.clickListener = clickListener;
        this.promotions = new ArrayList<Promotion>();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never reuses a
        // holder across positions, even though the layout is the same for all.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      final int viewType) {
        return createPromotionViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // The cast holds because createPromotionViewHolder makes every holder.
        bindViewHolder((PromotionViewHolder) holder, position);
    }

    /**
     * Clears, then copies the given items and redraws every row; a null argument throws in addAll.
     */
    public void replaceItems(ArrayList<Promotion> items) {
        promotions.clear();
        promotions.addAll(items);
        notifyDataSetChanged();
    }

    public void bindViewHolder(PromotionViewHolder holder, int position) {
        imageLoader.loadImage(promotions.get(position).getImageUrl(), holder.image);
        // StringUtils.capitalize upper-cases only the first character and passes null through.
        holder.title.setText(StringUtils.capitalize(promotions.get(position).getTitle()));
        holder.description.setText(StringUtils.capitalize(promotions.get(position).getDescription()));
        // Example with start S and end E: the start_date label, ": S", four spaces, then the
        // end_date label and ": E".
        holder.startDate.setText(context.getResources().getString(R.string.start_date) + ": " + promotions.get(position).getStartDate() + "    " +
                context.getResources().getString(R.string.end_date) + ": " + promotions.get(position).getEndDate());
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
    }

    public Promotion getPromotion(int index) {
        return promotions.get(index);
    }

    public PromotionViewHolder createPromotionViewHolder(ViewGroup parent,
                                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_promotion, parent, false);
        return new PromotionViewHolder(view);
    }

    public class PromotionViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView description;
        TextView startDate;

        public PromotionViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.promotion_image);
            title = (TextView) view.findViewById(R.id.promotion_title);
            description = (TextView) view.findViewById(R.id.promotion_description);
            startDate = (TextView) view.findViewById(R.id.promotion_sdate);
        }
    }
}

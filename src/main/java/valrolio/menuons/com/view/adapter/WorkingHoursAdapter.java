/*
 * Binds a list of OrderItem entries as working-hours rows in the item_about_working layout, using
 * a holder that caches the day, open and close text views.
 */
package valrolio.menuons.com.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.OrderItem;

/**
 * Each row reads an OrderItem. The day field shows getName, the open field getOpen, and the close
 * field getPrice.
 */
public class WorkingHoursAdapter extends RecyclerView.Adapter{
    /**
     * Kept as given, not copied; a null list throws in getItemCount.
     */
    ArrayList<OrderItem> items;
    public  WorkingHoursAdapter(ArrayList<OrderItem> items){
        this.items=items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWorkingHoursViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createWorkingHoursViewHolder builds every holder.
        bindViewHolder((WorkingHoursViewHolder)holder,position);

    }

    public void bindViewHolder(WorkingHoursViewHolder holder, int postion){
        // Example: day "A", open O and close P show as "A:(", "O - " and "P)".
        holder.dayView.setText(items.get(postion).getName()+":(");
        holder.openView.setText(items.get(postion).getOpen()+" - ");
        holder.closeView.setText(items.get(postion).getPrice()+")");

    }

    /**
     * Inflates against the parent with attachToRoot false, so the row takes its layout params from
     * the RecyclerView, which attaches the row itself.
     */
    public WorkingHoursViewHolder createWorkingHoursViewHolder(ViewGroup parent, int viewtype){
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_working,parent,false);
        return new WorkingHoursViewHolder(view);
    }

    public class WorkingHoursViewHolder extends RecyclerView.ViewHolder{
        TextView dayView;
        TextView openView;
        TextView closeView;
        public WorkingHoursViewHolder(View view) {
            super(view);
            dayView=(TextView)view.findViewById(R.id.item_day);
            openView=(TextView)view.findViewById(R.id.item_open);
            closeView=(TextView)view.findViewById(R.id.item_close);
        }
    }
}

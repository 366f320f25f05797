/*
 * Shows a list of menu orders as rows with name, short description, price, image, quantity and
 * availability, and lets the user add or remove units. Rows are recycled through a ViewHolder kept
 * in each view's tag, so every bind resets fields that a previous item may have set. Adding passes
 * through isOpen and the item's own availability check. It then either opens a detail screen for
 * items with options, or tells the cart listener and raises the stored quantity. Removing tells
 * the listener and lowers the quantity. Opening hours and their type are read from the local store
 * once, when the adapter is built.
 */
package valrolio.menuons.com.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.OrderItem;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.listeners.ItemListener;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.view.MainActivityCollapse;
import valrolio.menuons.com.view.categories.Detail_Catagory_Activity;
import valrolio.menuons.com.view.utils.GlobalState;
import valrolio.menuons.com.view.utils.PopUpFragment;
import valrolio.menuons.com.view.utils.TimeUtils;

/**
 * This is used as an adapter to present category items on screen. I have also
 * implemented onClick listener to each button on view. This is in order to help
 * manipulating quantity.
 *
 */
public class CategoryItemAdapter extends BaseAdapter {
	Activity activity;
	private ItemListener cartListener;
	private LayoutInflater inflater = null;

	ZincDatabaseHelper localStore;
	ArrayList<OrderItem> openingTimes;
	String hoursType;

	ArrayList<Order> items;

	/**
	 * This constructor instantiates main activity as activity and items as list
	 * of items and item listener. It also instantiates an inflater. These are
	 * put as global variables.
	 */
	public CategoryItemAdapter(Activity activity, List<Order> items, ItemListener cartListener) {
		this.activity = activity;
		// The caller's list is copied, so later changes to it reach the screen only through
		// updateItems.
		this.items = new ArrayList<Order>(items);
		this.cartListener = cartListener;
		inflater = LayoutInflater.from(activity);
		localStore = ZincDatabaseHelper.getInstance(this.activity.getApplicationContext());
		// Working hours and type are loaded only here, so isOpen keeps using these values for the
		// adapter's whole lifetime.
		openingTimes = localStore.getWorkingHours();
		hoursType = localStore.getWorkingType();
	}

	/**
	 * Builds a cart item from the item at the given position.
	 */
	private MenuItem2 buildCartItem(int position) {
		MenuItem2 cartItem = new MenuItem2();
		cartItem.setName(items.get(position).getName());
		cartItem.setDescription(items.get(position).getDescription());
		cartItem.setId(items.get(position).getMenuId());
		cartItem.setMenuCatId(items.get(position).getCategoryId());
		cartItem.setImageUrl(items.get(position).getImageUrl());
		cartItem.setPrice(items.get(position).getPrice());
		// The price text is split into a number and whatever surrounds it. For "$12.50", stripping
		// everything but digits and dots gives "12.50", which parses to 12.5. Removing "12.50"
		// from the original then leaves "$" as the suffix. The price is set first from the raw
		// text and then from the parsed number.
		String price = items.get(position).getPrice().replaceAll("[^0-9.]", "");
		cartItem.setPrice(Double.parseDouble(price));
		String priceSufix = items.get(position).getPrice().replace(price, "");
		cartItem.setPriceSuffix(priceSufix);
		cartItem.setShortDescription(items.get(position).getShortDescription());
		cartItem.setQuantity(items.get(position).getQuantity());
		return cartItem;
	}

	/**
	 * Items that have options are not added directly; they go to the detail screen with the built
	 * cart item.
	 */
	private void openDetail(MenuItem2 cartItem) {

		Detail_Catagory_Activity.startDetail(activity, cartItem);
	}

	// Open around the clock, or within today's working hours when today is enabled
	private boolean isOpen() {
		boolean orderStatus = false;
		// The type "24/7" means always open, whatever the daily hours say.
		if (hoursType.equals("24/7")) {
			orderStatus = true;
		} else {
			// The day index picks today's entry from the stored hours. Only an entry whose status
			// is "1" is checked against the current time, with its quantity and total fields
			// passed as the range bounds; any other status leaves the result false.
			int todayIndex = TimeUtils.getDayOfWeekIndex();
			if (openingTimes.get(todayIndex).getStatus().equals("1")) {
				orderStatus = TimeUtils.isNowInRange(openingTimes.get(todayIndex).getQuantity(), openingTimes.get(todayIndex).getTotal());
			}
		}
		return orderStatus;
	}

	public void updateItems(List<Order> items) {
		// Clearing and refilling keeps the same list object that the row click listeners read
		// from.
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Order at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.activity_catagories_fragment_row, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.item_name);
			holder.shortDesc = (TextView) view.findViewById(R.id.item_short_desc);
			holder.price = (TextView) view.findViewById(R.id.item_price);
			holder.addButton = (TextView) view.findViewById(R.id.add_item);
			holder.removeButton = (TextView) view.findViewById(R.id.remove_item);
			holder.amount = (TextView) view.findViewById(R.id.iteam_amount);
			holder.thumb = (ImageView) view.findViewById(R.id.product_thumb);
			holder.notAvailable = (LinearLayout) view.findViewById(R.id.menu_not_avail);
			holder.openClose = (TextView) view.findViewById(R.id.item_open_close);
			holder.timeIcon = (ImageView) view.findViewById(R.id.time_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}
		holder.name.setText(items.get(position).getName());
		holder.shortDesc.setText(items.get(position).getShortDescription());

		String priceLabel = items.get(position).getPrice();
		// The currency label is removed before comparing, so a price of the label followed by
		// "0.00" is shown as the click-for-price text instead.
		String systemPrice = priceLabel.replace(GlobalState.label, "");
		if (systemPrice.equalsIgnoreCase("0.00")) {
			priceLabel = this.activity.getString(R.string.clikc_for_price);
		}
		holder.price.setText(priceLabel);

		// A recycled row may still show the previous item's time and overlay.
		holder.openClose.setText("");
		holder.timeIcon.setVisibility(View.GONE);
		holder.notAvailable.setVisibility(View.GONE);
		// The time range is shown only when both flags equal "1"; with start "10:00" and end
		// "14:00" the row reads "10:00-14:00". The not-available overlay below depends only on
		// isAvailableNow.
		if (items.get(position).getOpenFlag().equals("1") && items.get(position).getAvailableFlag().equals("1")) {
			String time = items.get(position).getStartTime() + "-" + items.get(position).getEndTime();
			holder.openClose.setText(time);
			holder.timeIcon.setVisibility(View.VISIBLE);
		}
		if (!items.get(position).isAvailableNow()) {
			holder.notAvailable.setVisibility(View.VISIBLE);
		}

		// The image is loaded at 300 by 300, with the default image shown while loading and white
		// shown on error.
		Glide.with(this.activity).load(items.get(position).getImageUrl()).placeholder(R.drawable.defaultimage).error(R.color.white).override(300, 300).into(holder.thumb);

		holder.amount.setText("" + items.get(position).getQuantity());

		holder.addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cartListener != null) {

					// Checks run in order: shop open, then item available now. Both messages take
					// the fragment manager through a cast, so the hosting activity must be a
					// MainActivityCollapse.
					if (!isOpen()) {
						PopUpFragment.showMessage(((MainActivityCollapse) activity).getSupportFragmentManager(), activity.getString(R.string.we_closed));
					} else if (!items.get(position).isAvailableNow()) {
						PopUpFragment.showMessage(((MainActivityCollapse) activity).getSupportFragmentManager(), activity.getString(R.string.not_available_current_time));
					} else {

						MenuItem2 cartItem = buildCartItem(position);
						Order currentItem = items.get(position);
						// Items with options open the detail screen and leave the quantity
						// unchanged here. Other items go straight to the listener, and the stored
						// quantity rises by one; notifyDataSetChanged then redraws the count.
						if (currentItem.hasOptions()) {
							openDetail(cartItem);
						} else {
							cartListener.onItemAdded(cartItem);
							int quantity = currentItem.getQuantity();
							currentItem.setQuantity(++quantity);
							notifyDataSetChanged();
						}

					}

				}
			}
		});
		holder.removeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is read from the row's displayed text, so a click at zero does
				// nothing. The text is lowered at once, while the listener call and the model
				// decrement happen only when a listener is set.
				int amount = Integer.parseInt(holder.amount.getText().toString());
				if (amount > 0) {
					holder.amount.setText("" + --amount);
					if (cartListener != null) {
						MenuItem2 cartItem = buildCartItem(position);
						cartListener.onItemRemoved(cartItem);
						Order currentItem = items.get(position);
						int quantity = currentItem.getQuantity();
						currentItem.setQuantity(--quantity);
						notifyDataSetChanged();
					}
				}
			}
		});
		return view;
	}

	/**
	 * Holds one row's widgets, so a recycled row skips repeated findViewById lookups.
	 */
	public class ViewHolder {
		TextView name;
		TextView shortDesc;
		TextView price;
		TextView amount;
		TextView addButton;
		TextView removeButton;
		TextView openClose;
		ImageView thumb;
		LinearLayout notAvailable;
		ImageView timeIcon;
	}
}

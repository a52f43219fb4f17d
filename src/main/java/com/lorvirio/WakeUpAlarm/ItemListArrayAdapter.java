/*
 * Renders each ItemListActivity.Item as a row with its title and icon, highlighting the one
 * selected item and dimming the rest. The constructor marks the item at selectedId as selected.
 * getView reads that flag along with forSale, purchased and expanded, and pairs each item by
 * position with productItemList, where a non-null entry makes the item for sale. The owning
 * ItemListActivity supplies the inflater and its noConnection flag, which gives for-sale rows a
 * disabled, unavailable look.
 */
package com.lorvirio.WakeUpAlarm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;

import java.util.List;

public class ItemListArrayAdapter extends ArrayAdapter<ItemListActivity.Item> {
	private final ItemListActivity context;
	public final List<ItemListActivity.Item> list;
	private int primaryBackground;
	/**
	 * Matched to list by position. It may be null, meaning nothing is for sale; when non-null it
	 * must have an entry at every position getView is asked for.
	 */
	public List<ProductListActivity.ProductItem> productItemList;


	static class ViewHolder {
		protected TextView name;
		protected ImageView icon;
		protected ImageButton previewButton;
		protected TextView price;
		protected LinearLayout expandableArea;
	}

	public ItemListArrayAdapter(ItemListActivity context, List<ItemListActivity.Item> list, int selectedId,List<ProductListActivity.ProductItem> productItemList) {
		super(context, R.layout.game_item, list);
		this.context = context;
		this.list = list;
		this.productItemList = productItemList;
		// selectedId is used directly as a list index, so it must lie in 0..list.size()-1 or get
		// throws.
		list.get(selectedId).selected = true;
		primaryBackground = ColorPickerPreference.getPrimaryBackground(this.getContext());
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View rowView = view;
		ItemListActivity.Item item = getItem(position);

		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.game_item, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView.findViewById(R.id.gameName);
			viewHolder.icon = (ImageView) rowView.findViewById(R.id.gameIcon);
			viewHolder.previewButton = (ImageButton) rowView.findViewById(R.id.gamePreview);
			viewHolder.price = (TextView) rowView.findViewById(R.id.gamePrice);
			viewHolder.expandableArea = (LinearLayout) rowView.findViewById(R.id.extendedLayout);

			// The flags are written onto the item itself, and only when a fresh row is inflated;
			// the branches below read them back from the item.
			item.forSale = productItemList != null && productItemList.get(position) != null;
			item.purchased = productItemList != null && productItemList.get(position) != null && productItemList.get(position).purchased;

			rowView.setTag(viewHolder);
		}
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();

		holder.name.setText(list.get(position).getTitle());
		holder.icon.setImageResource(list.get(position).getIconResourceId());

		holder.previewButton.setFocusable(false);
		// Hidden first so a recycled row never stays expanded; only an unpurchased for-sale item
		// whose expanded flag is set reopens it below.
		holder.expandableArea.setVisibility(View.GONE);

		// Example: with noConnection false and a product entry whose purchased is false, an
		// unselected row shows the price in place of the preview button, at half opacity on the
		// translucent background.
		if(!item.selected){
			rowView.setBackgroundColor(getContext().getResources().getColor(R.color.black_trans));
			holder.name.setAlpha(0.5f);
			holder.icon.setAlpha(0.5f);
			holder.previewButton.setAlpha(0.5f);
			holder.expandableArea.setVisibility(View.GONE);
			if(item.forSale){
				if(context.noConnection){
					rowView.setBackgroundColor(getContext().getResources().getColor(R.color.black_less_trans));
					rowView.setEnabled(false);
					holder.previewButton.setEnabled(false);
					holder.previewButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_not_available));
				}else {
					if(!productItemList.get(position).purchased) {
						holder.previewButton.setVisibility(View.GONE);
						holder.price.setVisibility(View.VISIBLE);
						holder.price.setText(productItemList.get(position).price);
						if(item.expanded){
							holder.expandableArea.setVisibility(View.VISIBLE);
						}else{
							holder.expandableArea.setVisibility(View.GONE);
						}
					} else {
						holder.previewButton.setVisibility(View.VISIBLE);
						holder.price.setVisibility(View.GONE);
					}
				}
			}else{
				holder.previewButton.setVisibility(View.VISIBLE);
				holder.price.setVisibility(View.GONE);
			}

		}else{
			rowView.setBackgroundColor(primaryBackground);
			holder.name.setAlpha(1f);
			holder.icon.setAlpha(1f);
			holder.previewButton.setAlpha(1f);
		}

		return rowView;
	}
}

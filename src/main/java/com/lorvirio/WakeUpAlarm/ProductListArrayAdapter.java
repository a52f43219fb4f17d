/*
 * Renders each ProductItem as a row with its title, description and price, reusing rows through
 * the ViewHolder kept in each row's tag. A purchased item becomes a disabled row on the primary
 * background colour, with a purchased label in place of the price.
 */
package com.lorvirio.WakeUpAlarm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;

import java.util.List;

public class ProductListArrayAdapter extends ArrayAdapter<ProductListActivity.ProductItem>{
	private final Activity context;
	private final List<ProductListActivity.ProductItem> list;
	private int primaryBackground;

	static class ViewHolder {
		protected TextView title;
		protected TextView description;
		protected TextView price;
		protected TextView purchased;
	}

	public ProductListArrayAdapter(Activity context, List<ProductListActivity.ProductItem> list) {
		super(context, R.layout.product_item, list);
		this.context = context;
		this.list = list;
		primaryBackground = ColorPickerPreference.getPrimaryBackground(context);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View rowView = view;

		// A row is inflated only when there is none to recycle; its child views are looked up once
		// and cached in the tag.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.product_item, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.title = (TextView) rowView.findViewById(R.id.product_title);
			viewHolder.description = (TextView) rowView.findViewById(R.id.product_description);
			viewHolder.price = (TextView) rowView.findViewById(R.id.product_price);
			viewHolder.purchased = (TextView) rowView.findViewById(R.id.product_purchased);

			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();

		holder.title.setText(list.get(position).title);
		holder.description.setText(list.get(position).description);
		holder.price.setText(list.get(position).price);

		// Both branches set both visibilities and the enabled state, so a recycled row never keeps
		// another item's price or purchased label.
		if(list.get(position).purchased){
			holder.price.setVisibility(View.GONE);
			holder.purchased.setVisibility(View.VISIBLE);

			rowView.setEnabled(false);
			rowView.setBackgroundColor(primaryBackground);
		}else{
			holder.price.setVisibility(View.VISIBLE);
			holder.purchased.setVisibility(View.GONE);
			rowView.setEnabled(true);
		}


		return rowView;
	}
}

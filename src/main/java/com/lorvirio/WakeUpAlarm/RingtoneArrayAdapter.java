/*
 * Builds the rows of a ringtone list from ItemListActivity.Item objects, each row showing the
 * item's title and icon from the ringtone_item layout.
 */
package com.lorvirio.WakeUpAlarm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each ringtone option with its icon and name.
 */
public class RingtoneArrayAdapter extends ArrayAdapter<ItemListActivity.Item> {
	private final Activity context;

	public RingtoneArrayAdapter(Activity context, List<ItemListActivity.Item> list) {
		super(context, R.layout.ringtone_item, list);
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		// A row handed back by the list is filled again; only when there is none to reuse is a new
		// one inflated, without attaching it to parent.
		if (rowView == null) {
			rowView = context.getLayoutInflater().inflate(R.layout.ringtone_item, parent, false);
		}
		ItemListActivity.Item item = getItem(position);
		((TextView) rowView.findViewById(R.id.itemName)).setText(item.getTitle());
		((ImageView) rowView.findViewById(R.id.itemIcon)).setImageResource(item.getIconResourceId());
		return rowView;
	}
}

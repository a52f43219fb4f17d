/*
 * Shows a pick list of ring tones built from three parallel resource arrays, framed by a
 * non-selectable header and a footer with only a cancel button. Tapping a row finishes with
 * RESULT_OK and that row's index under RESULT_ITEM_CODE. Cancel finishes with RESULT_CANCELED.
 */
package com.lorvirio.WakeUpAlarm;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;

import java.util.ArrayList;
import java.util.List;

public class RingtoneListActivity extends ListActivity {

	public int[] itemValues;
	public String[] itemNames;
	private TypedArray itemIcon;
    public static final int RINGTONE_ID = 0; 
    public static final int MUSIC_ID = 1; 

	// List box elements
	private List<ItemListActivity.Item> itemList;

	// Constants
	public static String RESULT_ITEM_CODE = "item_code";

	private static final String ARG_ITEMS = "ARG_ITEMS";

	private int selectedOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View header = getLayoutInflater().inflate(R.layout.game_header, null);
		final TextView title = (TextView) header.findViewById(R.id.headerTitle);

		// Must run before the adapter below is created from itemList.
		populateList();

		title.setText(getResources().getString(R.string.select_ring_tone));

		// The header is added with isSelectable false, as is the footer below, so item clicks only
		// come from ring tone rows.
		getListView().addHeaderView(header, null, false);

		View footer = getLayoutInflater().inflate(R.layout.game_footer, null);
		footer.findViewById(R.id.ok_btn).setVisibility(View.GONE);
		Button cancelBtn = (Button) footer.findViewById(R.id.cancel_btn);

		getListView().addFooterView(footer, null, false);
		getListView().setDividerHeight(0);
		getListView().setDivider(null);

		final int primaryBackground = ColorPickerPreference.getPrimaryBackground(getApplicationContext());

		findViewById(R.id.header_layout).setBackgroundColor(primaryBackground);
		findViewById(R.id.footer_layout).setBackgroundColor(primaryBackground);
		getListView().setBackgroundColor(primaryBackground);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED,returnIntent);       
				finish();
			}
		}); 

		getListView().setDividerHeight(0);
		getListView().setDivider(null);

		ArrayAdapter<ItemListActivity.Item> adapter = new RingtoneArrayAdapter(this,itemList);
		setListAdapter(adapter);

		ListView lv = getListView();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position 0 is the header
				selectedOption = position-1;
				// Example: tapping the third ring tone row gives position 3 and so selectedOption
				// 2. That is an index into the entries, not the value from ringtone_values.
				Log.v("RingTone picker: selected "+ selectedOption);

				Intent returnIntent = new Intent();
				returnIntent.putExtra(RESULT_ITEM_CODE, selectedOption);  
				setResult(RESULT_OK,returnIntent); 
				finish();
			}
		});
	}

	private void populateList(){

		itemList = new ArrayList<ItemListActivity.Item>();

		itemNames =  this.getResources().getStringArray(R.array.ringtone_entries);
		itemValues = getResources().getIntArray(R.array.ringtone_values);
		itemIcon = this.getResources().obtainTypedArray(R.array.ringtone_imgs);


		// The loop runs over itemValues, so ringtone_entries and ringtone_imgs need at least as
		// many entries; getResourceId yields -1 where the icon array has no resource.
		for(int i=0; i<itemValues.length;i++){

			itemList.add(new ItemListActivity.Item(itemNames[i],itemValues[i],itemIcon.getResourceId(i, -1)));
		}
		// The items hold the icons' ids, so the array is released once, here: a second tap or a
		// cancel before the activity finishes must not recycle it again.
		itemIcon.recycle();
	}

}

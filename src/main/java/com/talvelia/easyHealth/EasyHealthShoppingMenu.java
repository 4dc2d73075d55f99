/*
 * Lists the user's shopping records and opens the detail screen to add or edit one. onCreate hides
 * the list, the empty-data text and the add icon, then asks the database helper for all records.
 * The result comes back through onQueryResult, which decides which of those views to show. Every
 * returned record is kept in shoppingRecordList. Those with a non-zero deleteFlag are not shown;
 * the first of them is saved as the slot that the add icon fills. After the detail screen returns
 * RESULT_OK, the state is reset and the records are queried again.
 */
package com.talvelia.easyHealth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EasyHealthShoppingMenu extends EasyHealthDBHelperActivity {

	private static final String TAG = "EasyHealthShoppingMenu";
	private static final boolean D = true;

	public static final String SHOPPING_DETAIL_KEY = "shoppingDetail";
	public static final String SHOPPING_DETAIL_VALUE_SAVE = "save";
	public static final String SHOPPING_DETAIL_VALUE_CANCEL = "cancel";
	public static final String SHOPPING_DETAIL_VALUE_DELETE = "delete";

	public static final String SHOPPING_POPUP_KEY = "shoppingPopUp";
	public static final String SHOPPING_POPUP_VALUE_VIEW = "view";
	public static final String SHOPPING_POPUP_VALUE_MAKE_DEFAULT = "makeDefault";

	// Activity request codes
	private static final int SHOPPING_DETAIL_RESULT = 1;
	private static final int SHOPPING_SELECTION_POPUP = 2;

	ListView shoppingListView = null;
	TextView noShoppingDataTextView = null;
	ImageView addShoppingImageView = null;

	/**
	 * Holds every record from the last query in query order, including those flagged deleted. Both
	 * index fields below point into this list.
	 */
	ArrayList<ShoppingRecord> shoppingRecordList = null;

	/**
	 * Index of the first record whose deleteFlag is non-zero, set by onQueryResult. It stays -1
	 * when every record is in use, and then the add icon does nothing.
	 */
	int shoppingRecordUpdateIndex = -1;
	// shopping detail for item which was clicked
	int shoppingRecordViewIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping);
		setBackAttributes();

		// All three views start hidden. onQueryResult makes visible only the ones that fit the
		// data it receives.
		shoppingListView = (ListView) findViewById(R.id.shoppinglist);
		shoppingListView.setVisibility(View.GONE);
		shoppingListView.setScrollbarFadingEnabled(true);

		noShoppingDataTextView = (TextView) findViewById(R.id.noShoppingData);
		noShoppingDataTextView.setVisibility(View.GONE);

		addShoppingImageView = (ImageView) findViewById(R.id.shoppingadd);
		addShoppingImageView.setVisibility(View.GONE);

		// Must exist before the query, because onQueryResult appends to it rather than replacing
		// it.
		shoppingRecordList = new ArrayList<ShoppingRecord>();

		queryShoppingRecord();

		ImageView addShoppingImage = (ImageView) findViewById(R.id.shoppingadd);
		addShoppingImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Adding reuses a slot flagged deleted. The detail screen is given that slot's
				// record id rather than a new one.
				if (shoppingRecordUpdateIndex >= 0) {
					Intent easyHealthShoppingDetailIntent = new Intent(getApplicationContext(),
							EasyHealthShoppingDetail.class);

					easyHealthShoppingDetailIntent.putExtra(EasyHealthShoppingDetail.SHOPPING_DETAIL_TYPE_KEY, EasyHealthShoppingDetail.SHOPPING_DETAIL_TYPE_VALUE_ADD);
					easyHealthShoppingDetailIntent.putExtra(
							EasyHealthShoppingDetail.SHOPPING_DETAIL_RECORD_ID_KEY,
							shoppingRecordList.get(shoppingRecordUpdateIndex).id);

					// Get the list of shopping names
					int numShoppingRecord = shoppingRecordList.size();
					// Built from all records, including flagged ones, each followed by a comma.
					// For example, names "Shop A" and "Shop B" give "Shop A,Shop B,".
					String nameList = "";
					for (int shoppingRecordIndex = 0; shoppingRecordIndex < numShoppingRecord; shoppingRecordIndex++) {
						ShoppingRecord shoppingRecord = shoppingRecordList.get(shoppingRecordIndex);
						nameList += shoppingRecord.name;
						nameList += ",";
					}
					easyHealthShoppingDetailIntent.putExtra(EasyHealthShoppingDetail.SHOPPING_DETAIL_NAMELIST_KEY,
							nameList);

					startActivityForResult(easyHealthShoppingDetailIntent, SHOPPING_DETAIL_RESULT);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** The handler that will receive the activity's result */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		case SHOPPING_DETAIL_RESULT:
			if (resultCode == RESULT_OK) {
				// Both indices are cleared so the new query can choose a fresh free slot.
				shoppingRecordUpdateIndex = -1;
				shoppingRecordViewIndex = -1;

				shoppingListView = (ListView) findViewById(R.id.shoppinglist);
				shoppingListView.setVisibility(View.GONE);

				noShoppingDataTextView = (TextView) findViewById(R.id.noShoppingData);
				noShoppingDataTextView.setVisibility(View.GONE);

				addShoppingImageView = (ImageView) findViewById(R.id.shoppingadd);
				addShoppingImageView.setVisibility(View.GONE);

				// Emptied first because onQueryResult appends, so the old records would otherwise
				// appear twice.
				shoppingRecordList.clear();

				queryShoppingRecord();
			}
			break;
		}
	}

	/**
	 * Opens the detail screen in edit mode for the tapped row.
	 */
	private AdapterView.OnItemClickListener shoppingListItemClickListner = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			shoppingRecordViewIndex = -1;

			@SuppressWarnings("unchecked")
			HashMap<String, String> hashmap = (HashMap<String, String>) parent.getItemAtPosition(position);

			// The row map holds only the name and the icon, so the record is found by name. The
			// first record in shoppingRecordList with an equal name is used.
			String personName = hashmap.get("shopping_name");
			if (personName != null) {
				int numShoppingRecord = shoppingRecordList.size();
				for (int shoppingRecordIndex = 0; shoppingRecordIndex < numShoppingRecord; shoppingRecordIndex++) {
					ShoppingRecord shoppingRecord = shoppingRecordList.get(shoppingRecordIndex);
					if (personName.equals(shoppingRecord.name)) {
						shoppingRecordViewIndex = shoppingRecordIndex;

						if (shoppingRecordViewIndex >= 0) {
							Intent easyHealthShoppingDetailIntent = new Intent(getApplicationContext(),
									EasyHealthShoppingDetail.class);

							easyHealthShoppingDetailIntent.putExtra(EasyHealthShoppingDetail.SHOPPING_DETAIL_TYPE_KEY, EasyHealthShoppingDetail.SHOPPING_DETAIL_TYPE_VALUE_EDIT);
							easyHealthShoppingDetailIntent.putExtra(
									EasyHealthShoppingDetail.SHOPPING_DETAIL_RECORD_ID_KEY,
									shoppingRecordList.get(shoppingRecordViewIndex).id);

							// Get the list of shopping names (excluding
							// currently selected shopping)
							int numRecord = shoppingRecordList.size();
							String nameList = "";
							for (int recordIndex = 0; recordIndex < numRecord; recordIndex++) {
								ShoppingRecord record = shoppingRecordList.get(recordIndex);
								// Compared by id so that only the edited record's own name is left
								// out. For records A, B and C with B tapped, the list is "A,C,".
								if (!shoppingRecordList.get(shoppingRecordViewIndex).id.equals(record.id)) {
									nameList += record.name;
									nameList += ",";
								}
							}
							easyHealthShoppingDetailIntent.putExtra(
									EasyHealthShoppingDetail.SHOPPING_DETAIL_NAMELIST_KEY, nameList);

							startActivityForResult(easyHealthShoppingDetailIntent, SHOPPING_DETAIL_RESULT);
						}
						break;
					}
				}
			}
		}
	};

	/**
	 * Fills shoppingRecordList and the list adapter from the query result. A null or empty result
	 * shows only the no-data text.
	 */
	public void onQueryResult(int token, ArrayList<?> object) {
		if ((object != null) && (!object.isEmpty())) {
			int numShoppingRecord = object.size();
			int numShoppingExist = 0;
			ListView listView = (ListView) findViewById(R.id.shoppinglist);
			String[] listFrom = { "shopping_name", "next_option_icon" };
			int[] listTo = { R.id.shoppinglistname, R.id.shoppinglistnextoptionicon };
			List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
			for (int shoppingRecordIndex = 0; shoppingRecordIndex < numShoppingRecord; shoppingRecordIndex++) {
				ShoppingRecord shoppingRecord = (ShoppingRecord) object.get(shoppingRecordIndex);
				shoppingRecordList.add(shoppingRecord);
				// Only records with deleteFlag 0 become rows. Among the others, only the first
				// one's index is kept, because of the check below.
				if (shoppingRecord.deleteFlag == 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("shopping_name", shoppingRecord.name);
					// The drawable id is stored as a string. SimpleAdapter parses a numeric string
					// bound to an ImageView as an image resource.
					map.put("next_option_icon", Integer.toString(R.drawable.nextoption));
					listData.add(map);

					numShoppingExist++;
				} else if (shoppingRecordUpdateIndex < 0) {
					shoppingRecordUpdateIndex = shoppingRecordIndex;
				}
			}

			// The click listener is attached only when at least one row exists.
			if (numShoppingExist > 0) {
				listView.setVisibility(View.VISIBLE);
				SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.shopping_list_item, listFrom, listTo);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(shoppingListItemClickListner);
			} else {
				noShoppingDataTextView.setVisibility(View.VISIBLE);
			}

			// The add icon appears only when at least one record is flagged deleted, which is when
			// shoppingRecordUpdateIndex has been set.
			if (numShoppingExist < numShoppingRecord) {
				addShoppingImageView.setVisibility(View.VISIBLE);
			}
		} else {
			noShoppingDataTextView.setVisibility(View.VISIBLE);
		}
	}

	public void onInsertResult(int token, boolean result) {
	}

	public void onDeleteResult(int token, boolean result) {
	}

	public void onUpdateResult(int token, boolean result) {
	}
}

/*
 * Shows one shopping record full screen, looked up by the id passed in the launching intent's
 * extras. A null id or "-1" closes the screen at once. Otherwise the record is queried, and
 * onQueryResult fills the name, address, phone and website fields, showing "---" for any that are
 * empty. A non-empty phone number or website becomes tappable to call or open it. The screen
 * closes with a toast when the query does not return exactly one record, or when that record is
 * flagged deleted.
 */
package com.talvelia.easyHealth;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

public class EasyHealthShowShoppingItem extends EasyHealthDBHelperActivity {

	private static final String TAG = "EasyHealthShowShoppingItem";
	private static final boolean D = true;

	/**
	 * Extras key whose value is the record id as a string. The value "-1" means no record.
	 */
	public static final String SHOPPING_DETAIL_RECORD_ID_KEY = "ShoppingDetailRecId";

	String shoppingDetailIntentValue = null;

	private String shoppingRecordUpdateId = null;

	/**
	 * Kept as a field so the phone and website click listeners read it when tapped.
	 */
	private ShoppingRecord shoppingRecord = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_shopping);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		Bundle extras = getIntent().getExtras();
		shoppingRecordUpdateId = extras.getString(SHOPPING_DETAIL_RECORD_ID_KEY);
		if (shoppingRecordUpdateId != null) {
			Log.v(TAG, "shoppingRecordUpdateId: " + shoppingRecordUpdateId);
		}
		// Both a missing id and "-1" end the activity without querying.
		if ((shoppingRecordUpdateId == null) || (shoppingRecordUpdateId.equals("-1"))) {
			Log.v(TAG, "shoppingRecordUpdateId is invalid");
			finish();
		} else {
			queryShoppingRecord (shoppingRecordUpdateId);
		}

	}

	public void onQueryResult(int token, ArrayList<?> object) {
		// Exactly one row is required. Zero or several rows are handled as a missing record.
		if ((object != null) && (object.size() == 1)) {
			Log.v(TAG, "onQueryResult: record found");

			shoppingRecord = (ShoppingRecord) object.get(0);
			// A record flagged deleted is handled the same as one that does not exist.
			if (shoppingRecord.deleteFlag == 0) {

				TextView nameEditTextView = (TextView) findViewById(R.id.texttitle);
				if (!TextUtils.isEmpty(shoppingRecord.name)) {
					nameEditTextView.setText(shoppingRecord.name);
				} else {
					nameEditTextView.setText("---");
				}

				TextView addressEditTextView = (TextView) findViewById(R.id.textaddress);
				if (!TextUtils.isEmpty(shoppingRecord.location)) {
					addressEditTextView.setText(shoppingRecord.location);
				} else {
					addressEditTextView.setText("---");
				}

				TextView phoneNumEditTextView = (TextView) findViewById(R.id.textphonenum);
				if (!TextUtils.isEmpty(shoppingRecord.phoneNumber)) {
					phoneNumEditTextView.setText(shoppingRecord.phoneNumber);
					// The field becomes tappable only when there is a number to dial.
					phoneNumEditTextView.setClickable(true);
					phoneNumEditTextView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							EasyHealthCommonUtils.makeCall(getApplicationContext(),
									shoppingRecord.phoneNumber);
						}
					});
				} else {
					phoneNumEditTextView.setText("---");
				}

				TextView websiteEditTextView = (TextView) findViewById(R.id.textwebsite);
				if (!TextUtils.isEmpty(shoppingRecord.website)) {
					websiteEditTextView.setText(shoppingRecord.website);
					// As with the phone field, tapping is enabled only when a website is present.
					websiteEditTextView.setClickable(true);
					websiteEditTextView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							EasyHealthCommonUtils.OpenWebsite (getApplicationContext(),
									shoppingRecord.website);
						}
					});
				} else {
					websiteEditTextView.setText("---");
				}
			} else {
				Log.v(TAG, "onQueryResult: record not found");
				EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping item no longer exists... exiting");
				finish();
			}
		} else {
			Log.v(TAG, "onQueryResult: record not found");
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping item no longer exists... exiting");
			finish();
		}
	}

	/**
	 * Only queries are issued here, so the insert, delete and update callbacks have nothing to
	 * handle.
	 */
	public void onInsertResult(int token, boolean result) {
	}

	public void onDeleteResult(int token, boolean result) {
	}

	public void onUpdateResult(int token, boolean result) {
	}

}

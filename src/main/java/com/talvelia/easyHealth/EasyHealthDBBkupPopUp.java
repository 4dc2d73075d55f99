/*
 * Pop-up screen that lets the user pick a database backup or a restore and hands the choice back
 * to the activity that started it. Each option sets RESULT_OK with an intent whose
 * DB_BKUP_OPTION_KEY extra holds the matching EasyHealthMainMenu value, then closes.
 */
package com.talvelia.easyHealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

public class EasyHealthDBBkupPopUp extends EasyHealthDBHelperActivity{
	private static final String TAG = "EasyHealthDBBkupPopUp";
	private static final boolean D = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set as the default so leaving by Back returns a cancelled result with no option extra.
		setResult(Activity.RESULT_CANCELED);
		setContentView(R.layout.popup2menu);

		TextView BkupButton = (TextView)findViewById(R.id.popup2menuoption1);
		BkupButton.setText("DB Backup");
		BkupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent BkupIntent = new Intent();
				// The caller reads this key to tell backup from restore.
				BkupIntent.putExtra(EasyHealthMainMenu.DB_BKUP_OPTION_KEY, EasyHealthMainMenu.DB_BKUP_OPTION_VALUE_BKUP);
				setResult(Activity.RESULT_OK, BkupIntent);
				finish();				
			}
		});

		TextView restoreButton = (TextView)findViewById(R.id.popup2menuoption2);
		restoreButton.setText("DB Restore");
		restoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent restoreIntent = new Intent();
				restoreIntent.putExtra(EasyHealthMainMenu.DB_BKUP_OPTION_KEY, EasyHealthMainMenu.DB_BKUP_OPTION_VALUE_RESTORE);
				setResult(Activity.RESULT_OK, restoreIntent);
				finish();				
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Left empty, so any database callback result reaching this popup is ignored.
	 */
	@Override
	public void onQueryResult(int token, ArrayList<?> recordList) {
	}

	@Override
	public void onInsertResult(int token, boolean isResultOK) {
	}

	@Override
	public void onDeleteResult(int token, boolean isResultOK) {
	}

	@Override
	public void onUpdateResult(int token, boolean isResultOK) {
	}

}

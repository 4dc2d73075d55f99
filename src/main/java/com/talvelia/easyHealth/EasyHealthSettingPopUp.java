/*
 * Opens a titleless popup and presets RESULT_CANCELED, so leaving without a choice returns no
 * option. setOption attaches one click listener per row; a tap stores that row's value as the
 * result and closes the screen. The four inherited database callbacks are empty because nothing
 * here issues a database request.
 */
package com.talvelia.easyHealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Four-choice settings popup that returns the picked option to the main menu in the
 * EasyHealthMainMenu.SETTING_OPTION_KEY extra.
 */
public class EasyHealthSettingPopUp extends EasyHealthDBHelperActivity{
	private static final String TAG = "EasyHealthSettingPopUp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back press or any other close without a tap leaves this cancelled result in place.
		setResult(Activity.RESULT_CANCELED);
		setContentView(R.layout.popup);

		setOption(R.id.popupoption1, EasyHealthMainMenu.SETTING_OPTION_VALUE_USER);
		setOption(R.id.popupoption2, EasyHealthMainMenu.SETTING_OPTION_VALUE_UNIT);
		setOption(R.id.popupoption3, EasyHealthMainMenu.SETTING_OPTION_VALUE_SHOPPING);
		setOption(R.id.popupoption4, EasyHealthMainMenu.SETTING_OPTION_VALUE_DB_BACKUP_RESTORE);
	}

	/**
	 * optionValue is final so the anonymous listener can capture it; each row keeps its own value.
	 */
	private void setOption(int optionId, final String optionValue) {
		TextView optionButton = (TextView)findViewById(optionId);
		optionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent optionIntent = new Intent();
				optionIntent.putExtra(EasyHealthMainMenu.SETTING_OPTION_KEY, optionValue);
				// The result must be set before finish so the caller receives RESULT_OK with the
				// extra.
				setResult(Activity.RESULT_OK, optionIntent);
				finish();
			}
		});
	}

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

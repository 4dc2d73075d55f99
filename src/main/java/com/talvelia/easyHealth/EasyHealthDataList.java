package com.talvelia.easyHealth;

import android.os.Bundle;

import java.util.ArrayList;

public class EasyHealthDataList extends EasyHealthDBHelperActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}

	public void onQueryResult(int token, ArrayList<?> recordList) {
	}

	public void onInsertResult(int token, boolean isResultOK) {
	}

	public void onDeleteResult(int token, boolean isResultOK) {
	}

	public void onUpdateResult(int token, boolean isResultOK) {
	}
}

package com.talvelia.easyHealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Two-option menu for a user. On OK it returns the choice in the "userPopUp" extra.
 */
public class EasyHealthUserPopUp extends EasyHealthDBHelperActivity
{
	private final static boolean D = true;
	
	//Log tag
	private static final String TAG = "EasyHealthUserPopUp";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This must precede setContentView, because Android rejects window features requested
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key yields RESULT_CANCELED, and EasyHealthUserMenu ignores that result.
		setResult(RESULT_CANCELED);
		
        setContentView(R.layout.popup2menu);
        
        TextView saveButton = (TextView)this.findViewById(R.id.popup2menuoption1);
        saveButton.setText(R.string.user_make_default);
        saveButton.setOnClickListener(new View.OnClickListener() 
        {
    		@Override
    		public void onClick(View arg0) 
    		{
    			Intent intent = new Intent();
    		    intent.putExtra(EasyHealthUserMenu.USER_POPUP_KEY,EasyHealthUserMenu.USER_POPUP_VALUE_MAKE_DEFAULT);
    			setResult(RESULT_OK, intent);
    			finish();
    		}    		
        });
        
        TextView viewButton = (TextView)this.findViewById(R.id.popup2menuoption2);
        viewButton.setText(R.string.user_view_delete);
        viewButton.setOnClickListener(new View.OnClickListener() 
        {
    		@Override
    		public void onClick(View arg0) 
    		{
    			Intent intent = new Intent();
    		    // The menu opens the edit screen for any OK value other than "makeDefault".
    		    intent.putExtra(EasyHealthUserMenu.USER_POPUP_KEY,EasyHealthUserMenu.USER_POPUP_VALUE_VIEW);
    			setResult(RESULT_OK, intent);
    			finish();
    		}    		
        });		
	}
	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
	}	
	@Override
	public void onQueryResult(int token, ArrayList<?> cursor) 
	{
		// Nothing to do here since the activity doesn't use db activity;
	}
	@Override
	public void onInsertResult(int token, boolean insertResult) {
		// Nothing to do here since the activity doesn't use db activity;
		
	}
	@Override
	public void onDeleteResult(int token, boolean deleteResult) {
		// Nothing to do here since the activity doesn't use db activity;
		
	}
	@Override
	public void onUpdateResult(int token, boolean updateResult) {
		// Nothing to do here since the activity doesn't use db activity;
		
	}
}

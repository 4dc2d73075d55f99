package com.talvelia.easyHealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Picks a start and end date. On OK it returns both as epoch milliseconds in the "startDate" and
 * "endDate" extras with RESULT_OK. Any other way out returns RESULT_CANCELED.
 */
public class EasyHealthUserListDatePicker extends EasyHealthDBHelperActivity
{
	private final static boolean D = true;	
	private static final String TAG = "EasyHealthUserListDatePicker";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is the default result, so the back key and the cancel button both report
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		
        setContentView(R.layout.userlistdatepicker);
        
        // Set the click listeners
        setClickListeners();
	}
    private void setClickListeners() 
    {
    	final Calendar calenderColor = Calendar.getInstance();
    	
    	// Initialize the OK button and set its click listener
    	ImageView saveImage = (ImageView)this.findViewById(R.id.save);
    	saveImage.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			DatePicker startPicker = (DatePicker)findViewById(R.id.datePickerstart);
    			DatePicker endPicker = (DatePicker)findViewById(R.id.datePickerend);
    			
    		    Calendar todayCalender = Calendar.getInstance();
    			
    			// The calendar starts at the current time, and set() changes only the date, so
    			// both dates keep the click's time of day. Picker months are 0-based, like
    			// Calendar.
    			Calendar startCalender = Calendar.getInstance();
    			startCalender.set(startPicker.getYear(),
    					startPicker.getMonth(),
    					startPicker.getDayOfMonth());
    			
    			Calendar endCalender = Calendar.getInstance();
    			endCalender.set(endPicker.getYear(),
    		    		endPicker.getMonth(),
    		    		endPicker.getDayOfMonth());
				
				long startTime = startCalender.getTimeInMillis();
				long endTime = endCalender.getTimeInMillis();
				
    			// Equal dates pass this check, because endCalender is created after startCalender.
    			if(startTime > endTime)
    			{
    				EasyHealthCommonUtils.showToast(getApplicationContext(),
    						"End date can not be less than start date");
    				return;
    			}
    			// Oldest allowed start date: 548 days back
    			long milliSeconds = 548l*24*60*60*1000;
    			// The 548l long literal keeps 548*24*60*60*1000 = 47,347,200,000 ms from
    			// overflowing int.
    			if(startTime < (todayCalender.getTimeInMillis()-milliSeconds))
    			{
    				EasyHealthCommonUtils.showToast(getApplicationContext(),
    						"Start Date can not be less than 548 days");
    				return;
    			}
    			
    			Intent intent = new Intent();
    			intent.putExtra("startDate", startCalender.getTimeInMillis());
    			intent.putExtra("endDate", endCalender.getTimeInMillis());
    			setResult(RESULT_OK, intent);
    			finish();
    		}
    	});
    	// Initialize the Cancel button and set its click listener
    	ImageView cancelImage = (ImageView)this.findViewById(R.id.cancel);
    	cancelImage.setOnClickListener(new View.OnClickListener() 
    	{
    	    @Override
    		public void onClick(View v) 
	    	{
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
